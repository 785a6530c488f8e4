/*
 * Holds no state or behavior: the only constructor takes no arguments and does nothing.
 */
package chess.vendo.view.progreso.classes;

public class ProgresoCard {

    public ProgresoCard(){

    }
}
