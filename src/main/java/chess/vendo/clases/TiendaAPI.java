package chess.vendo.clases;

/**
 * Carries one store record with its location, tax and audit data. Every field can be changed
 * through a setter and nothing is validated, so ids of 0 and null strings pass through unchanged.
 */
public class TiendaAPI {

	/**
	 * After the no-argument constructor this is 0, so 0 alone does not show that a store was
	 * loaded.
	 */
	private int idtienda;
    private String razonsocial;
    private String domicilio;
    private String telefono;
    private String provincia;
    private String ciudad;
    private String tipocontribuyente;
    private int tipodocumento;
    private String numerodocumento;
    /**
     * Coordinates are plain doubles. An unset value reads 0.0, which cannot be told apart from a
     * real point at zero latitude or longitude.
     */
    private double latitud;
    private double longitud;
    /**
     * The ids and the names pais, provincia and ciudad are stored separately. Setting one never
     * updates the other.
     */
    private int idpais;
    private int idprovincia;
    private int idciudad;
    private String pais;
    
    /**
     * Tipo de la tienda
     */
    private int idtipotienda;
    
    /**
     * E-mail de la tienda
     */
    private String email;
    
    /**
     * Fecha de alta del registro
     */
    private String fecAlta;
    
    /**
     * Aplicación de alta del registro
     */
    private String appAlta;
    
    /**
     * Fecha de última modificación del registro
     */
    private String fecUltimaMod;
    
    /**
     * Id de Empresa
     */
    private int idempresa;
    
    /**
     * Id de Sucursal
     */
    private int idSucursal;
    
    /**
     * Envío automático de facturas electrónicas
     */
    private boolean envioautofe;

	/**
	 * Leaves ints at 0, doubles at 0.0, booleans false and every String null until the setters
	 * run.
	 */
	public TiendaAPI() {};
	
    /**
     * Arguments are assigned strictly by position. Several neighbours share a type, such as
     * pidpais, pidprovincia and pidciudad, or pIdEmpresa and pIdSucursal. Swapping two of them
     * still compiles and silently stores the wrong ids.
     */
    public TiendaAPI(int pIdtienda, 
			  String pRazonsocial, 
			  String pDomicilio, 
			  String pTelefono,
			  String pProvincia,
			  String pCiudad,
			  String pTipocontribuyente,
			  int pTipodocumento,
			  String pNumerodocumento,
			  double pLatitud,
			  double pLongitud,
			  int pidpais,
			  int pidprovincia,
			  int pidciudad,
			  String pPais,
			  int pidtipotienda,
			  String pEmail,
			  String pFecAlta,
			  String pAppAlta,
			  String pFecUltimaMod,
			  int pIdEmpresa, int pIdSucursal,
			  boolean pEnvioautofe
			  ) {
    	this.idtienda = pIdtienda;
    	this.razonsocial = pRazonsocial;
    	this.domicilio = pDomicilio;
    	this.telefono = pTelefono;
    	this.provincia = pProvincia;
    	this.ciudad = pCiudad;
    	this.tipocontribuyente = pTipocontribuyente;
    	// tipodocumento is an int code while numerodocumento is a String, so leading zeros in the
    	// number are kept.
    	this.tipodocumento = pTipodocumento;
    	this.numerodocumento = pNumerodocumento;
    	this.latitud = pLatitud;
    	this.longitud = pLongitud;
    	this.idpais = pidpais;
    	this.idprovincia = pidprovincia;
    	this.idciudad = pidciudad;
    	this.pais = pPais;
    	this.idtipotienda = pidtipotienda;
    	this.email = pEmail;
    	// Dates are kept as the strings received. No format is parsed or checked here, so any
    	// comparison on them is textual.
    	this.fecAlta = pFecAlta;
    	this.appAlta = pAppAlta;
    	this.fecUltimaMod = pFecUltimaMod;
    	this.idempresa = pIdEmpresa;
    	this.idSucursal = pIdSucursal;
    	this.envioautofe = pEnvioautofe;
    }

	/**
	 * @return the idtienda
	 */
	public int getIdtienda() {
		return idtienda;
	}

	/**
	 * @param idtienda the idtienda to set
	 */
	public void setIdtienda(int idtienda) {
		this.idtienda = idtienda;
	}

	/**
	 * @return the razonsocial
	 */
	public String getRazonsocial() {
		return razonsocial;
	}

	/**
	 * @param razonsocial the razonsocial to set
	 */
	public void setRazonsocial(String razonsocial) {
		this.razonsocial = razonsocial;
	}

	/**
	 * @return the domicilio
	 */
	public String getDomicilio() {
		return domicilio;
	}

	/**
	 * @param domicilio the domicilio to set
	 */
	public void setDomicilio(String domicilio) {
		this.domicilio = domicilio;
	}

