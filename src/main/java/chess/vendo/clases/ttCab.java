/*
 * Holds a header record made of numeric codes, descriptive strings, two dates kept as plain
 * strings and an anulado flag. Instances are built empty or through the all-fields constructor,
 * copied field by field with clone, and printed with toString. Nothing here validates or parses
 * any value.
 */
package chess.vendo.clases;

public class ttCab {

    /**
     * Fields have package access, so classes in chess.vendo.clases can read and write them
     * directly, bypassing the accessors.
     */
    int idcab;
    int codprov;
    String tipomov;
    int seriemov;
    int nromov;
    int idtransporte;
    String dstransporte;
    int iddepo;
    String dsdepo;
    /**
     * Both dates are plain Strings with no enforced format, so any code that parses them must
     * agree on one.
     */
    String fecmov;
    String fecstk;
    boolean anulado;

    public ttCab() {
    }

    /**
     * Neighbouring parameters share the types int or String, so arguments passed in the wrong
     * order still compile and silently land in the wrong fields.
     */
    public ttCab(int idcab, int codprov, String tipomov, int seriemov, int nromov, int idtransporte,
                 String dstransporte, int iddepo, String dsdepo, String fecmov, String fecstk, boolean anulado) {
        super();
        this.idcab = idcab;
        this.codprov = codprov;
        this.tipomov = tipomov;
        this.seriemov = seriemov;
        this.nromov = nromov;
        this.idtransporte = idtransporte;
        this.dstransporte = dstransporte;
        this.iddepo = iddepo;
        this.dsdepo = dsdepo;
        this.fecmov = fecmov;
        this.fecstk = fecstk;
        this.anulado = anulado;
    }

    // Clonar el objeto
    @Override
    public ttCab clone() {
        // Builds a new ttCab and copies all twelve fields through the setters instead of calling
        // Object.clone, so the class needs no Cloneable. Strings are shared references, which
        // causes no aliasing trouble because String is immutable.
        ttCab cab = null;
        try {
            cab = new ttCab();
            cab.setIdcab(this.getIdcab());
            cab.setCodprov(this.getCodprov());
            cab.setTipomov(this.getTipomov());
            cab.setSeriemov(this.getSeriemov());
            cab.setNromov(this.getNromov());
            cab.setIdtransporte(this.getIdtransporte());
            cab.setDstransporte(this.getDstransporte());
            cab.setIddepo(this.getIddepo());
            cab.setDsdepo(this.getDsdepo());
            cab.setFecmov(this.getFecmov());
            cab.setFecstk(this.getFecstk());
            cab.setAnulado(this.isAnulado());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Returns null only if the constructor itself threw; a failure during copying would return
        // a partly filled object after the stack trace is printed.
        return cab;
    }

    public int getIdcab() {
        return idcab;
    }

    public void setIdcab(int idcab) {
        this.idcab = idcab;
    }

    public int getCodprov() {
        return codprov;
    }

    public void setCodprov(int codprov) {
        this.codprov = codprov;
    }

    public String getTipomov() {
        return tipomov;
    }

    public void setTipomov(String tipomov) {
        this.tipomov = tipomov;
    }

    public int getSeriemov() {
        return seriemov;
    }

    public void setSeriemov(int seriemov) {
        this.seriemov = seriemov;
    }

    public int getNromov() {
        return nromov;
    }

    public void setNromov(int nromov) {
        this.nromov = nromov;
    }

    public int getIdtransporte() {
        return idtransporte;
    }

    public void setIdtransporte(int idtransporte) {
        this.idtransporte = idtransporte;
    }

    public String getDstransporte() {
        return dstransporte;
    }

    public void setDstransporte(String dstransporte) {
        this.dstransporte = dstransporte;
    }

    public int getIddepo() {
        return iddepo;
    }

    public void setIddepo(int iddepo) {
        this.iddepo = iddepo;
    }

    public String getDsdepo() {
        return dsdepo;
    }

    public void setDsdepo(String dsdepo) {
        this.dsdepo = dsdepo;
    }

    public String getFecmov() {
        return fecmov;
    }

    public void setFecmov(String fecmov) {
        this.fecmov = fecmov;
    }

    public String getFecstk() {
        return fecstk;
    }

    public void setFecstk(String fecstk) {
        this.fecstk = fecstk;
    }

    public boolean isAnulado() {
        return anulado;
    }

    public void setAnulado(boolean anulado) {
        this.anulado = anulado;
    }

    /**
     * Wraps String fields in single quotes, so an empty value shows as '' and stands apart from
     * neighbouring fields.
     */
    @Override
    public String toString() {
        return "ttCab{" +
                "idcab=" + idcab +
                ", codprov=" + codprov +
                ", tipomov='" + tipomov + '\'' +
                ", seriemov=" + seriemov +
                ", nromov=" + nromov +
                ", idtransporte=" + idtransporte +
                ", dstransporte='" + dstransporte + '\'' +
                ", iddepo=" + iddepo +
                ", dsdepo='" + dsdepo + '\'' +
                ", fecmov='" + fecmov + '\'' +
                ", fecstk='" + fecstk + '\'' +
                ", anulado=" + anulado +
                '}';
    }
}
