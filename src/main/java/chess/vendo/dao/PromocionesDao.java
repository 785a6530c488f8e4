/*
 * Holds a promotion both as an ORMLite row of table "promocion" and as an in-memory object with
 * extra unstored fields, such as an ImageView and a client id. Fields without @DatabaseField are
 * skipped by ORMLite, so after a load they hold defaults until their setters run. The
 * PromocionesVO constructor fills the stored columns from a value object. getImagen and setImagen
 * reach the urlimagen column under a different name.
 */
package chess.vendo.dao;

import android.widget.ImageView;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "promocion")
public class PromocionesDao {

    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;

    @DatabaseField
    String descripcion;

    @DatabaseField
    int codpromo;

    @DatabaseField
    int idempresa;

    @DatabaseField
    String tipo;

    boolean requerimiento;

    @DatabaseField
    String titulo;

    @DatabaseField
    String urlimagen;

    /**
     * This is an in-memory field separate from the urlimagen column that getImagen returns;
     * setting one leaves the other unchanged.
     */
    private String imagenUrl;
    /**
     * Holds a view reference in memory only; it is never written to the table.
     */
    private ImageView promo_card_imv_promo;

    @DatabaseField
    boolean automatica;

    /**
     * Not stored, so a loaded row has null here until setIdCliente is called.
     */
    private String idCliente;

    @DatabaseField
    String fechasta;

    public String getFechasta() {
        return fechasta;
    }

    public void setFechasta(String fechasta) {
        this.fechasta = fechasta;
    }

    public boolean isAutomatica() {
        return automatica;
    }

    public void setAutomatica(boolean automatica) {
        this.automatica = automatica;
    }


    public String getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(String idCliente) {
        this.idCliente = idCliente;
    }

    /**
     * Also in-memory only, and separate from the stored fechasta column.
     */
    private String vto;

    public String getVto() {
        return vto;
    }

    public void setVto(String vto) {
        this.vto = vto;
    }

    public String getImagenUrl() {
        return imagenUrl;
    }

    public void setImagenUrl(String imagenUrl) {
        this.imagenUrl = imagenUrl;
    }

    public ImageView getPromo_card_imv_promo() {
        return promo_card_imv_promo;
    }

    public void setPromo_card_imv_promo(ImageView promo_card_imv_promo) {
        this.promo_card_imv_promo = promo_card_imv_promo;
    }

    public PromocionesDao() {

    }

    /**
     * promovo must not be null, or the first getter call throws NullPointerException. idempresa is
     * not copied and stays 0 until setIdempresa is called.
     */
    public PromocionesDao(PromocionesVO promovo) {
        this.descripcion = promovo.getDescripcion();
        this.codpromo = promovo.getCodpromo();
        // String.valueOf turns the int tipo into text; for example, 2 becomes "2".
        this.tipo = String.valueOf(promovo.getTipo());
        this.requerimiento = promovo.isRequerimiento();
        this.titulo = promovo.getTitulo();
        this.urlimagen = promovo.getUrlimagen();
        this.automatica = promovo.isAutomatica();
        this.fechasta = promovo.getFechasta();
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getCodpromo() {
        return codpromo;
    }

    public void setCodpromo(int codpromo) {
        this.codpromo = codpromo;
    }

    public int getIdempresa() {
        return idempresa;
    }

    public void setIdempresa(int idempresa) {
        this.idempresa = idempresa;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    /**
     * Returns the urlimagen column, not imagenUrl.
     */
    public String getImagen() {
        return urlimagen;
    }

    public void setImagen(String imagen) {
        this.urlimagen = imagen;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    /**
     * Only descripcion, codpromo, tipo and automatica appear in the text; the other fields are
     * left out.
     */
    @Override
    public String toString() {
        return "PromocionesDao{" +
                "descripcion='" + descripcion + '\'' +
                ", codpromo=" + codpromo +
                ", tipo='" + tipo + '\'' +
                ", automatica=" + automatica +
                '}';
    }
}