	/**
	 * @return the telefono
	 */
	public String getTelefono() {
		return telefono;
	}

	/**
	 * @param telefono the telefono to set
	 */
	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	/**
	 * @return the provincia
	 */
	public String getProvincia() {
		return provincia;
	}

	/**
	 * @param provincia the provincia to set
	 */
	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}

	/**
	 * @return the ciudad
	 */
	public String getCiudad() {
		return ciudad;
	}

	/**
	 * @param ciudad the ciudad to set
	 */
	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}

	/**
	 * @return the tipocontribuyente
	 */
	public String getTipocontribuyente() {
		return tipocontribuyente;
	}

	/**
	 * @param tipocontribuyente the tipocontribuyente to set
	 */
	public void setTipocontribuyente(String tipocontribuyente) {
		this.tipocontribuyente = tipocontribuyente;
	}

	/**
	 * @return the tipodocumento
	 */
	public int getTipodocumento() {
		return tipodocumento;
	}

	/**
	 * @param tipodocumento the tipodocumento to set
	 */
	public void setTipodocumento(int tipodocumento) {
		this.tipodocumento = tipodocumento;
	}

	/**
	 * @return the numerodocumento
	 */
	public String getNumerodocumento() {
		return numerodocumento;
	}

	/**
	 * @param numerodocumento the numerodocumento to set
	 */
	public void setNumerodocumento(String numerodocumento) {
		this.numerodocumento = numerodocumento;
	}

	/**
	 * @return the latitud
	 */
	public double getLatitud() {
		return latitud;
	}

	/**
	 * @param latitud the latitud to set
	 */
	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}

	/**
	 * @return the longitud
	 */
	public double getLongitud() {
		return longitud;
	}

	/**
	 * @param longitud the longitud to set
	 */
	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}

	/**
	 * @return the idpais
	 */
	public int getIdpais() {
		return idpais;
	}

	/**
	 * @param idpais the idpais to set
	 */
	public void setIdpais(int idpais) {
		this.idpais = idpais;
	}

	/**
	 * @return the idprovincia
	 */
	public int getIdprovincia() {
		return idprovincia;
	}

	/**
	 * @param idprovincia the idprovincia to set
	 */
	public void setIdprovincia(int idprovincia) {
		this.idprovincia = idprovincia;
	}

	/**
	 * @return the idciudad
	 */
	public int getIdciudad() {
		return idciudad;
	}

	/**
	 * @param idciudad the idciudad to set
	 */
	public void setIdciudad(int idciudad) {
		this.idciudad = idciudad;
	}

	/**
	 * @return the pais
	 */
	public String getPais() {
		return pais;
	}

	/**
	 * @param pais the pais to set
	 */
	public void setPais(String pais) {
		this.pais = pais;
	}

	/**
	 * @return the idtipotienda
	 */
	public int getIdtipotienda() {
		return idtipotienda;
	}

	/**
	 * @param idtipotienda the idtipotienda to set
	 */
	public void setIdtipotienda(int idtipotienda) {
		this.idtipotienda = idtipotienda;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return the fecAlta
	 */
	public String getFecAlta() {
		return fecAlta;
	}

	/**
	 * @param fecAlta the fecAlta to set
	 */
	public void setFecAlta(String fecAlta) {
		this.fecAlta = fecAlta;
	}

	/**
	 * @return the appAlta
	 */
	public String getAppAlta() {
		return appAlta;
	}

	/**
	 * @param appAlta the appAlta to set
	 */
	public void setAppAlta(String appAlta) {
		this.appAlta = appAlta;
	}

	/**
	 * @return the fecUltimaMod
	 */
	public String getFecUltimaMod() {
		return fecUltimaMod;
	}

	/**
	 * @param fecUltimaMod the fecUltimaMod to set
	 */
	public void setFecUltimaMod(String fecUltimaMod) {
		this.fecUltimaMod = fecUltimaMod;
	}

	/**
	 * @return the idempresa
	 */
	public int getIdempresa() {
		return idempresa;
	}

	/**
	 * @param idempresa the idempresa to set
	 */
	public void setIdempresa(int idempresa) {
		this.idempresa = idempresa;
	}

	/**
	 * @return the idSucursal
	 */
	public int getIdSucursal() {
		return idSucursal;
	}

	/**
	 * @param idSucursal the idSucursal to set
	 */
	public void setIdSucursal(int idSucursal) {
		this.idSucursal = idSucursal;
	}

	/**
	 * @return the envioautofe
	 */
	public boolean isEnvioautofe() {
		// Returns the flag as set. It is false for objects built with the no-argument constructor.
		return envioautofe;
	}

	/**
	 * @param envioautofe the envioautofe to set
	 */
	public void setEnvioautofe(boolean envioautofe) {
		this.envioautofe = envioautofe;
	}
}
