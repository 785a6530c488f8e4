/*
 * Maps rows of the medallaCliente table through ORMLite, holding per-client values medalla,
 * importe, puestoruta, puestosucursal and cantcli together with the codgrupo and desgrupo group
 * pair, each with a one-line getter and setter.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "medallaCliente")// Nombre de la tabla a la que representa
public class MedallaClienteDao {

    /**
     * Assigned by the database on insert; it has no accessor, so code outside this class can
     * neither read nor set it.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;

    /**
     * Package-private and text-valued, like the idcliente columns of the other tables in this
     * package, which also keep client ids as strings.
     */
    @DatabaseField
    String idcliente;

    @DatabaseField
    private int medalla;

    @DatabaseField
    private double importe;

    @DatabaseField
    private int puestoruta;

    @DatabaseField
    private int puestosucursal;

    @DatabaseField
    private int cantcli;

    @DatabaseField
    private int codgrupo;

    @DatabaseField
    private String desgrupo;

    public String getIdcliente() {return idcliente;}
    public void setIdcliente(String idcliente) {this.idcliente= idcliente;}

    public int getMedalla() {return medalla;}
    public void setMedalla(int medalla) {this.medalla= medalla;}

    public double getImporte() {return importe;}
    public void setImporte(double importe) {this.importe= importe;}

    public int getPuestoruta() {return puestoruta;}
    public void setPuestoruta(int puestoruta) {this.puestoruta= puestoruta;}

    public int getPuestosucursal() {return puestosucursal;}
    public void setPuestosucursal(int puestosucursal) {this.puestosucursal= puestosucursal;}

    public int getCantcli() {return cantcli;}
    public void setCantcli(int cantcli) {this.cantcli= cantcli;}

    public int getCodgrupo() {return codgrupo;}
    public void setCodgrupo(int codgrupo) {this.codgrupo= codgrupo;}

    public String getDesgrupo() {return desgrupo;}
    public void setDesgrupo(String desgrupo) {this.desgrupo= desgrupo;}

}
