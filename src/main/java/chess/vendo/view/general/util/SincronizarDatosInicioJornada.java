/*
 * Public class with no fields, methods or state of its own.
 */
package chess.vendo.view.general.util;

public class SincronizarDatosInicioJornada {

}
