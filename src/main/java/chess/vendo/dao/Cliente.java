/*
 * Holds one client as plain fields that ORMLite maps column by column to the cliente table,
 * building each instance through the empty constructor. Getters and setters read and write the
 * fields directly, with no checks or conversions, and some fields have only one of the two.
 * copiarDatos moves every field, stored or transient, from another instance and takes the local id
 * only on request. An edited copy can therefore be saved either over the original row or as a new
 * one.
 */
package chess.vendo.dao;

import com.google.android.gms.maps.model.LatLng;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Client (point of sale) of the seller's route. Comes from the server as JSON (Gson takes the
 * field names) and is stored in the cliente table.
 */
@DatabaseTable(tableName = "cliente")
public class Cliente implements Serializable {

	/**
	 * Fixed so Java serialization does not derive a value from the class shape; adding a field
	 * then does not by itself make an older serialized Cliente unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Local row key that ORMLite assigns on insert. It is unrelated to cli and stays 0 on an
	 * instance never saved or read from the table, unless copiarDatos copies one in.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	// client code on the server ("0" until it is confirmed)
	@DatabaseField
	private String cli;
	@DatabaseField
	private String iva;
	@DatabaseField
	private String nom;
	// name as sent to the server on creation
	@DatabaseField
	private String nombre;
	@DatabaseField
	private String ape;
	@DatabaseField
	private String apepat;
	@DatabaseField
	private String apemat;
	@DatabaseField
	private String fantasia;
	// description of the time slot
	@DatabaseField
	private String dsr;
	@DatabaseField
	private String calle;
	@DatabaseField
	private String altura;
	@DatabaseField
	private String num;
	@DatabaseField
	private String depto;
	// client's internal code
	@DatabaseField
	private String idc;
	// price list
	@DatabaseField
	private int pre;
	@DatabaseField
	private int lpr;
	/**
	 * Stored as float, which keeps about seven significant digits. Near 58 degrees the step
	 * between representable values is 2^-18, about 0.0000038 degrees, so finer positions are
	 * rounded.
	 */
	@DatabaseField
	private float lat;
	@DatabaseField
	private float lng;
	// map position, not stored nor sent to the server
	private transient LatLng latLng;
	// balance
	@DatabaseField
	private float sal;
	@DatabaseField
	private float limite;
	// route
	@DatabaseField
	private int rut;
	// visit days
	@DatabaseField
	private String vis;
	@DatabaseField
	private String visFueraRuta;
	@DatabaseField
	private String fij;
	@DatabaseField
	private String cel;
	@DatabaseField
	private String email;
	@DatabaseField
	private String fecAlc;
	@DatabaseField
	private String msj;
	// 1 pending to send, 2 sent
	@DatabaseField
	private int status;
	@DatabaseField
	private String idotroimp;
	@DatabaseField
	private int idciudad;
	@DatabaseField
	private int idprovincia;
	@DatabaseField
	private String prv;
	// locality (idciudad or postcode)
	@DatabaseField
	private int loc;
	@DatabaseField
	private String per;
	// subchannel
	@DatabaseField
	private int canal;
	@DatabaseField
	private String cns;
	@DatabaseField
	private String doc;
	@DatabaseField
	private String docXDefecto;
	/**
	 * Field names such as this one are kept as written because ORMLite takes the column name, and
	 * Gson the JSON key, from the field name; renaming one changes both.
	 */
	@DatabaseField
	private boolean preventa_acotada;
	@DatabaseField
	private boolean sin_dia_visita;
	// payment term
	@DatabaseField
	private int pgo;
	// time slot
	@DatabaseField
	private String ran;
	@DatabaseField
	private boolean rangoHorario;
	@DatabaseField
	private boolean exb;
	@DatabaseField
	private boolean confirmaEnvio;
	/**
	 * Declared int rather than boolean, so any integer can be stored here; nothing in this class
	 * limits it to 0 or 1.
	 */
	@DatabaseField
	private int tieneTelefono;
	// possible delivery dates, comma-separated
	@DatabaseField
	private String fecha_entrega;
	@DatabaseField
	private boolean cnv;
	@DatabaseField
	private boolean fueraRuta;
	@DatabaseField
	private boolean micropyme;
	@DatabaseField
	private boolean vndAlc;
	@DatabaseField
	private boolean geolocalizado;
	// order within the route
	@DatabaseField
	private int itc;
	@DatabaseField
	private String dsfoco;
	@DatabaseField
	private boolean foco;
	@DatabaseField
	private int medalla;
	@DatabaseField
	private int estadoTiendaPerfecta;
	@DatabaseField
	private String prm;
	@DatabaseField
	private boolean creadoManual;
	@DatabaseField
	private int idcliant;
	@DatabaseField
	private String est1;
	@DatabaseField
	private String est2;
	@DatabaseField
	private boolean exentoPer5329;
	@DatabaseField
	private boolean age;
	@DatabaseField
	private int periodicidad;
	@DatabaseField
	private int semana;
	/**
	 * One flag per weekday from lunes to domingo, each false until set. They sit beside the vis
	 * text, and no code in this class derives one from the other.
	 */
	@DatabaseField
	private boolean lunes;
	@DatabaseField
	private boolean martes;
	@DatabaseField
	private boolean miercoles;
	@DatabaseField
	private boolean jueves;
	@DatabaseField
	private boolean viernes;
	@DatabaseField
	private boolean sabado;
	@DatabaseField
	private boolean domingo;
	/**
	 * The delivery schedule repeats the visit layout: periodicidad, semana and seven weekday
	 * flags, each with Entrega appended to the name.
	 */
	@DatabaseField
	private int periodicidadEntrega;
	@DatabaseField
	private int semanaEntrega;
	@DatabaseField
	private boolean lunesEntrega;
	@DatabaseField
	private boolean martesEntrega;
	@DatabaseField
	private boolean miercolesEntrega;
	@DatabaseField
	private boolean juevesEntrega;
	@DatabaseField
	private boolean viernesEntrega;
	@DatabaseField
	private boolean sabadoEntrega;
	@DatabaseField
	private boolean domingoEntrega;
	@DatabaseField
	private String fhs;

