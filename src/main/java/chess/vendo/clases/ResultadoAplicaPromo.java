/*
 * Holds the outcome of applying a promotion to an order line: the discount amount, whether the
 * promotion applies, and its type. It also carries gift, bonus and line details. All data sits in
 * public mutable fields with no checks.
 */
package chess.vendo.clases;

import java.io.Serializable;

public class ResultadoAplicaPromo implements Serializable {

    /**
     * Sets only the first three values; the rest keep their defaults of 0, false or null until
     * assigned directly.
     */
    public ResultadoAplicaPromo(double importeDescuento, boolean aplicapromo, String tipopromo){
        this.importeDescuento = importeDescuento;
        this.aplicapromo = aplicapromo;
        this.tipopromo = tipopromo;
    }

    public ResultadoAplicaPromo(){

    }

    /**
     * Pins the serialized form's version, so stored or passed objects still deserialize while
     * fields change compatibly. Changing this value makes earlier serialized data unreadable.
     */
    private static final long serialVersionUID = -2344309713885500710L;

    public double importeDescuento;
    public boolean aplicapromo;
    public String tipopromo;

    public int idartregala;
    public double cantregala;

    public int regaloaplicado;

    public double bonif;
    public double bonifIngresada;
    public String tipolin;
    public boolean automatica;
    public int codpromo;
    public String msj;


    @Override
    public String toString() {
        return "ResultadoAplicaPromo{" +
                "importeDescuento=" + importeDescuento +
                ", aplicapromo=" + aplicapromo +
                ", tipopromo='" + tipopromo + '\'' +
                ", idartregala=" + idartregala +
                ", cantregala=" + cantregala +
                ", regaloaplicado=" + regaloaplicado +
                ", bonif=" + bonif +
                ", bonifIngresada=" + bonifIngresada +
                ", tipolin='" + tipolin + '\'' +
                ", automatica=" + automatica +
                ", codpromo=" + codpromo +
                ", msj='" + msj + '\'' +
                '}';
    }
}
