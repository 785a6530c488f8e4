/*
 * Mutable holder for one loaned item. It keeps two item codes, a description and several unit
 * counts: units taken back, units delivered, the balance when the screen opened, and a separate
 * balance. The class does no arithmetic, so nothing here derives a balance from the taken-back and
 * delivered counts. Several fields are public and also have accessors, so callers can write them
 * either way.
 */
package chess.vendo.clases;

public class ArticuloComodato {

    private int codvacio;
    private int codlleno;
    /**
     * Public, and also exposed through its getter and setter; direct writes and setter calls
     * change the same value.
     */
    public int unidades_retira;
    public int unidades_entrega;
    public int unidades_saldo_actual; // es el saldo que inicia al abrir la pantalla

    private String descvacios;
    private int unidades;
    /**
     * An int despite its name; its meaning depends on the caller.
     */
    public int desc;
    /**
     * Separate from unidades_saldo_actual above. Setting one never updates the other.
     */
    public int unidaes_saldo ;

    public int getCodvacio() {
        return codvacio;
    }

    public String getDescvacios() {
        return descvacios;
    }

    public void setDescvacios(String descvacios) {
        this.descvacios = descvacios;
    }

    public void setCodvacio(int codvacio) {
        this.codvacio = codvacio;
    }

    public int getCodlleno() {
        return codlleno;
    }

    public void setCodlleno(int codlleno) {
        this.codlleno = codlleno;
    }

    public int getUnidades() {
        return unidades;
    }

    public void setUnidades(int unidades) {
        this.unidades = unidades;
    }

    public int getUnidaes_saldo() {
        return unidaes_saldo;
    }

    public void setUnidaes_saldo(int unidaes_saldo) {
        this.unidaes_saldo = unidaes_saldo;
    }

    public int getUnidades_retira() {
        return unidades_retira;
    }

    public void setUnidades_retira(int unidades_retira) {
        this.unidades_retira = unidades_retira;
    }

    public int getUnidades_entrega() {
        return unidades_entrega;
    }

    public void setUnidades_entrega(int unidades_entrega) {
        this.unidades_entrega = unidades_entrega;
    }

    public int getDesc() {
        return desc;
    }

    public void setDesc(int desc) {
        this.desc = desc;
    }

    public int getUnidades_saldo_actual() {
        return unidades_saldo_actual;
    }

    public void setUnidades_saldo_actual(int unidades_saldo_actual) {
        this.unidades_saldo_actual = unidades_saldo_actual;
    }
}
