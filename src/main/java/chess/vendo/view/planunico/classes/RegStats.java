/*
 * Accumulates, for one record, net and package quantities (with a second "sc" pair), a unit label
 * and the set of client ids that bought it. Callers add ids one at a time through agregoCliCpra,
 * which skips 0 and repeats. calcCantCliCpra later counts the distinct ids, using noExisteCliCpra
 * as its membership test.
 */
package chess.vendo.view.planunico.classes;

import java.util.Vector;

public class RegStats {
    private int codArt;
    private int idReg;
    private String descripcion;
    private double neto, bultos;
    private double netosc,bultossc;
    private String uniMed;
    private Vector cliCpra;

    /**
     * Leaves cliCpra null. agregoCliCpra creates the vector on first use, but calcCantCliCpra
     * needs it non-null.
     */
    public RegStats() {

    }

    public RegStats(int idReg, String descripcion, double neto, double bultos ,double netosc,double bultossc, String uniMed) {
        this.idReg = idReg;
        this.descripcion = descripcion;
        this.neto = neto;
        this.bultos = bultos;
        this.netosc  =netosc;
        this.bultossc=bultossc;
        this.uniMed =  uniMed;
        this.cliCpra = new Vector();
    }

    /**
     * Adds idCli only once: 0 is ignored, and a linear scan compares each stored element by
     * parsing its string form, so adding 4 twice leaves a single entry.
     */
    public void agregoCliCpra(int idCli){
        Boolean esNuevo = true;
        if (this.getCliCpra() == null) {
            cliCpra = new Vector();
        }

        if (idCli != 0) {
            int size = cliCpra.size();
            for (int i = 0; i < size; i++) {
                if (Integer.parseInt(String.valueOf(cliCpra.elementAt(i))) == idCli) {
                    esNuevo = false;
                }
            }
            if (esNuevo) this.cliCpra.addElement( new Integer( idCli));
        }
    }

    /**
     * Counts distinct ids by copying each one not yet seen into a fresh vector, so a list set
     * through setCliCpra as [5, 7, 5] gives 2.
     */
    public int calcCantCliCpra() {
        int size = cliCpra.size();
        Vector invRe = new Vector();
        int idChk = 0;
        for (int i = 0; i < size; i++) {
            idChk = Integer.parseInt(String.valueOf(cliCpra.elementAt(i)));
            if (noExisteCliCpra(idChk, invRe)) invRe.addElement( new Integer( idChk));
        }
        return invRe.size();
    }

    /**
     * Returns false as soon as idCli matches an element, and true otherwise, including for an
     * empty vector.
     */
    public boolean noExisteCliCpra(int idCli, Vector elemUnicos) {
        boolean b = false;
        b = true;
        for(int i = 0; i < elemUnicos.size();i++){
            if(idCli == Integer.parseInt(String.valueOf(elemUnicos.elementAt(i))))return false;
        }
        return b;
    }

    public int getIdReg() {
        return idReg;
    }

    public void setIdReg(int idReg) {
        this.idReg = idReg;
    }

    public int getCodArt() {
        return codArt;
    }

    public void setCodArt(int codArt) {
        this.codArt = codArt;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public double getNeto() {
        return neto;
    }

    public void setNeto(double neto) {
        this.neto = neto;
    }

    public double getBultos() {
        return bultos;
    }

    public double getNetosc() {
        return netosc;
    }

    public void setNetosc(double netosc) {
        this.netosc = netosc;
    }


    public double getBultossc() {
        return bultossc;
    }

    public void setBultossc(double bultossc) {
        this.bultossc = bultossc;
    }

    public Vector getCliCpra() {
        return cliCpra;
    }





    public void setBultos(double bultos) {
        this.bultos = bultos;
    }

    /**
     * Replaces the list wholesale, bypassing the 0 and duplicate checks. The string form of every
     * element must parse as an int for the other methods to work.
     */
    public void setCliCpra(Vector cliCpra) {
        this.cliCpra = cliCpra;
    }

    public String getUniMed() {
        return uniMed;
    }

    public void setUniMed(String uniMed) {
        this.uniMed = uniMed;
    }
}
