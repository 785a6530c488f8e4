/*
 * Reports whether the implementer has finished its work.
 */
package chess.vendo.view.general.interfaces;

public interface FinishInfo {
    boolean isFinished();
}
