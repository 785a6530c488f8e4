/*
 * Holds a seller's identifiers, permission flags and contact data as one row of the
 * vendedoresSupervisor table, mapped by ORMLite annotations. Each annotated field becomes a column
 * and is filled back when ORMLite reads a row. Unannotated fields exist only in memory, so after a
 * reload they hold Java defaults (0, false, null). There is no logic beyond plain accessors and
 * toString, so every value comes from callers or from the ORM.
 */
package chess.vendo.clases.respuesta;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite maps the class to this table name and builds rows through a no-argument constructor,
 * which the implicit default constructor supplies here.
 */
@DatabaseTable(tableName = "vendedoresSupervisor")
public class VendedoresSupervisor {

    /**
     * Not annotated, so it is never written to or read from the table; getIddeposito and getIddepo
     * both return this same value.
     */
    private int iddepo;

    /**
     * ORMLite uses the field name as the column name by default, so renaming this capitalised
     * field changes the column it maps to.
     */
    @DatabaseField
    private int IdListaPrecio;
    @DatabaseField
    private boolean aplicacambios;
    @DatabaseField
    private boolean bonifica;
    @DatabaseField
    private String clave;
    @DatabaseField
    private String codper;
    @DatabaseField
    private boolean entregahoy;
    @DatabaseField
    private String estado_autorizacion;
    /**
     * generatedId lets the database assign this key when the row is created, and ORMLite copies it
     * back into the object; until then it stays 0.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String idclifletero;
    @DatabaseField
    private String idclifleteroint;
    @DatabaseField
    private int idempresa;
    @DatabaseField
    private int idfuerzaventas;
    @DatabaseField
    private int idsucursal;
    @DatabaseField
    private int idvendedor;
    @DatabaseField
    private String jornada;
    @DatabaseField
    private String modomovil;
    @DatabaseField
    private String nombre;
    @DatabaseField
    private boolean permitemodificarfpago;
    @DatabaseField
    private boolean permitemodificarfpagoacc;
    @DatabaseField
    private boolean permiteventatelefono;
    @DatabaseField
    private boolean principal;
    @DatabaseField
    private String telefono;
    @DatabaseField
    private String urlfoto;
    /**
     * This field and the next carry no DatabaseField annotation, so they are lost when the object
     * is stored and reloaded; permiteagregar is a String, not a boolean.
     */
    private String permiteagregar;
    private boolean permiteModificarSubcanal;

    @DatabaseField
    private boolean supervisor;
    @DatabaseField
    private boolean vendeFueraRuta;

    @DatabaseField
    private boolean permitePersonalizarVisita;

    /**
     * Also not persisted, so an object read back from the table always reports false here.
     */
    private boolean ingresaanticipo;


    /**
     * These accessors use a different name for iddepo; setIddeposito and setIddepo write the same
     * field, so whichever runs last wins.
     */
    public int getIddeposito() {
        return iddepo;
    }

    public void setIddeposito(int iddeposito) {
        this.iddepo = iddeposito;
    }


    public boolean isIngresaanticipo() {
        return ingresaanticipo;
    }

    public void setIngresaanticipo(boolean ingresaanticipo) {
        this.ingresaanticipo = ingresaanticipo;
    }

    /**
     * Prints most fields under the label VendedorVO, and unset Strings print as null. The fields
     * supervisor, vendeFueraRuta and permitePersonalizarVisita do not appear in the output.
     */
    @Override
    public String toString() {
        return "VendedorVO{" +
                "id=" + id +
                ", idempresa=" + idempresa +
                ", idsucursal=" + idsucursal +
                ", idfuerzaventas=" + idfuerzaventas +
                ", idvendedor=" + idvendedor +
                ", nombre='" + nombre + '\'' +
                ", clave='" + clave + '\'' +
                ", principal=" + principal +
                ", urlfoto='" + urlfoto + '\'' +
                ", modomovil='" + modomovil + '\'' +
                ", bonifica=" + bonifica +
                ", jornada='" + jornada + '\'' +
                ", estado_autorizacion='" + estado_autorizacion + '\'' +
                ", entregahoy=" + entregahoy +
                ", permiteventatelefono=" + permiteventatelefono +
                ", aplicacambios=" + aplicacambios +
                ", permitemodificarfpago=" + permitemodificarfpago +
                ", permitemodificarfpagoacc=" + permitemodificarfpagoacc +
                ", permiteModificarSubcanal=" + permiteModificarSubcanal +
                ", codper='" + codper + '\'' +
                ", permiteagregar='" + permiteagregar + '\'' +
                ", ingresaanticipo=" + ingresaanticipo +
                ", iddepo=" + iddepo +
                ", IdListaPrecio=" + IdListaPrecio +
                ", idclifletero=" + idclifletero +
                ", idclifleteroint=" + idclifleteroint +
                ", telefono=" + telefono +
                '}';
    }

