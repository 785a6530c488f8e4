/*
 * Callback a screen implements to run its quick search.
 */
package chess.vendo.view.general.interfaces;

public interface BusquedaRapida {
    void procesaBusquedaRapida();
}
