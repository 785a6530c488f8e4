/*
 * Declares an empty public class with no fields or methods.
 */
package chess.vendo.view.censo.adapters;

public class CensoAdapter {
}
