package chess.vendo.view.general.classes;

/**
 * Esta clase contiene el changelog, muestra las funcionalidades, etc.
 */
public class Changelog {
    public int user, it;
    public String titulo;
    public String descripcion;
    public String link;
    public String tipo;
    public String fecha;
    public String version_codigo;
    public String version_name;
    public boolean relevante;
    // Indica si el elemento es un separador de versión
    public boolean esSeparadorVersion;

    @Override
    public String toString() {
        // The string covers user, titulo, descripcion, link, tipo, it, fecha and relevante only;
        // version_codigo, version_name and esSeparadorVersion are not included.
        return "Changelog{" +
                "user=" + user +
                ", titulo='" + titulo + '\'' +
                ", descripcion='" + descripcion + '\'' +
                ", link='" + link + '\'' +
                ", tipo='" + tipo + '\'' +
                ", it=" + it +
                ", fecha=" + fecha +
                ", relevante=" + relevante +
                '}';
    }
}