	/**
	 * ORMLite needs a no-argument constructor to create instances from query results; every field
	 * starts at its Java default of 0, false or null.
	 */
	public Cliente() {
	}

	/**
	 * Copies the source's data into this client. The id is copied only with copiaId, so a row
	 * already saved stays the same when modified.
	 */
	public void copiarDatos(Cliente origen, boolean copiaId) {
		// With copiaId false the target keeps its own id, so a new Cliente keeps 0 and an ORMLite
		// create inserts a fresh row. With copiaId true from row 12 the target gets id 12, and an
		// update writes over row 12.
		if (copiaId)
			this.id = origen.id;
		// Every other field is copied by plain assignment: Strings become shared references, and
		// numbers and flags are copied by value. Nothing is validated or skipped when null.
		this.cli = origen.cli;
		this.iva = origen.iva;
		this.nom = origen.nom;
		this.nombre = origen.nombre;
		this.ape = origen.ape;
		this.apepat = origen.apepat;
		this.apemat = origen.apemat;
		this.fantasia = origen.fantasia;
		this.dsr = origen.dsr;
		this.calle = origen.calle;
		this.altura = origen.altura;
		this.num = origen.num;
		this.depto = origen.depto;
		this.idc = origen.idc;
		this.pre = origen.pre;
		this.lpr = origen.lpr;
		this.lat = origen.lat;
		this.lng = origen.lng;
		// The transient LatLng is copied too, as the same object, even though neither the table
		// nor the JSON carries it.
		this.latLng = origen.latLng;
		this.sal = origen.sal;
		this.limite = origen.limite;
		this.rut = origen.rut;
		this.vis = origen.vis;
		this.visFueraRuta = origen.visFueraRuta;
		this.fij = origen.fij;
		this.cel = origen.cel;
		this.email = origen.email;
		this.fecAlc = origen.fecAlc;
		this.msj = origen.msj;
		// status travels with the rest, so a copy of a client already marked 2 is also marked 2
		// unless the caller resets it.
		this.status = origen.status;
		this.idotroimp = origen.idotroimp;
		this.idciudad = origen.idciudad;
		this.idprovincia = origen.idprovincia;
		this.prv = origen.prv;
		this.loc = origen.loc;
		this.per = origen.per;
		this.canal = origen.canal;
		this.cns = origen.cns;
		this.doc = origen.doc;
		this.docXDefecto = origen.docXDefecto;
		this.preventa_acotada = origen.preventa_acotada;
		this.sin_dia_visita = origen.sin_dia_visita;
		this.pgo = origen.pgo;
		this.ran = origen.ran;
		this.rangoHorario = origen.rangoHorario;
		this.exb = origen.exb;
		this.confirmaEnvio = origen.confirmaEnvio;
		this.tieneTelefono = origen.tieneTelefono;
		this.fecha_entrega = origen.fecha_entrega;
		this.cnv = origen.cnv;
		this.fueraRuta = origen.fueraRuta;
		this.micropyme = origen.micropyme;
		this.vndAlc = origen.vndAlc;
		this.geolocalizado = origen.geolocalizado;
		this.itc = origen.itc;
		this.dsfoco = origen.dsfoco;
		this.foco = origen.foco;
		this.medalla = origen.medalla;
		this.estadoTiendaPerfecta = origen.estadoTiendaPerfecta;
		this.prm = origen.prm;
		this.creadoManual = origen.creadoManual;
		this.idcliant = origen.idcliant;
		this.est1 = origen.est1;
		this.est2 = origen.est2;
		this.exentoPer5329 = origen.exentoPer5329;
		this.age = origen.age;
		this.periodicidad = origen.periodicidad;
		this.semana = origen.semana;
		this.lunes = origen.lunes;
		this.martes = origen.martes;
		this.miercoles = origen.miercoles;
		this.jueves = origen.jueves;
		this.viernes = origen.viernes;
		this.sabado = origen.sabado;
		this.domingo = origen.domingo;
		this.periodicidadEntrega = origen.periodicidadEntrega;
		this.semanaEntrega = origen.semanaEntrega;
		this.lunesEntrega = origen.lunesEntrega;
		this.martesEntrega = origen.martesEntrega;
		this.miercolesEntrega = origen.miercolesEntrega;
		this.juevesEntrega = origen.juevesEntrega;
		this.viernesEntrega = origen.viernesEntrega;
		this.sabadoEntrega = origen.sabadoEntrega;
		this.domingoEntrega = origen.domingoEntrega;
		// Last field in the list; a new field is not copied unless a line for it is added here.
		this.fhs = origen.fhs;
	}

