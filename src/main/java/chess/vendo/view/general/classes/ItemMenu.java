/*
 * Menu entry holding a text, a description and an icon resource int; toString returns the text, so
 * list widgets that show toString display it, and icon stays 0 until setIcon is called.
 */
package chess.vendo.view.general.classes;

public class ItemMenu {
    String  text;
    String  descripcion;
    int     icon;

    public ItemMenu(String text, String descripcion) {
        this.text = text;
        this.descripcion = descripcion;
    }

    public String toString() {
        return text;
    }

    public String getText() {
        return text;
    }

    public String getDescripcion() {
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
