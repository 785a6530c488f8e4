/*
 * Callback set for the init, error and success stages; only the error stage carries no boolean
 * flag.
 */
package chess.vendo.view.callback;

public interface CallbackEnviaMovimientosPendientes {

    void onEnviaMovimientosPendientesInit(boolean ok,String message);
    void onEnviaMovimientosPendientesError(String message);
    void onEnviaMovimientosPendientesSuccess(boolean ok, String message);

}
