/*
 * Holds the inputs for working out a CensoV2 state: whether it is mandatory, its end date as text,
 * and how many executions were done and not done. The class only stores these values. No state is
 * computed here, and the date is kept as given with no parsing or format check.
 */
package chess.vendo.clases;

public class CensoV2ForCalculoEstado {
    private boolean obligatoria;
    private String fechaHasta;
    /**
     * The counts are longs and no range is enforced, so negative values are accepted as given.
     */
    private long cantCensoV2EjecucionHechas;
    private long cantCensoV2EjecucionNoHechas;

    /**
     * Leaves obligatoria false, fechaHasta null and both counts at 0 until setters run.
     */
    public CensoV2ForCalculoEstado() {
    }

    /**
     * Takes the fields in declaration order: mandatory flag, end date, done count, not-done count.
     */
    public CensoV2ForCalculoEstado(boolean obligatoria, String fechaHasta, long cantCensoV2EjecucionHechas, long cantCensoV2EjecucionNoHechas) {
        this.obligatoria = obligatoria;
        this.fechaHasta = fechaHasta;
        this.cantCensoV2EjecucionHechas = cantCensoV2EjecucionHechas;
        this.cantCensoV2EjecucionNoHechas = cantCensoV2EjecucionNoHechas;
    }

    public String getFechaHasta() {
        return fechaHasta;
    }

    public void setFechaHasta(String fechaHasta) {
        this.fechaHasta = fechaHasta;
    }

    public long getCantCensoV2EjecucionHechas() {
        return cantCensoV2EjecucionHechas;
    }

    public void setCantCensoV2EjecucionHechas(long cantCensoV2EjecucionHechas) {
        this.cantCensoV2EjecucionHechas = cantCensoV2EjecucionHechas;
    }

    public long getCantCensoV2EjecucionNoHechas() {
        return cantCensoV2EjecucionNoHechas;
    }

    public void setCantCensoV2EjecucionNoHechas(long cantCensoV2EjecucionNoHechas) {
        this.cantCensoV2EjecucionNoHechas = cantCensoV2EjecucionNoHechas;
    }

    public boolean isObligatoria() {
        return obligatoria;
    }

    public void setObligatoria(boolean obligatoria) {
        this.obligatoria = obligatoria;
    }

    /**
     * Prints all four fields, with the date in single quotes.
     */
    @Override
    public String toString() {
        return "CensoV2ForCalculoEstado{" +
                "obligatoria=" + obligatoria +
                ", fechaHasta='" + fechaHasta + '\'' +
                ", cantCensoV2EjecucionHechas=" + cantCensoV2EjecucionHechas +
                ", cantCensoV2EjecucionNoHechas=" + cantCensoV2EjecucionNoHechas +
                '}';
    }
}
