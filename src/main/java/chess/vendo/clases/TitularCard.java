/*
 * Declares an empty class with no fields, methods or constructors.
 */
package chess.vendo.clases;

public class TitularCard {
}
