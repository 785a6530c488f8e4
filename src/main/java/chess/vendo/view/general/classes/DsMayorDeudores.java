package chess.vendo.view.general.classes;

import java.util.List;

/**
 * Contiene un objeto con una lista de EMayorAdmDeudores
 */
public class DsMayorDeudores {
    /**
     * There is no initializer, so the list stays null until a caller assigns one.
     */
    public List<EMayorAdmDeudores> eMayorAdmDeudores;
}
