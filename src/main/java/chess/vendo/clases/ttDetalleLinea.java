/*
 * Holds one line record with ids, a promotion code, a bonificacion amount, a line type and a cli
 * string. The fields have package access and no accessors, so outside the constructor only code in
 * chess.vendo.clases can read or change them.
 */
package chess.vendo.clases;

public class ttDetalleLinea {

    int idDet;
    int codPromo;
    double bonificacion;
    String tipoLin;
    int idLin;
    int idCab;
    int codMotivoBonif;
    String cli;

    public ttDetalleLinea(int idDet, int codPromo, double bonificacion, String tipoLin, int idLin, int idCab, int codMotivoBonif, String cli) {
        super();
        this.idDet = idDet;
        this.codPromo = codPromo;
        this.bonificacion = bonificacion;
        this.tipoLin = tipoLin;
        this.idLin = idLin;
        this.idCab = idCab;
        this.codMotivoBonif = codMotivoBonif;
        this.cli = cli;
    }

}
