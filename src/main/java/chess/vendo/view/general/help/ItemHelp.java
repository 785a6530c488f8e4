/*
 * Describes one entry of a help screen: its kind (text, icon, image or video), a title and text,
 * emphasis flags, an optional drawable resource, an optional YouTube video id and an alignment.
 * Each constructor fixes the kind, and the kind decides which field a resource argument is stored
 * in. The kind has no setter, so it cannot change after construction, while the other fields can
 * be adjusted through setters.
 */
package chess.vendo.view.general.help;

import android.content.Context;

public class ItemHelp {
    /**
     * Kind codes stored in tipo. Only the first four are handled by the constructors, and passing
     * TIPO_IMAGEN_CALIDAD to either switching constructor yields TIPO_TEXTO.
     */
    public static final int TIPO_TEXTO = 1;
    public static final int TIPO_ICONO = 2;
    public static final int TIPO_IMAGEN = 3;
    public static final int TIPO_VIDEO = 4;
    public static final int TIPO_IMAGEN_CALIDAD = 5;
    /**
     * Alignment codes for alineacion. Only the seven-argument constructor and setAlineacion set
     * it, so otherwise it stays 0, which matches none of these codes.
     */
    public static final int ALINEACION_IZQUIERDA = 1;
    public static final int ALINEACION_DERECHA = 2;
    public static final int ALINEACION_CENTRO = 3;

    private int tipo;
    private String titulo;
    private String texto;
    private boolean resaltaTexto;
    private boolean resaltaTitulo;
    /**
     * iconRes and imgRes are separate slots. Which one a constructor fills depends on the kind,
     * and the other one stays 0.
     */
    private int iconRes;
    private int imgRes;
    private Context context;
    private String id_video_youtube;
    private int alineacion;

    public int getAlineacion() {
        return alineacion;
    }

    public void setAlineacion(int alineacion) {
        this.alineacion = alineacion;
    }

    public int getTipo() {
        return tipo;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public boolean isResaltaTexto() {
        return resaltaTexto;
    }

    public void setResaltaTexto(boolean resaltaTexto) {
        this.resaltaTexto = resaltaTexto;
    }

    public boolean isResaltaTitulo() {
        return resaltaTitulo;
    }

    public void setResaltaTitulo(boolean resaltaTitulo) {
        this.resaltaTitulo = resaltaTitulo;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public ItemHelp(String titulo, String texto) {
        tipo = TIPO_TEXTO;
        this.titulo = titulo;
        this.texto = texto;
    }

    /**
     * Sorts res by kind: an icon puts it in iconRes, an image puts it in imgRes, and a video
     * discards it and leaves iconRes at 0. Any other kind, for example 0 or 5, becomes TIPO_TEXTO
     * and res is dropped. The video id stays null here, because only the four-argument constructor
     * sets it.
     */
    public ItemHelp(int tipo, String titulo, String texto, int res, Context _context) {
        switch (tipo) {
            case TIPO_ICONO:
                this.tipo = TIPO_ICONO;
                this.iconRes = res;
                break;
            case TIPO_IMAGEN:
                this.tipo = TIPO_IMAGEN;
                this.imgRes = res;
                break;
            case TIPO_VIDEO:
                this.tipo = TIPO_VIDEO;
                this.iconRes = 0;
                break;
            default:
                this.tipo = TIPO_TEXTO;
        }
        context = _context;
        this.titulo = titulo;
        this.texto = texto;
    }

    /**
     * Handles the kind the same way as the five-argument constructor, and also stores the title
     * emphasis flag and the alignment code.
     */
    public ItemHelp(int tipo, String titulo, String texto, boolean resaltaTitulo, int res, Context _context,int alineacion) {
        switch (tipo) {
            case TIPO_ICONO:
                this.tipo = TIPO_ICONO;
                this.iconRes = res;
                break;
            case TIPO_IMAGEN:
                this.tipo = TIPO_IMAGEN;
                this.imgRes = res;
                break;
            case TIPO_VIDEO:
                this.tipo = TIPO_VIDEO;
                this.iconRes = 0;
                break;
            default:
                this.tipo = TIPO_TEXTO;
        }
        context = _context;
        this.titulo = titulo;
        this.texto = texto;
        this.resaltaTitulo = resaltaTitulo;
        this.alineacion   = alineacion;
    }

    /**
     * Always builds a video entry from the YouTube id given as the first argument, and stores no
     * drawable resource.
     */
    public ItemHelp(String id_video_youtube, String titulo, String texto, Context _context) {
        tipo = TIPO_VIDEO;
        iconRes = 0;
        context = _context;
        this.titulo = titulo;
        this.texto = texto;
        this.id_video_youtube = id_video_youtube;
    }

    public String getId_video_youtube() {
        return id_video_youtube;
    }

    public void setId_video_youtube(String id_video_youtube) {
        this.id_video_youtube = id_video_youtube;
    }

    /**
     * Omits the context, the video id and the alignment.
     */
    @Override
    public String toString() {
        return "ItemHelp{" +
                "tipo=" + tipo +
                ", titulo='" + titulo + '\'' +
                ", texto='" + texto + '\'' +
                ", resaltaTexto=" + resaltaTexto +
                ", resaltaTitulo=" + resaltaTitulo +
                ", iconRes=" + iconRes +
                ", imgRes=" + imgRes +
                '}';
    }
}
