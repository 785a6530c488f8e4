/*
 * Holds an int cantidadBultos, a double resto and the strings unidadNegocio and dsUnidadNegocio.
 * Any split of a quantity into the count and the remainder is computed by callers, and nothing
 * here keeps the two consistent.
 */
package chess.vendo.entites;

public class SumUndNeg {

    int cantidadBultos;
    double resto;
    String unidadNegocio;
    String dsUnidadNegocio;

    public int getCantidadBultos() {
        return cantidadBultos;
    }

    public void setCantidadBultos(int cantidadBultos) {
        this.cantidadBultos = cantidadBultos;
    }

    public double getResto() {
        return resto;
    }

    public void setResto(double resto) {
        this.resto = resto;
    }

    public String getUnidadNegocio() {
        return unidadNegocio;
    }

    public void setUnidadNegocio(String unidadNegocio) {
        this.unidadNegocio = unidadNegocio;
    }

    public String getDsUnidadNegocio() {
        return dsUnidadNegocio;
    }

    public void setDsUnidadNegocio(String dsUnidadNegocio) {
        this.dsUnidadNegocio = dsUnidadNegocio;
    }
}
