/*
 * Holds a name plus three alert slots. Each slot has an integer state, a text description and a
 * separate integer value, all read and written through plain getters and setters. The two
 * constructors differ only in how much they fill in, and nothing here checks or links the fields.
 */
package chess.vendo.view.planunico.classes;

public class AlertItem {
    /**
     * Separate integer values for the three alerts. Neither constructor sets them, so they stay 0
     * until their setters are called.
     */
    int valAlerta1, valAlerta2, valAlerta3;
    String nombre;
    int est_alerta1;
    String des_alerta1;
    int est_alerta2;
    String des_alerta2;
    String des_alerta3;
    int est_alerta3;

    public int getValAlerta1() {
        return valAlerta1;
    }

    public void setValAlerta1(int valAlerta1) {
        this.valAlerta1 = valAlerta1;
    }

    public int getValAlerta2() {
        return valAlerta2;
    }

    public void setValAlerta2(int valAlerta2) {
        this.valAlerta2 = valAlerta2;
    }

    public int getValAlerta3() {
        return valAlerta3;
    }

    public void setValAlerta3(int valAlerta3) {
        this.valAlerta3 = valAlerta3;
    }

    /**
     * Sets only the name, leaving every state at 0 and every description null.
     */
    public AlertItem(String nombre) {
        this.nombre = nombre;
    }


    public String getNombre() {
        return nombre;
    }

    public String getDes_alerta1() {
        return des_alerta1;
    }

    public String getDes_alerta2() {
        return des_alerta2;
    }

    public String getDes_alerta3() {
        return des_alerta3;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setDes_alerta1(String des_alerta1) {
        this.des_alerta1 = des_alerta1;
    }

    public void setDes_alerta2(String des_alerta2) {
        this.des_alerta2 = des_alerta2;
    }

    public void setDes_alerta3(String des_alerta3) {
        this.des_alerta3 = des_alerta3;
    }

    public int getEst_alerta1() {
        return est_alerta1;
    }

    public void setEst_alerta1(int est_alerta1) {
        this.est_alerta1 = est_alerta1;
    }

    public void setEst_alerta2(int est_alerta2) {
        this.est_alerta2 = est_alerta2;
    }

    public void setEst_alerta3(int est_alerta3) {
        this.est_alerta3 = est_alerta3;
    }

    public int getEst_alerta2() {
        return est_alerta2;
    }

    public int getEst_alerta3() {
        return est_alerta3;
    }

    /**
     * Parameters come in state-then-description pairs per alert: (name, 1, "a", 0, "b", 2, "c")
     * gives alert 1 state 1 with "a" and alert 3 state 2 with "c". The three values are not
     * touched.
     */
    public AlertItem(String nombre, int est_alerta1, String des_alerta1, int est_alerta2, String des_alerta2, int est_alerta3, String des_alerta3) {
        this.nombre = nombre;
        this.est_alerta1 = est_alerta1;
        this.des_alerta1 = des_alerta1;
        this.est_alerta2 = est_alerta2;
        this.des_alerta2 = des_alerta2;
        this.des_alerta3 = des_alerta3;
        this.est_alerta3 = est_alerta3;
    }
}
