/*
 * Keeps the string array passed to its constructor by reference in a package-private field.
 */
package chess.vendo.view.pedido.classes;

public class UtilArchivos {
    String[] files;

    public UtilArchivos(String[] _files) {
        files = _files;
    }


}
