/*
 * Maps one row of the ClienteAlias table through ORMLite. Each annotated field becomes a column
 * named exactly like the field, so ID_AliasClientes, NroCUIT and the rest are also the column
 * names. There is no id field, so ORMLite's update, delete and queryForId by id do not work on
 * this class. Dates such as FechaAlta and the Vto fields are plain strings. The class applies no
 * validation, defaults or conversions: every accessor copies a value straight in or out.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ClienteAlias")
public class ClienteAlias {

    /**
     * ID_AliasClientes and ID_ClienteUnico are separate text columns without a declared unique
     * constraint, so one ID_ClienteUnico value can appear on several rows that carry different
     * alias ids.
     */
    @DatabaseField
    private String ID_AliasClientes;

    @DatabaseField
    private String ID_ClienteUnico;

    @DatabaseField
    private String FechaAlta;

    /**
     * The flags are primitive booleans, so an object built without calling the setters stores
     * false for each of them.
     */
    @DatabaseField
    private boolean EsUltimoAlias;

    @DatabaseField
    private boolean EsInterno;

    @DatabaseField
    private String ApellidoPaterno;

    @DatabaseField
    private String ApellidoMaterno;

    @DatabaseField
    private String Nombres;

    @DatabaseField
    private String NombreCompleto;

    @DatabaseField
    private String TipoIVA;

    /**
     * Tax numbers are text, which keeps leading zeros and any separators exactly as received.
     */
    @DatabaseField
    private String NroCUIT;

    @DatabaseField
    private boolean TieneConvenio;

    @DatabaseField
    private boolean EsExentoIIBB;

    @DatabaseField
    private String CodAliasERP;

    @DatabaseField
    private String NombreFantasia;

    @DatabaseField
    private String Categoria;

    @DatabaseField
    private String ID_IdCli;

    @DatabaseField
    private String NroIngresosBrutos;

    @DatabaseField
    private boolean EsGranEmpresa;

    @DatabaseField
    private boolean EsMicroPyme;

    @DatabaseField
    private boolean VendeAlcohol;

    /**
     * Expiry dates are kept as text. Any comparison against a current date must parse them first,
     * because string order matches date order only for some formats.
     */
    @DatabaseField
    private String VtoAlcohol;

    @DatabaseField
    private String VtoCuit;

    @DatabaseField
    private boolean Agente;

    /**
     * Stored as a flag only. A row marked true stays in the table, and nothing in this class
     * filters on it.
     */
    @DatabaseField
    private boolean Anulado;

    @DatabaseField
    private boolean IIBB;

    @DatabaseField
    private String Provinscm05;

    @DatabaseField
    private String VtoExenIngresoBruto;

    public String getID_AliasClientes() {
        return ID_AliasClientes;
    }

    /**
     * The parameter shares the field's name here, so this. is required. Setters whose parameter
     * starts in lowercase, such as setFechaAlta, can assign without it.
     */
    public void setID_AliasClientes(String ID_AliasClientes) {
        this.ID_AliasClientes = ID_AliasClientes;
    }

    public String getID_ClienteUnico() {
        return ID_ClienteUnico;
    }

    public void setID_ClienteUnico(String ID_ClienteUnico) {
        this.ID_ClienteUnico = ID_ClienteUnico;
    }

    public String getFechaAlta() {
        return FechaAlta;
    }

    public void setFechaAlta(String fechaAlta) {
        FechaAlta = fechaAlta;
    }

    public boolean isEsUltimoAlias() {
        return EsUltimoAlias;
    }

    public void setEsUltimoAlias(boolean esUltimoAlias) {
        EsUltimoAlias = esUltimoAlias;
    }

    public boolean isEsInterno() {
        return EsInterno;
    }

    public void setEsInterno(boolean esInterno) {
        EsInterno = esInterno;
    }

    public String getApellidoPaterno() {
        return ApellidoPaterno;
    }

    public void setApellidoPaterno(String apellidoPaterno) {
        ApellidoPaterno = apellidoPaterno;
    }

    public String getApellidoMaterno() {
        return ApellidoMaterno;
    }

    public void setApellidoMaterno(String apellidoMaterno) {
        ApellidoMaterno = apellidoMaterno;
    }

    public String getNombres() {
        return Nombres;
    }

    public void setNombres(String nombres) {
        Nombres = nombres;
    }

    public String getNombreCompleto() {
        return NombreCompleto;
    }

    public void setNombreCompleto(String nombreCompleto) {
        NombreCompleto = nombreCompleto;
    }

    public String getTipoIVA() {
        return TipoIVA;
    }

    public void setTipoIVA(String tipoIVA) {
        TipoIVA = tipoIVA;
    }

    public String getNroCUIT() {
        return NroCUIT;
    }

    public void setNroCUIT(String nroCUIT) {
        NroCUIT = nroCUIT;
    }

    public boolean isTieneConvenio() {
        return TieneConvenio;
    }

    public void setTieneConvenio(boolean tieneConvenio) {
        TieneConvenio = tieneConvenio;
    }

    public boolean isEsExentoIIBB() {
        return EsExentoIIBB;
    }

    public void setEsExentoIIBB(boolean esExentoIIBB) {
        EsExentoIIBB = esExentoIIBB;
    }

    public String getCodAliasERP() {
        return CodAliasERP;
    }

    public void setCodAliasERP(String codAliasERP) {
        CodAliasERP = codAliasERP;
    }

    public String getNombreFantasia() {
        return NombreFantasia;
    }

    public void setNombreFantasia(String nombreFantasia) {
        NombreFantasia = nombreFantasia;
    }

    public String getCategoria() {
        return Categoria;
    }

    public void setCategoria(String categoria) {
        Categoria = categoria;
    }

    public String getID_IdCli() {
        return ID_IdCli;
    }

    /**
     * Same pattern: this. separates the field from the identically named parameter.
     */
    public void setID_IdCli(String ID_IdCli) {
        this.ID_IdCli = ID_IdCli;
    }

    public String getNroIngresosBrutos() {
        return NroIngresosBrutos;
    }

    public void setNroIngresosBrutos(String nroIngresosBrutos) {
        NroIngresosBrutos = nroIngresosBrutos;
    }

    /**
     * Accessors for the boolean fields use the is prefix, so JavaBeans introspection reports
     * property names such as vendeAlcohol rather than the capitalized field names.
     */
    public boolean isVendeAlcohol() {
        return VendeAlcohol;
    }

    public void setVendeAlcohol(boolean vendeAlcohol) {
        VendeAlcohol = vendeAlcohol;
    }

    public String getVtoAlcohol() {
        return VtoAlcohol;
    }

    public void setVtoAlcohol(String vtoAlcohol) {
        VtoAlcohol = vtoAlcohol;
    }

    public String getVtoCuit() {
        return VtoCuit;
    }

    public void setVtoCuit(String vtoCuit) {
        VtoCuit = vtoCuit;
    }

    public boolean isAgente() {
        return Agente;
    }

    public void setAgente(boolean agente) {
        Agente = agente;
    }

    public boolean isIIBB() {
        return IIBB;
    }

    /**
     * IIBB and EsExentoIIBB are separate columns set by separate setters; changing one leaves the
     * other as it was.
     */
    public void setIIBB(boolean IIBB) {
        this.IIBB = IIBB;
    }

    public boolean isAnulado() {
        return Anulado;
    }

    public void setAnulado(boolean anulado) {
        Anulado = anulado;
    }

    public String getProvinscm05() {
        return Provinscm05;
    }

    public void setProvinscm05(String provinscm05) {
        Provinscm05 = provinscm05;
    }

    public String getVtoExenIngresoBruto() {
        return VtoExenIngresoBruto;
    }

    public void setVtoExenIngresoBruto(String vtoExenIngresoBruto) {
        VtoExenIngresoBruto = vtoExenIngresoBruto;
    }

    /**
     * EsGranEmpresa and EsMicroPyme are independent booleans. Neither setter reads the other
     * field, so both flags can be true at once.
     */
    public boolean isEsGranEmpresa() {
        return EsGranEmpresa;
    }

    public void setEsGranEmpresa(boolean esGranEmpresa) {
        EsGranEmpresa = esGranEmpresa;
    }

    public boolean isEsMicroPyme() {
        return EsMicroPyme;
    }

    public void setEsMicroPyme(boolean esMicroPyme) {
        EsMicroPyme = esMicroPyme;
    }
}
