/*
 * Immutable pair of an int table code and a message string, both fixed at construction.
 */
package chess.vendo.view.general.classes;

public class ErrorMensajes {
    final int tabla;
    final String msj;

    public ErrorMensajes(int tabla, String msj) {
        this.tabla = tabla;
        this.msj = msj;
    }

    public int getTabla() {
        return tabla;
    }

    public String getMsj() {
        return msj;
    }
}
