/*
 * Holds one message string in msj, which is null until setMsj runs.
 */
package chess.vendo.entites;

public class ErrorVO2 {

    String msj;

    public String getMsj() {
        return msj;
    }

    public void setMsj(String msg) {
        this.msj = msg;
    }
}
