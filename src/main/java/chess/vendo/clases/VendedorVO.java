/*
 * Describes one seller as a row of the ORMLite table vendedorvo. Annotated fields become columns,
 * while iddepo, ingresaanticipo, permiteagregar and permiteModificarSubcanal carry no
 * @DatabaseField and live only in memory. The class declares no constructor, so ORMLite builds
 * instances through the implicit no-argument one and then sets the columns. Callers then read
 * permissions and ids through the getters, and toString dumps most values on one line.
 */
package chess.vendo.clases;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Esta clase se utiliza para mapear la información del vendedor.
 */
@DatabaseTable(tableName = "vendedorvo")
public class VendedorVO {

    /**
     * generatedId makes ORMLite assign this key on insert, so a new object holds 0 until it has
     * been created in the table; idvendedor is a separate value that callers set themselves.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * idempresa, idsucursal, idfuerzaventas and idvendedor are primitive ints, so an unset value
     * reads back as 0 rather than null.
     */
    @DatabaseField
    private int idempresa;
    @DatabaseField
    private int idsucursal;
    @DatabaseField
    private int idfuerzaventas;
    @DatabaseField
    private int idvendedor;
    @DatabaseField
    private String nombre;
    @DatabaseField
    private String clave;
    /**
     * The boolean permission columns are primitives that default to false, so a freshly built
     * seller has every flag off until a setter or a database load changes it.
     */
    @DatabaseField
    private boolean principal;
    @DatabaseField
    private boolean entregahoy;

    /**
     * urlfoto is kept as plain text; nothing here checks that it is a well-formed URL.
     */
    @DatabaseField
    private String urlfoto;
    @DatabaseField
    private String modomovil;
    @DatabaseField
    private boolean bonifica;

    @DatabaseField
    private String jornada;
    /**
     * estado_autorizacion keeps its underscore in the field, the accessor names and the default
     * column name.
     */
    @DatabaseField
    private String estado_autorizacion;

    /**
     * Indica si tiene permiso para hacer ventas telefonicas
     */
    @DatabaseField
    private boolean permiteventatelefono;

    @DatabaseField
    private boolean permitePersonalizarVisita;

    @DatabaseField
    private boolean aplicacambios;

    /**
     * Indica si, para Venta Contado, puede modificar la forma de pago.
     */
    @DatabaseField
    private boolean permitemodificarfpago;

    /**
     * Indica si, para ACC, puede modificar la forma de pago.
     */
    @DatabaseField
    private boolean permitemodificarfpagoacc;

    /**
     * Indica si puede modificar el subcanal de la visita
     */
    private boolean permiteModificarSubcanal;

    @DatabaseField
    private String codper;

    private String permiteagregar;


    /**
     * ingresaanticipo is likewise memory-only and reads false after a database load.
     */
    private boolean ingresaanticipo;

    /**
     * iddepo is memory-only too and reads 0 after a load; two accessor pairs,
     * getIddeposito/setIddeposito and getIddepo/setIddepo, both act on this one field.
     */
    private int iddepo;

    /**
     * ORMLite uses the field name as the column name by default, so this capitalised name is the
     * column name and renaming the field changes the column it maps to.
     */
    @DatabaseField
    private int IdListaPrecio;

    @DatabaseField
    private boolean vendeFueraRuta;

    @DatabaseField
    private boolean supervisor;

    /**
     * idclifletero and idclifleteroint are strings while the other ids are ints, so leading zeros
     * or other formatting are kept exactly as written.
     */
    @DatabaseField
    private String idclifletero;
    @DatabaseField
    private String idclifleteroint;

    @DatabaseField
    private boolean permiteGenerarRecibos;

	/**
	 * telefono, like the other String columns, reads back as null when it was never set.
	 */
	@DatabaseField
	private String telefono;

    /**
     * Alias of getIddepo: both return the same non-persisted iddepo.
     */
    public int getIddeposito() {
        return iddepo;
    }

    public void setIddeposito(int iddeposito) {
        this.iddepo = iddeposito;
    }

    /**
     * Reads a non-persisted flag, so it returns false on any instance freshly loaded from the
     * table.
     */
    public boolean isIngresaanticipo() {
        return ingresaanticipo;
    }

    public void setIngresaanticipo(boolean ingresaanticipo) {
        this.ingresaanticipo = ingresaanticipo;
    }

    @Override
    public String toString() {
        // Fields are printed in their own order, not in declaration order; most strings are
        // quoted, but idclifletero, idclifleteroint and telefono are printed bare, so a null there
        // shows as null without quotes.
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
                ", permiteGenerarRecibos=" + permiteGenerarRecibos +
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
     * The getter and setter names differ (fpagoacontado versus fpagocontado), yet both read and
     * write the single permitemodificarfpago column.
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
     * The parameter differs from the field only in the case of its first letter, so they are
     * distinct variables and the assignment needs no this prefix.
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

    public int getIddepo() {
        return iddepo;
    }

    /**
     * Same field as setIddeposito, so whichever setter runs last determines the stored value.
     */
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

    public boolean isPermiteGenerarRecibos() {
        return permiteGenerarRecibos;
    }

    public void setPermiteGenerarRecibos(boolean permiteGenerarRecibos) {
        this.permiteGenerarRecibos = permiteGenerarRecibos;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

}
