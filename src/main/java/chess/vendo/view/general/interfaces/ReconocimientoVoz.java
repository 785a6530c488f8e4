/*
 * Callback a screen implements to run its voice search.
 */
package chess.vendo.view.general.interfaces;

public interface ReconocimientoVoz {
    void procesaBusquedaVoz();
}
