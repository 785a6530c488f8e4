/*
 * Empty class with no fields or methods.
 */
package chess.vendo.notificaciones;

public class NotificacionCard {
}
