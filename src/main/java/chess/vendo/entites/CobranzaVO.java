/*
 * Holds six string fields. The constructor fills four of them and leaves cbt and env null until
 * their setters are called.
 */
package chess.vendo.entites;

public class CobranzaVO {
    private String cbt;
    private String env;
    private String cli;
    private String imp;

    private String err;

    private String nropla;

    /**
     * This is the only constructor, and super() reaches only Object's constructor, so callers that
     * need cbt or env must call setCbt and setEnv after construction.
     */
    public CobranzaVO( String cli, String imp, String err, String nropla) {
        super();
        this.cli = cli;
        this.imp = imp;
        this.err = err;
        this.nropla = nropla;
    }

    public String getNropla() {
        return nropla;
    }

    public void setNropla(String nropla) {
        this.nropla = nropla;
    }

    public String getCli() {
        return cli;
    }

    public void setCli(String cli) {
        this.cli = cli;
    }

    public String getCbt() {
        return cbt;
    }

    public void setCbt(String cbt) {
        this.cbt = cbt;
    }

    public String getImp() {
        return imp;
    }

    public void setImp(String imp) {
        this.imp = imp;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }
}
