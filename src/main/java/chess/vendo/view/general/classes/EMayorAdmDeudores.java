package chess.vendo.view.general.classes;

/**
 * One entry of a client's current-account ledger as the ERP returns it inside dsMayorDeudores
 * (Gson reads the fields by name). The first entry of a ledger is the opening balance and the last
 * one the closing balance.
 */
public class EMayorAdmDeudores {

    /** Date as year-month-day, e.g. "2021-03-15". */
    public String ttfec;

    /** Document description. */
    public String dsdocu;

    /** Document number or reference. */
    public String referencia;

    /** Company the entry belongs to. */
    public String nombre;

    public double debe;

    public double haber;

    /** Running balance after this entry; positive means the client owes. */
    public double saldo;

    public double getSaldo() {
        return saldo;
    }
}
