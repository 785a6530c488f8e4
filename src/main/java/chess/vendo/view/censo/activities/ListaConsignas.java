/*
 * Declares an empty class with no fields or methods.
 */
package chess.vendo.view.censo.activities;

public class ListaConsignas {
}
