/*
 * Plain mutable holder for one client's data, filled through its setters and then sent as is. It
 * has only the default constructor, so each String starts null, each int 0 and each boolean false
 * until set. No setter checks or converts the value it receives.
 */
package chess.vendo.clases;

/**
 * Client as sent to the portal (vendo_actualizarCliente) in the "ttCliente" array: point-of-sale
 * details, address, contact, coordinates as text and the visit frequency.
 */
public class ClienteVo {

    /**
     * The client code is kept as text and only has a setter, so other code can write it but not
     * read it back through this class.
     */
    private String cli;
    private String nombre;
    private String fantasia;
    /**
     * The province and city are ids held as ints, while the street parts below are free text.
     */
    private int idprovincia;
    private int idciudad;
    private String calle;
    /**
     * altura is a String, so the value is stored as given, not checked as a number.
     */
    private String altura;
    private String depto;
    private String fij;
    private String cel;
    private String email;
    private String categoria;
    private String doc;
    private String num;
    private int canal;
    /**
     * Coordinates are stored as text, with no parsing or range check; nothing here ties lat to
     * lng.
     */
    private String lat;
    private String lng;
    /**
     * The seven day flags are independent booleans, so any combination can be set, including none
     * or all. Like periodicidad, semana, creadoManual and lpr, they have setters but no getters
     * here.
     */
    private boolean lunes;
    private boolean martes;
    private boolean miercoles;
    private boolean jueves;
    private boolean viernes;
    private boolean sabado;
    private boolean domingo;
    /**
     * periodicidad and semana are plain ints with no range check; a value that is never set is
     * sent as 0.
     */
    private int periodicidad;
    private int semana;
    /**
     * rut and itc are the only int fields below the address with both a getter and a setter.
     */
    private int rut;
    private int itc;
    private boolean creadoManual;
    private int lpr;

    public void setCli(String cli) {
        this.cli = cli;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getFantasia() {
        return fantasia;
    }

    public void setFantasia(String fantasia) {
        this.fantasia = fantasia;
    }

    public int getIdprovincia() {
        return idprovincia;
    }

    public void setIdprovincia(int idprovincia) {
        this.idprovincia = idprovincia;
    }

    public int getIdciudad() {
        return idciudad;
    }

    public void setIdciudad(int idciudad) {
        this.idciudad = idciudad;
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

    public String getDepto() {
        return depto;
    }

    public void setDepto(String depto) {
        this.depto = depto;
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

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getDoc() {
        return doc;
    }

    public void setDoc(String doc) {
        this.doc = doc;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getCanal() {
        return canal;
    }

    public void setCanal(int canal) {
        this.canal = canal;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLunes(boolean lunes) {
        this.lunes = lunes;
    }

    public void setMartes(boolean martes) {
        this.martes = martes;
    }

    public void setMiercoles(boolean miercoles) {
        this.miercoles = miercoles;
    }

    public void setJueves(boolean jueves) {
        this.jueves = jueves;
    }

    public void setViernes(boolean viernes) {
        this.viernes = viernes;
    }

    public void setSabado(boolean sabado) {
        this.sabado = sabado;
    }

    public void setDomingo(boolean domingo) {
        this.domingo = domingo;
    }

    public void setPeriodicidad(int periodicidad) {
        this.periodicidad = periodicidad;
    }

    public void setSemana(int semana) {
        this.semana = semana;
    }

    public int getRut() {
        return rut;
    }

    public void setRut(int rut) {
        this.rut = rut;
    }

    public int getItc() {
        return itc;
    }

    public void setItc(int itc) {
        this.itc = itc;
    }

    public void setCreadoManual(boolean creadoManual) {
        this.creadoManual = creadoManual;
    }

    public void setLpr(int lpr) {
        this.lpr = lpr;
    }
}