	/**
	 * No setter exists; outside ORMLite, only copiarDatos with copiaId changes the id.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Returns the stored text unchanged, so the placeholder is the string "0", not a number. A
	 * Cliente never filled returns null.
	 */
	public String getCli() {
		return cli;
	}

	public void setCli(String cli) {
		this.cli = cli;
	}

	public String getIva() {
		return iva;
	}

	public void setIva(String iva) {
		this.iva = iva;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getApe() {
		return ape;
	}

	public void setApe(String ape) {
		this.ape = ape;
	}

	public String getApepat() {
		return apepat;
	}

	public void setApepat(String apepat) {
		this.apepat = apepat;
	}

	public String getApemat() {
		return apemat;
	}

	public void setApemat(String apemat) {
		this.apemat = apemat;
	}

	public String getFantasia() {
		return fantasia;
	}

	public void setFantasia(String fantasia) {
		this.fantasia = fantasia;
	}

	public String getDsr() {
		return dsr;
	}

	public void setDsr(String dsr) {
		this.dsr = dsr;
	}

	public String getCalle() {
		return calle;
	}

	public void setCalle(String calle) {
		this.calle = calle;
	}

	public String getAltura() {
		return altura;
	}

	public void setAltura(String altura) {
		this.altura = altura;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getDepto() {
		return depto;
	}

	public void setDepto(String depto) {
		this.depto = depto;
	}

	public String getIdc() {
		return idc;
	}

	public void setIdc(String idc) {
		this.idc = idc;
	}

	/**
	 * Two int fields, pre and lpr, each have their own getter and setter; neither is derived from
	 * the other here.
	 */
	public int getPre() {
		return pre;
	}

	public void setPre(int pre) {
		this.pre = pre;
	}

	public int getLpr() {
		return lpr;
	}

	public void setLpr(int lpr) {
		this.lpr = lpr;
	}

	/**
	 * Returns the float as stored. Widening it to double keeps the float's rounding: 0.1f becomes
	 * 0.10000000149011612.
	 */
	public float getLat() {
		return lat;
	}

	public void setLat(float lat) {
		this.lat = lat;
	}

	public float getLng() {
		return lng;
	}

	public void setLng(float lng) {
		this.lng = lng;
	}

	/**
	 * Null on any Cliente built by ORMLite, Gson or Java deserialization until setLatLng runs,
	 * because the field is transient and carries no annotation.
	 */
	public LatLng getLatLng() {
		return latLng;
	}

	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}

	public float getSal() {
		return sal;
	}

	public void setSal(float sal) {
		this.sal = sal;
	}

	/**
	 * No setter: this value, like the others below that have only a getter, changes only through
	 * ORMLite, Gson or copiarDatos.
	 */
	public float getLimite() {
		return limite;
	}

	public int getRut() {
		return rut;
	}

	public void setRut(int rut) {
		this.rut = rut;
	}

	public String getVis() {
		return vis;
	}

	public void setVis(String vis) {
		this.vis = vis;
	}

	public String getVisFueraRuta() {
		return visFueraRuta;
	}

	public void setVisFueraRuta(String visFueraRuta) {
		this.visFueraRuta = visFueraRuta;
	}

	public String getFij() {
		return fij;
	}

	public void setFij(String fij) {
		this.fij = fij;
	}

	public String getCel() {
		return cel;
	}

	public void setCel(String cel) {
		this.cel = cel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFecAlc() {
		return fecAlc;
	}

	public void setFecAlc(String fecAlc) {
		this.fecAlc = fecAlc;
	}

	public String getMsj() {
		return msj;
	}

	public void setMsj(String msj) {
		this.msj = msj;
	}

	/**
	 * 0 on a Cliente that was never given a status, which is neither of the two documented values.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getIdotroimp() {
		return idotroimp;
	}

	public int getIdciudad() {
		return idciudad;
	}

	public void setIdciudad(int idciudad) {
		this.idciudad = idciudad;
	}

	public int getIdprovincia() {
		return idprovincia;
	}

	public void setIdprovincia(int idprovincia) {
		this.idprovincia = idprovincia;
	}

	public String getPrv() {
		return prv;
	}

	public void setPrv(String prv) {
		this.prv = prv;
	}

	/**
	 * A single int with no companion flag, so the value alone does not show whether it came from
	 * an idciudad or a postcode.
	 */
	public int getLoc() {
		return loc;
	}

	public void setLoc(int loc) {
		this.loc = loc;
	}

	public String getPer() {
		return per;
	}

	public void setPer(String per) {
		this.per = per;
	}

	/**
	 * SubCanalDAO.codigo reaches this field through parseInt, so leading zeros are lost: a code of
	 * "07" is stored and returned as 7.
	 */
	public int getCanal() {
		return canal;
	}

	public void setCanal(int canal) {
		this.canal = canal;
	}

	public String getCns() {
		return cns;
	}

	public void setCns(String cns) {
		this.cns = cns;
	}

	public String getDoc() {
		return doc;
	}

	public void setDoc(String doc) {
		this.doc = doc;
	}

	public String getDocXDefecto() {
		return docXDefecto;
	}

	public boolean isPreventa_acotada() {
		return preventa_acotada;
	}

	public void setPreventa_acotada(boolean preventa_acotada) {
		this.preventa_acotada = preventa_acotada;
	}

	public boolean isSin_dia_visita() {
		return sin_dia_visita;
	}

	public void setSin_dia_visita(boolean sin_dia_visita) {
		this.sin_dia_visita = sin_dia_visita;
	}

	public int getPgo() {
		return pgo;
	}

	public void setPgo(int pgo) {
		this.pgo = pgo;
	}

	public String getRan() {
		return ran;
	}

	public void setRan(String ran) {
		this.ran = ran;
	}

	public boolean isRangoHorario() {
		return rangoHorario;
	}

	public void setRangoHorario(boolean rangoHorario) {
		this.rangoHorario = rangoHorario;
	}

	public boolean isExb() {
		return exb;
	}

	public void setExb(boolean exb) {
		this.exb = exb;
	}

	/**
	 * Named get instead of is. ORMLite and Gson here work on the field itself, so the accessor
	 * name affects neither storage nor JSON.
	 */
	public boolean getConfirmaEnvio() {
		return confirmaEnvio;
	}

	public void setConfirmaEnvio(boolean confirmaEnvio) {
		this.confirmaEnvio = confirmaEnvio;
	}

	public int getTieneTelefono() {
		return tieneTelefono;
	}

	public void setTieneTelefono(int tieneTelefono) {
		this.tieneTelefono = tieneTelefono;
	}

	/**
	 * Returns the raw comma-separated text without splitting it: "a,b" comes back as one string,
	 * and null when nothing was received.
	 */
	public String getFecha_entrega() {
		return fecha_entrega;
	}

	public boolean isCnv() {
		return cnv;
	}

	public boolean isFueraRuta() {
		return fueraRuta;
	}

	public void setFueraRuta(boolean fueraRuta) {
		this.fueraRuta = fueraRuta;
	}

	public boolean isMicropyme() {
		return micropyme;
	}

	public boolean isVndAlc() {
		return vndAlc;
	}

	public void setVndAlc(boolean vndAlc) {
		this.vndAlc = vndAlc;
	}

	public void setGeolocalizado(boolean geolocalizado) {
		this.geolocalizado = geolocalizado;
	}

	/**
	 * Returned as stored; this class does not keep itc unique or contiguous across clients, so two
	 * clients can share a position.
	 */
	public int getItc() {
		return itc;
	}

	public void setItc(int itc) {
		this.itc = itc;
	}

	public String getDsfoco() {
		return dsfoco;
	}

	public boolean isFoco() {
		return foco;
	}

	public int getMedalla() {
		return medalla;
	}

	public void setMedalla(int medalla) {
		this.medalla = medalla;
	}

	public int getEstadoTiendaPerfecta() {
		return estadoTiendaPerfecta;
	}

	public void setEstadoTiendaPerfecta(int estadoTiendaPerfecta) {
		this.estadoTiendaPerfecta = estadoTiendaPerfecta;
	}

	public String getPrm() {
		return prm;
	}

	public void setPrm(String prm) {
		this.prm = prm;
	}

	public void setCreadoManual(boolean creadoManual) {
		this.creadoManual = creadoManual;
	}

	public void setIdcliant(int idcliant) {
		this.idcliant = idcliant;
	}

	public String getEst1() {
		return est1;
	}

	public String getEst2() {
		return est2;
	}

	public boolean isExentoPer5329() {
		return exentoPer5329;
	}

	public boolean isAge() {
		return age;
	}

	public void setAge(boolean age) {
		this.age = age;
	}

	/**
	 * Plain int with no range check; any value, including 0 on a fresh Cliente, passes through
	 * unchanged.
	 */
	public int getPeriodicidad() {
		return periodicidad;
	}

	public void setPeriodicidad(int periodicidad) {
		this.periodicidad = periodicidad;
	}

	public int getSemana() {
		return semana;
	}

	public void setSemana(int semana) {
		this.semana = semana;
	}

	/**
	 * Each weekday accessor reads its own flag only and consults neither vis nor the other days.
	 */
	public boolean isLunes() {
		return lunes;
	}

	public void setLunes(boolean lunes) {
		this.lunes = lunes;
	}

	public boolean isMartes() {
		return martes;
	}

	public void setMartes(boolean martes) {
		this.martes = martes;
	}

	public boolean isMiercoles() {
		return miercoles;
	}

	public void setMiercoles(boolean miercoles) {
		this.miercoles = miercoles;
	}

	public boolean isJueves() {
		return jueves;
	}

	public void setJueves(boolean jueves) {
		this.jueves = jueves;
	}

	public boolean isViernes() {
		return viernes;
	}

	public void setViernes(boolean viernes) {
		this.viernes = viernes;
	}

	public boolean isSabado() {
		return sabado;
	}

	public void setSabado(boolean sabado) {
		this.sabado = sabado;
	}

	public boolean isDomingo() {
		return domingo;
	}

	public void setDomingo(boolean domingo) {
		this.domingo = domingo;
	}

	/**
	 * The delivery fields have setters only; once set, their values reach the table when this row
	 * is saved through ORMLite.
	 */
	public void setPeriodicidadEntrega(int periodicidadEntrega) {
		this.periodicidadEntrega = periodicidadEntrega;
	}

	public void setSemanaEntrega(int semanaEntrega) {
		this.semanaEntrega = semanaEntrega;
	}

	public void setLunesEntrega(boolean lunesEntrega) {
		this.lunesEntrega = lunesEntrega;
	}

	public void setMartesEntrega(boolean martesEntrega) {
		this.martesEntrega = martesEntrega;
	}

	public void setMiercolesEntrega(boolean miercolesEntrega) {
		this.miercolesEntrega = miercolesEntrega;
	}

	public void setJuevesEntrega(boolean juevesEntrega) {
		this.juevesEntrega = juevesEntrega;
	}

	public void setViernesEntrega(boolean viernesEntrega) {
		this.viernesEntrega = viernesEntrega;
	}

	public void setSabadoEntrega(boolean sabadoEntrega) {
		this.sabadoEntrega = sabadoEntrega;
	}

	public void setDomingoEntrega(boolean domingoEntrega) {
		this.domingoEntrega = domingoEntrega;
	}

	/**
	 * Stored as given, with no format check; besides this setter, only copiarDatos writes fhs.
	 */
	public void setFhs(String fhs) {
		this.fhs = fhs;
	}
}
