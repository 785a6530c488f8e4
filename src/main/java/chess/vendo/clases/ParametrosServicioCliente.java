/*
 * Bundles the string identifiers of a seller, branch, sales force, company and client, together
 * with clave, imei and rut. These are plain package-private fields behind accessors, with no
 * checks on the values.
 */
package chess.vendo.clases;

public class ParametrosServicioCliente {


    String idvendedor;
    String idsucursal;
    String idfuerzaventas;
    String idempresa;
    String clave;
    String imei;
    String idcliente;

    /**
     * Sets only the seller and the company; every other field stays null until its setter runs.
     */
    public ParametrosServicioCliente(String idvendedor,String idempresa) {
        this.idvendedor = idvendedor;
        this.idempresa = idempresa;
    }

    /**
     * Leaves all eight fields null.
     */
    public ParametrosServicioCliente() {

    }
    public String getIdvendedor() {
        return idvendedor;
    }

    public void setIdvendedor(String idvendedor) {
        this.idvendedor = idvendedor;
    }

    public String getIdempresa() {
        return idempresa;
    }

    public void setIdempresa(String idempresa) {
        this.idempresa = idempresa;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getIdsucursal() {
        return idsucursal;
    }

    public void setIdsucursal(String idsucursal) {
        this.idsucursal = idsucursal;
    }

    public String getIdfuerzaventas() {
        return idfuerzaventas;
    }

    public void setIdfuerzaventas(String idfuerzaventas) {
        this.idfuerzaventas = idfuerzaventas;
    }

    /**
     * Although it is declared among the methods, rut is an ordinary field like the others.
     */
    String rut;

    public String getRut() {
        return rut;
    }

    public void setRut(String rut) {
        this.rut = rut;
    }

    public String getIdcliente() {
        return idcliente;
    }

    public void setIdcliente(String idcliente) {
        this.idcliente = idcliente;
    }


    /**
     * Lists seven of the eight fields and leaves out rut. Unset fields print as 'null' inside the
     * quotes, because string concatenation turns a null reference into the text null.
     */
    @Override
    public String toString() {
        return "ParametrosServicioCliente{" +
                "idvendedor='" + idvendedor + '\'' +
                ", idsucursal='" + idsucursal + '\'' +
                ", idfuerzaventas='" + idfuerzaventas + '\'' +
                ", idempresa='" + idempresa + '\'' +
                ", clave='" + clave + '\'' +
                ", imei='" + imei + '\'' +
                ", idcliente='" + idcliente + '\'' +
                '}';
    }
}
