/*
 * Holds one client row for a sales listing: two string identifiers, a name, an integer percentage
 * and a progress string. All five are set by the constructor and can be read or replaced through
 * plain getters and setters.
 */
package chess.vendo.view.cliente.classes;

public class ItemClienteVenta {


    private String cli;
    private String idc;
    private String nombre;
    private int porcentaje;
    private String avance;

    public ItemClienteVenta(String cli, String idc, String nombre, int porcentaje, String avance) {
        this.cli = cli;
        this.idc = idc;
        this.nombre = nombre;
        this.porcentaje = porcentaje;
        this.avance = avance;
    }

    @Override
    public String toString() {
        // The text form leaves out avance, so two items that differ only in avance print the same.
        return "ItemClienteVenta{" +
                "cli=" + cli +
                ", idc=" + idc +
                ", nombre='" + nombre + '\'' +
                ", porcentaje=" + porcentaje +
                '}';
    }

    public String getCli() {
        return cli;
    }

    public void setCli(String cli) {
        this.cli = cli;
    }

    public String getIdc() {
        return idc;
    }

    public void setIdc(String idc) {
        this.idc = idc;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getPorcentaje() {
        return porcentaje;
    }

    public void setPorcentaje(int porcentaje) {
        this.porcentaje = porcentaje;
    }

    public String getAvance() {
        return avance;
    }

    public void setAvance(String avance) {
        this.avance = avance;
    }

}
