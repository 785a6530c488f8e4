/*
 * Two public fields, idcliente and forzado, set directly with no accessors.
 */
package chess.vendo.entites;

public class ttPrm {

	public String idcliente;
	public boolean forzado;
}
