/*
 * Maps rows of the accionescliente table through ORMLite, linking a promotion code to a client id.
 * Two instances are equal when both codpromo and idcliente match. The generated id plays no part
 * in equality or hashing.
 */
package chess.vendo.dao;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "accionescliente")
public class AccionesCliente {
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true, id = false) private int id;
	@DatabaseField private int codpromo;
	@DatabaseField private String idcliente;

	/**
	 * The caller's idcliente must be non-null, because equals is called on the other object's
	 * value.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean res = false;

		if(this == obj)
			return true;

		if(obj == null || !(obj instanceof AccionesCliente))
			return false;

		final AccionesCliente accionesCliente = (AccionesCliente) obj;

		if(accionesCliente.getCodpromo() == codpromo && accionesCliente.getIdcliente().equals(idcliente))
			res = true;

		return res;
	}

	@Override
	public int hashCode() {
		int result = idcliente != null ? idcliente.hashCode() : 0;
		return 31 * result + codpromo;
	}

	public String getIdcliente() {
		return idcliente;
	}

	public void setIdcliente(String idcliente) {
		this.idcliente = idcliente;
	}

	public int getCodpromo() {
		return codpromo;
	}

	public void setCodpromo(int codpromo) {
		this.codpromo = codpromo;
	}

	public JsonObject toJSON() throws Throwable {

		return new JsonObject();
	}

}
