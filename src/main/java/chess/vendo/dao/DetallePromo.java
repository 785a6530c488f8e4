/*
 * Maps one promotion rule row of detalle_promo through ORMLite. A row holds a promotion code and
 * company, a required article with its quantity, a bonus article with a quantity and a discount,
 * an int cada and an end date kept as text. Most members are plain accessors. getCantreq(int)
 * additionally scales the stored required quantity by a divisor that the caller supplies.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "detalle_promo")
public class DetallePromo {

    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;

    @DatabaseField
    int codpromo;

    @DatabaseField
    int idempresa;

    @DatabaseField
    int artreq;

    @DatabaseField
    int cantreq;

    @DatabaseField
    int artbon;

    /**
     * The delivered quantity and the bonus are doubles, while the required quantity cantreq is an
     * int.
     */
    @DatabaseField
    double cantrega;

    @DatabaseField
    double bonif;

    @DatabaseField
    int cada;

    @DatabaseField
    String hasta;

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

    public int getArtreq() {
        return artreq;
    }

    public void setArtreq(int artreq) {
        this.artreq = artreq;
    }

    /**
     * Divides cantreq by uxb, treating 0 as 1 so the division never fails. Both operands are int,
     * so the quotient is truncated before it is widened to double. For example, cantreq 25 with
     * uxb 12 gives 2.0, and with uxb 0 gives 25.0. A negative uxb is used as given.
     */
    public double getCantreq(int uxb) {
        if(uxb==0){
            uxb=1;
        }
        return cantreq / uxb;
    }

    /**
     * Returns the raw stored quantity, without the division done by the overload above.
     */
    public int getCantreq() {
        return cantreq;
    }

    public void setCantreq(int cantreq) {
        this.cantreq = cantreq;
    }

    public int getArtbon() {
        return artbon;
    }

    public void setArtbon(int artbon) {
        this.artbon = artbon;
    }

    public double getCantrega() {
        return cantrega;
    }

    public void setCantrega(double cantrega) {
        this.cantrega = cantrega;
    }

    public double getBonif() {
        return bonif;
    }

    public void setBonif(double bonif) {
        this.bonif = bonif;
    }

    public int getCada() {
        return cada;
    }

    public void setCada(int cada) {
        this.cada = cada;
    }

    public String getHasta() {
        return hasta;
    }

    public void setHasta(String hasta) {
        this.hasta = hasta;
    }

    /**
     * Prints every persisted field, including the generated id, which stays 0 until the row has
     * been inserted or read.
     */
    @Override
    public String toString() {
        return "DetallePromo{" +
                "id=" + id +
                ", codpromo=" + codpromo +
                ", idempresa=" + idempresa +
                ", artreq=" + artreq +
                ", cantreq=" + cantreq +
                ", artbon=" + artbon +
                ", cantrega=" + cantrega +
                ", bonif=" + bonif +
                ", cada=" + cada +
                ", hasta='" + hasta + '\'' +
                '}';
    }
}
