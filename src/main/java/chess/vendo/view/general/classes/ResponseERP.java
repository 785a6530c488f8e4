/*
 * Response wrapper whose single public field holds a DsMayorDeudores payload, null until assigned.
 */
package chess.vendo.view.general.classes;

public class ResponseERP {
    public DsMayorDeudores dsMayorDeudores;
}
