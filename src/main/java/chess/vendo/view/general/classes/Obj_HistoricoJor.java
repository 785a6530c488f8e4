/*
 * Holds one history row with company, date, deliveries, current account and advances, all kept as
 * strings exactly as given. The constructor fills every field, and each getter and setter pair
 * reads or replaces one of them.
 */
package chess.vendo.view.general.classes;

public class Obj_HistoricoJor {
    public String empresa;
    public String fecha_histJor;
    public String entregas_histJor;
    public String Cta_cte_histJor;
    public String anticipos_histJor;

    public Obj_HistoricoJor(String empresa, String fecha_histJor, String entregas_histJor, String cta_cte_histJor, String anticipos_histJor) {
        this.empresa = empresa;
        this.fecha_histJor = fecha_histJor;
        this.entregas_histJor = entregas_histJor;
        // No this. is needed here because the parameter is cta_cte_histJor and the field is
        // Cta_cte_histJor. Java names are case-sensitive, so the parameter does not shadow the
        // field.
        Cta_cte_histJor = cta_cte_histJor;
        this.anticipos_histJor = anticipos_histJor;
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    public String getFecha_histJor() {
        return fecha_histJor;
    }

    public void setFecha_histJor(String fecha_histJor) {
        this.fecha_histJor = fecha_histJor;
    }

    public String getEntregas_histJor() {
        return entregas_histJor;
    }

    public void setEntregas_histJor(String entregas_histJor) {
        this.entregas_histJor = entregas_histJor;
    }

    public String getCta_cte_histJor() {
        return Cta_cte_histJor;
    }

    public void setCta_cte_histJor(String cta_cte_histJor) {
        Cta_cte_histJor = cta_cte_histJor;
    }

    public String getAnticipos_histJor() {
        return anticipos_histJor;
    }

    public void setAnticipos_histJor(String anticipos_histJor) {
        this.anticipos_histJor = anticipos_histJor;
    }
}
