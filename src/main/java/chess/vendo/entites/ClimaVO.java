/*
 * Holds six fields that are all strings, temperatures included, so any parsing or formatting of
 * the values happens outside this class. The fields have package access, so code in
 * chess.vendo.entites can read or write them without the accessors, and each one is null until
 * set.
 */
package chess.vendo.entites;

public class ClimaVO {

    /**
     * No constructor is declared, so instances come from the implicit no-argument constructor.
     */
    String tempActual;
    String fechaClima;
    String tempMinima;
    String tempMaxima;
    String icono;
    String localidad;

    public String getTempActual() {
        return tempActual;
    }

    public void setTempActual(String tempActual) {
        this.tempActual = tempActual;
    }

    public String getFechaClima() {
        return fechaClima;
    }

    public void setFechaClima(String fechaClima) {
        this.fechaClima = fechaClima;
    }

    public String getTempMinima() {
        return tempMinima;
    }

    public void setTempMinima(String tempMinima) {
        this.tempMinima = tempMinima;
    }

    public String getTempMaxima() {
        return tempMaxima;
    }

    public void setTempMaxima(String tempMaxima) {
        this.tempMaxima = tempMaxima;
    }

    public String getIcono() {
        return icono;
    }

    public void setIcono(String icono) {
        this.icono = icono;
    }

    public String getLocalidad() {
        return localidad;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }


}
