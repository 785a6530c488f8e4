/*
 * Groups a list of ItemHelp entries with a title, a text and a background color into one help
 * section. The list is given at construction and can be swapped through its setter, while title
 * and text stay null until their setters are called.
 */
package chess.vendo.view.general.help;

import android.content.Context;

import chess.vendo.R;

import java.util.List;

public class AgrItemHelp {
    private Context context;

    public List<ItemHelp> getListaItems() {
        return listaItems;
    }

    public void setListaItems(List<ItemHelp> listaItems) {
        this.listaItems = listaItems;
    }

    private  List<ItemHelp> listaItems;
    private int backgroundColor;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    private String titulo;
    private String texto;

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public AgrItemHelp(List<ItemHelp> listaItems,Context _context) {
        context = _context;
        this.listaItems = listaItems;
        // Holds the resource id of the color, not a resolved ARGB value, so it needs resolving
        // through resources before it can be used as a color.
        backgroundColor = R.color.gray_fafafa;

    }

    @Override
    public String toString() {
        // Leaves out the background color and the context.
        return "AgrItemHelp{" +
                "listaItems=" + listaItems +
                ", titulo='" + titulo + '\'' +
                ", texto='" + texto + '\'' +
                '}';
    }
}
