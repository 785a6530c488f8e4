package chess.vendo.view.censo.classes;

import android.content.Context;
import android.widget.Spinner;

/**
 * Spinner that carries census, consigna and client identifiers alongside its selection.
 */
public class SpinnerCenso extends Spinner {

	public int idcenso;
	public int idMotivoNoCenso;
	public int idconsigna;
	public String idcliente;
	
	/**
	 * These fields are public, so direct reads skip the "0" substitution the getters apply and can
	 * still see null or "null".
	 */
	public String idvalorlistacenso1;
	public String idvalorlistacenso2;
	public String idvalorlistacenso3;
	
	
	/**
	 * Only the Context constructor exists, so this view can be created in code but not inflated
	 * from XML.
	 */
	public SpinnerCenso(Context context) {
		super(context);
	}


	/**
	 * @return the idMotivoNoCenso
	 */
	public int getIdMotivoNoCenso() {
		return idMotivoNoCenso;
	}


	/**
	 * @param idMotivoNoCenso the idMotivoNoCenso to set
	 */
	public void setIdMotivoNoCenso(int idMotivoNoCenso) {
		this.idMotivoNoCenso = idMotivoNoCenso;
	}


	/**
	 * @return the idcenso
	 */
	public int getIdcenso() {
		return idcenso;
	}


	/**
	 * @param idcenso the idcenso to set
	 */
	public void setIdcenso(int idcenso) {
		this.idcenso = idcenso;
	}


	/**
	 * @return the idconsigna
	 */
	public int getIdconsigna() {
		return idconsigna;
	}





	/**
	 * @param idconsigna the idconsigna to set
	 */
	public void setIdconsigna(int idconsigna) {
		this.idconsigna = idconsigna;
	}





	/**
	 * @return the idcliente
	 */
	public String getIdcliente() {
		return idcliente;
	}





	/**
	 * @param idcliente the idcliente to set
	 */
	public void setIdcliente(String idcliente) {
		this.idcliente = idcliente;
	}





	/**
	 * @return the idvalorlistacenso1
	 */
	public String getIdvalorlistacenso1() {
		// A null value or the literal text "null" becomes "0", and the field is overwritten.
		// Reading therefore changes the stored value.
		if(idvalorlistacenso1 == null || idvalorlistacenso1.equals("null")) idvalorlistacenso1 = "0";
		return idvalorlistacenso1;
	}


	/**
	 * @param idvalorlistacenso1 the idvalorlistacenso1 to set
	 */
	public void setIdvalorlistacenso1(String idvalorlistacenso1) {
		// null or "null" is stored as "0", so after this setter the field is never null.
		if(idvalorlistacenso1 == null || idvalorlistacenso1.equals("null")) idvalorlistacenso1 ="0";
		this.idvalorlistacenso1 = idvalorlistacenso1;
	}

	/**
	 * @return the idvalorlistacenso2
	 */
	public String getIdvalorlistacenso2() {
		if(idvalorlistacenso2 == null || idvalorlistacenso2.equals("null")) idvalorlistacenso2 = "0";
		return idvalorlistacenso2;
	}

	/**
	 * @param idvalorlistacenso2 the idvalorlistacenso2 to set
	 */
	public void setIdvalorlistacenso2(String idvalorlistacenso2) {
		if(idvalorlistacenso2 == null || idvalorlistacenso2.equals("null")) idvalorlistacenso2 = "0";
		this.idvalorlistacenso2 = idvalorlistacenso2;
	}

	/**
	 * @return the idvalorlistacenso3
	 */
	public String getIdvalorlistacenso3() {
		if(idvalorlistacenso3 == null || idvalorlistacenso3.equals("null")) idvalorlistacenso3 = "0";
		return idvalorlistacenso3;
	}

	/**
	 * @param idvalorlistacenso3 the idvalorlistacenso3 to set
	 */
	public void setIdvalorlistacenso3(String idvalorlistacenso3) {
		if(idvalorlistacenso3 == null || idvalorlistacenso3.equals("null")) idvalorlistacenso3 = "0";
		this.idvalorlistacenso3 = idvalorlistacenso3;
	}
	    



}
