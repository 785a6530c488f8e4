/*
 * Holds one registration record (imei, idempresa, alias, control flag, email and pass), set once
 * through the constructor because the class has no setters and is not mapped to a table. toString
 * prints every field on one line.
 */
package chess.vendo.dao;

public class RegistroImei {

    String imei ;
    int idempresa;
    String alias;
    boolean control;
    String email;
    String pass;

    /**
     * Copies each argument into its field unchanged; a null string is kept and prints as null in
     * toString.
     */
    public RegistroImei(String _imei, int idempresa, String alias, boolean control, String email, String pass) {
        this.imei = _imei;
        this.idempresa = idempresa;
        this.alias = alias;
        this.control = control;
        this.email = email;
        this.pass = pass;
    }

    @Override
    public String toString() {
        return "RegistroImei{" +
                "imei='" + imei + '\'' +
                ", idempresa=" + idempresa +
                ", alias='" + alias + '\'' +
                ", control=" + control +
                ", email='" + email + '\'' +
                ", pass='" + pass + '\'' +
                '}';
    }
}
