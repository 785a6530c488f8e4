/*
 * Holds four client text fields for a CensoV2 list: the client code, street, fantasia and nom. It
 * has no logic or validation.
 */
package chess.vendo.clases;

public class ClienteCensoV2ForList {
    private String cli;
    private String calle;
    private String fantasia;
    private String nom;

    /**
     * Takes its arguments in declaration order: cli, calle, fantasia, nom.
     */
    public ClienteCensoV2ForList(String cli, String calle, String fantasia, String nom) {
        this.cli = cli;
        this.calle = calle;
        this.fantasia = fantasia;
        this.nom = nom;
    }

    /**
     * Leaves all four fields null until setters run.
     */
    public ClienteCensoV2ForList() {
    }

    public String getCli() {
        return cli;
    }

    public void setCli(String cli) {
        this.cli = cli;
    }

    public String getCalle() {
        return calle;
    }

    public void setCalle(String calle) {
        this.calle = calle;
    }

    public String getFantasia() {
        return fantasia;
    }

    public void setFantasia(String fantasia) {
        this.fantasia = fantasia;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }
}
