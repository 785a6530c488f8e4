/*
 * Holds one menu entry: display text, a description, an int icon and string identifiers. toString
 * returns text, so list widgets that render through toString show it. Neither constructor sets
 * icon, so it stays zero until setIcon runs.
 */
package chess.vendo.entites;

public class ItemMenuCenso {
    String text;
    String descripcion;
    int icon;
    String idCenso;
    String idPDV;
    String obligatorio;
    int completado;

    /**
     * The four-argument form leaves obligatorio null and completado at zero.
     */
    public ItemMenuCenso(String text, String desc, String idCenso, String idPDV) {
        this.text = text;
        this.descripcion = desc;
        this.idCenso = idCenso;
        this.idPDV = idPDV;
    }

    /**
     * The six-argument form also sets obligatorio and completado. obligatorio is a string and
     * completado an int, and this class attaches no check or meaning to either value.
     */
    public ItemMenuCenso(String text, String desc, String idCenso, String idPDV, String obligatorio, int completado) {
        this.text = text;
        this.descripcion = desc;
        this.idCenso = idCenso;
        this.idPDV = idPDV;
        this.obligatorio = obligatorio;
        this.completado = completado;
    }

    public String getObligatorio() {
        return obligatorio;
    }

    public void setObligatorio(String obligatorio) {
        this.obligatorio = obligatorio;
    }

    public int getCompletado() {
        return completado;
    }

    public void setCompletado(int completado) {
        this.completado = completado;
    }

    public String getIdPDV() {
        return idPDV;
    }

    public void setIdPDV(String idPDV) {
        this.idPDV = idPDV;
    }

    public String getIdCenso() {
        return idCenso;
    }

    public void setIdCenso(String idCenso) {
        this.idCenso = idCenso;
    }

    /**
     * Returns text as stored, which is null if it was passed as null.
     */
    @Override
    public String toString() {
        return text;
    }

    public String getText() {
        return text;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public int getIcon() {
        return icon;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
