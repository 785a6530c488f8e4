/*
 * Wraps one message string in msg, read and written through getDescripcion and setDescripcion.
 */
package chess.vendo.entites;

public class WarningVO {

    String msg;

    public String getDescripcion() {
        return msg;
    }

    public void setDescripcion(String msg) {
        this.msg = msg;
    }
}
