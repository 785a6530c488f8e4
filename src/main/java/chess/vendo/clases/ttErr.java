/*
 * Carries one message string, public and also exposed through a getter and setter.
 */
package chess.vendo.clases;

public class ttErr {
    public String msj;

    public String getMsj() {
        return msj;
    }

    public void setMsj(String msj) {
        this.msj = msj;
    }
}
