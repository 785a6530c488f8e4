/*
 * Declares an empty class with no fields or methods.
 */
package chess.vendo.clases;

public class MotivoCard {}
