/*
 * Maps rows of the AlertasVisita table through ORMLite, holding a seller's id and name, an alert
 * type code, a time value and a client string. No field is marked as an id, so id-based updates
 * and deletes are not available.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "AlertasVisita")
public class AlertasVisita
{
	@DatabaseField private int idVendedor;
	@DatabaseField private String vendedor;
	/**
	 * No range is checked; any int is stored as given.
	 */
	@DatabaseField private int tipoAlerta;
	@DatabaseField private int tiempo;
	@DatabaseField private String cliente;

	public int getIdVendedor() {
		return idVendedor;
	}

	public void setIdVendedor(int idVendedor) {
		this.idVendedor = idVendedor;
	}

	public String getVendedor() {
		return vendedor;
	}

	public void setVendedor(String vendedor) {
		this.vendedor = vendedor;
	}

	public int getTipoAlerta() {
		return tipoAlerta;
	}

	public void setTipoAlerta(int tipoAlerta) {
		this.tipoAlerta = tipoAlerta;
	}

	public int getTiempo() {
		return tiempo;
	}

	public void setTiempo(int tiempo) {
		this.tiempo = tiempo;
	}

	public String getCliente() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	/**
	 * ORMLite needs this no-argument constructor to build objects when reading rows.
	 */
	public AlertasVisita() {
	}

	/**
	 * cliente is not a parameter, so it stays null until setCliente is called.
	 */
	public AlertasVisita(int idVendedor, String vendedor, int tipoAlerta, int tiempo) {
		this.idVendedor = idVendedor;
		this.vendedor = vendedor;
		this.tipoAlerta = tipoAlerta;
		this.tiempo = tiempo;
	}
}
