/*
 * Holds cli and mot, plus hor, which is stamped during construction, so each instance carries its
 * creation value unless setHor replaces it.
 */
package chess.vendo.entites;

import chess.vendo.view.general.util.Util;

public class MotivoNoCompraVO {
	
	String hor;			// fecha de sistema del alta
    String cli;			// codigo del cliente
    int  mot;


	public MotivoNoCompraVO(String cli, int mot) {
		super();
		this.cli = cli;
		this.mot = mot;
		// hor is filled from Util.traerIsoDateTime() after both arguments are stored.
		hor = Util.traerIsoDateTime();
	}
	
	public String getCli() {
		return cli;
	}
	public void setCli(String cli) {
		this.cli = cli;
	}
	public String getHor() {
		return hor;
	}
	public void setHor(String hor) {
		this.hor = hor;
	}
	public int getMot() {
		return mot;
	}
	public void setMot(int mot) {
		this.mot = mot;
	}
}
