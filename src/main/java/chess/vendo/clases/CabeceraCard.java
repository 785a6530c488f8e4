/*
 * Declares an empty class with no fields or methods, so it carries no data.
 */
package chess.vendo.clases;

public class CabeceraCard {
}
