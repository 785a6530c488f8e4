/*
 * Holds one set of seller session settings as a Java-serializable bean, with a getter and a setter
 * for each string field. DatosVendedorReceiver fills it from a broadcast string array and writes
 * it with ObjectOutputStream to the private file ser_usuario.ser, so the class must stay
 * Serializable and its fields decide what that file holds. Any field can be null, since no
 * constructor or setter applies defaults or checks.
 */
package reportes;

import java.io.Serializable;

public class DatosVendedorVO implements Serializable {

    /**
     * The receiver always fills emp, cem, ven, suc, sup, user, pass, dbver and paramgps from array
     * slots 0 to 8, taken in that order rather than the declaration order here.
     */
    String cem;
    String dbver;
    String emp;
    /**
     * Comes from slot 9 of the broadcast and stays null when the array has only nine entries.
     */
    String logueado;
    String pass;
    String paramgps;
    String pantalla;
    String suc;
    String sup;
    String user;
    String ven;
    String servidor;
    /**
     * Slots 10 to 18 go to servidor, servicio, puerto, token, ciudad, provincia, pais, pantalla
     * and tipovta, each set only when the array reaches that index, so an array of length 12
     * leaves puerto through tipovta null.
     */
    String puerto;
    String servicio;
    String token;
    /**
     * DatosVendedorReceiver has no slot for this field, so it is null in every object that
     * receiver builds.
     */
    String permiteagregar;
    String ciudad;
    String provincia;
    String pais;
    String tipovta;




    public String getPantalla() {
        return pantalla;
    }

    public void setPantalla(String pantalla) {
        this.pantalla = pantalla;
    }

    public String getDbver() {
        return dbver;
    }

    public void setDbver(String dbver) {
        this.dbver = dbver;
    }


    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getEmp() {
        return emp;
    }

    public void setEmp(String emp) {
        this.emp = emp;
    }

    public String getCem() {
        return cem;
    }

    public void setCem(String cem) {
        this.cem = cem;
    }

    public String getVen() {
        return ven;
    }

    public void setVen(String ven) {
        this.ven = ven;
    }

    public String getSuc() {
        return suc;
    }

    public void setSuc(String suc) {
        this.suc = suc;
    }

    public String getSup() {
        return sup;
    }

    public void setSup(String sup) {
        this.sup = sup;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getParamgps() {
        return paramgps;
    }

    public void setParamgps(String paramgps) {
        this.paramgps = paramgps;
    }

    public String getLogueado() {
        return logueado;
    }

    public void setLogueado(String logueado) {
        this.logueado = logueado;
    }

    public String getServidor() {
        return servidor;
    }

    public void setServidor(String servidor) {
        this.servidor = servidor;
    }

    public String getServicio() {
        return servicio;
    }

    public void setServicio(String servicio) {
        this.servicio = servicio;
    }

    public String getPuerto() {
        return puerto;
    }

    public void setPuerto(String puerto) {
        this.puerto = puerto;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCiudad() {
        return ciudad;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

    public String getProvincia() {
        return provincia;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public String getPermiteagregar() {
        return permiteagregar;
    }

    public void setPermiteagregar(String permiteagregar) {
        this.permiteagregar = permiteagregar;
    }

    public String getTipovta() {
        return tipovta;
    }

    public void setTipovta(String tipovta) {
        this.tipovta = tipovta;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, e.g. ven='null'; the order follows
        // the receiver's slots, except that token comes before servidor and permiteagregar sits
        // between puerto and ciudad.
        return "DatosVendedorVO{" +
                "emp='" + emp + '\'' +
                ", cem='" + cem + '\'' +
                ", ven='" + ven + '\'' +
                ", suc='" + suc + '\'' +
                ", sup='" + sup + '\'' +
                ", user='" + user + '\'' +
                ", pass='" + pass + '\'' +
                ", dbver='" + dbver + '\'' +
                ", paramgps='" + paramgps + '\'' +
                ", logueado='" + logueado + '\'' +
                ", token='" + token + '\'' +
                ", servidor='" + servidor + '\'' +
                ", servicio='" + servicio + '\'' +
                ", puerto='" + puerto + '\'' +
                ", permiteagregar='" + permiteagregar + '\'' +
                ", ciudad='" + ciudad + '\'' +
                ", provincia='" + provincia + '\'' +
                ", pais='" + pais + '\'' +
                ", pantalla='" + pantalla + '\'' +
                ", tipovta='" + tipovta + '\'' +
                '}';
    }
}
