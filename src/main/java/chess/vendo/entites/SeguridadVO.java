/*
 * Pairs an int idMenu with a habilitado flag. No constructor is declared, so new instances start
 * at zero and false.
 */
package chess.vendo.entites;

public class SeguridadVO {
    boolean habilitado;
    int idMenu;

    public int getIdMenu() {
        return idMenu;
    }

    public void setIdMenu(int idMenu) {
        this.idMenu = idMenu;
    }

    public boolean isHabilitado() {
        return habilitado;
    }

    public void setHabilitado(boolean habilitado) {
        this.habilitado = habilitado;
    }
}
