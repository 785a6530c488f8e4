/*
 * Request parameters as public fields: one boolean flag and six strings, which stay null until
 * assigned.
 */
package chess.vendo.view.general.classes;

public class RequestMayorAdministrativo {
    public boolean plSfa;
    public String piIdc;
    public String pdtDe;
    public String pdtHa;
    public String pcEmp;
    public String pcBlk;
    public String pcMov;
}
