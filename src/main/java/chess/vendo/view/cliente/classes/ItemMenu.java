/*
 * Menu entry with a display text, a description and an int icon, whose package-visible fields are
 * set through setters; toString returns only the text, so views that render items through toString
 * show just that label.
 */
package chess.vendo.view.cliente.classes;

public class ItemMenu {

    String text;
    String descripcion;
    int icon;
    @Override
    public String toString() {
        // Returns null until setText has been called.
        return text;
    }



    public String getText() {
        return text;
    }

    public  String getDescripcion() {
        return descripcion;
    }

    public int getIcon() {
        return icon;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