    public boolean isPermiteventatelefono() {
        return permiteventatelefono;
    }

    public void setPermiteventatelefono(boolean permiteventatelefono) {
        this.permiteventatelefono = permiteventatelefono;
    }

    public String getEstado_autorizacion() {
        return estado_autorizacion;
    }

    public void setEstado_autorizacion(String estado_autorizacion) {
        this.estado_autorizacion = estado_autorizacion;
    }

    public String getModomovil() {
        return modomovil;
    }

    public void setModomovil(String modomovil) {
        this.modomovil = modomovil;
    }

    public boolean isBonifica() {
        return bonifica;
    }

    public void setBonifica(boolean bonifica) {
        this.bonifica = bonifica;
    }

    public String getJornada() {
        return jornada;
    }

    public void setJornada(String jornada) {
        this.jornada = jornada;
    }

    public String getUrlfoto() {
        return urlfoto;
    }

    public void setUrlfoto(String urlfoto) {
        this.urlfoto = urlfoto;
    }

    public int getIdempresa() {
        return idempresa;
    }

    public void setIdempresa(int idempresa) {
        this.idempresa = idempresa;
    }

    public int getIdsucursal() {
        return idsucursal;
    }

    public void setIdsucursal(int idsucursal) {
        this.idsucursal = idsucursal;
    }

    public int getIdfuerzaventas() {
        return idfuerzaventas;
    }

    public void setIdfuerzaventas(int idfuerzaventas) {
        this.idfuerzaventas = idfuerzaventas;
    }

    public int getIdvendedor() {
        return idvendedor;
    }

    public void setIdvendedor(int idvendedor) {
        this.idvendedor = idvendedor;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public boolean isPrincipal() {
        return principal;
    }

    public void setPrincipal(boolean principal) {
        this.principal = principal;
    }

    public boolean isEntregahoy() {
        return entregahoy;
    }

    public void setEntregahoy(boolean entregahoy) {
        this.entregahoy = entregahoy;
    }

    public String getPermiteagregar() {
        return permiteagregar;
    }

    public void setPermiteagregar(String permiteagregar) {
        this.permiteagregar = permiteagregar;
    }

    public boolean isAplicacambios() {
        return aplicacambios;
    }

    public void setAplicacambios(boolean aplicacambios) {
        this.aplicacambios = aplicacambios;
    }

    /**
     * Reads permitemodificarfpago, which setPermitemodificarfpagocontado writes. The two method
     * names differ from each other and from the field, so search by the field name when tracing
     * its uses.
     */
    public boolean isPermitemodificarfpagoacontado() {
        return permitemodificarfpago;
    }

    public void setPermitemodificarfpagocontado(boolean permitemodificarfpago) {
        this.permitemodificarfpago = permitemodificarfpago;
    }

    public boolean isPermitemodificarfpagoacc() {
        return permitemodificarfpagoacc;
    }

    public void setPermitemodificarfpagoacc(boolean permitemodificarfpagoacc) {
        this.permitemodificarfpagoacc = permitemodificarfpagoacc;
    }

    public boolean isPermiteModificarSubcanal() {
        return permiteModificarSubcanal;
    }

    public void setPermiteModificarSubcanal(boolean permiteModificarSubcanal) {
        this.permiteModificarSubcanal = permiteModificarSubcanal;
    }

    public String getCodper() {
        return codper;
    }

    public void setCodper(String codper) {
        this.codper = codper;
    }

    public int getIdListaPrecio() {
        return IdListaPrecio;
    }

    /**
     * The parameter differs from the field only by case, so the assignment needs no this
     * qualifier.
     */
    public void setIdListaPrecio(int idListaPrecio) {
        IdListaPrecio = idListaPrecio;
    }

    public String getIdclifletero() {
        return idclifletero;
    }

    public void setIdclifletero(String idclifletero) {
        this.idclifletero = idclifletero;
    }

    public String getIdclifleteroint() {
        return idclifleteroint;
    }

    public void setIdclifleteroint(String idclifleteroint) {
        this.idclifleteroint = idclifleteroint;
    }

    /**
     * Reads the same field as getIddeposito, and setIddepo writes it.
     */
    public int getIddepo() {
        return iddepo;
    }

    public void setIddepo(int iddepo) {
        this.iddepo = iddepo;
    }

    public boolean isPermitePersonalizarVisita() {
        return permitePersonalizarVisita;
    }

    public void setPermitePersonalizarVisita(boolean permitePersonalizarVisita) {
        this.permitePersonalizarVisita = permitePersonalizarVisita;
    }

    public boolean isVendeFueraRuta() {
        return vendeFueraRuta;
    }

    public void setVendeFueraRuta(boolean vendeFueraRuta) {
        this.vendeFueraRuta = vendeFueraRuta;
    }

    public boolean isSupervisor() {
        return supervisor;
    }

    public void setSupervisor(boolean supervisor) {
        this.supervisor = supervisor;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }
}
