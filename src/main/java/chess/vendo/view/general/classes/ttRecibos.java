package chess.vendo.view.general.classes;

/**
 * Receipt header sent with its documents (dsRegistrarRecibo) to the ERP's registrarRecib service.
 * Gson writes the field names as they are, so they must match the names the service reads.
 */
public class ttRecibos {

	public int idempresa;

	public int idcliente;

	/**
	 * Seller code without the branch: cvn carries the branch in the thousands.
	 */
	public int idvendedor;

	public int idsucursal;

	public String usuario;

	/**
	 * Credit line of the receipt; 0 when none was chosen.
	 */
	public int lincred;

	public void setLincred(int lincred) {
		this.lincred = lincred;
	}
}
