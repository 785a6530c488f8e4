/*
 * Tracks progress of one client census as an ORMLite row in "censoCliente". It carries the
 * send-tracking fields that Cabecera also has as a Hilo, plus census and client keys and item
 * counters. Percentage complete and remaining time are derived from totalItems and totalRespuesta
 * at call time; neither is stored.
 */
package chess.vendo.dao;

import chess.vendo.communications.Hilo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "censoCliente")		// nombre de la tabla
public class CensoClienteDao implements Serializable, Hilo {
	private static final long serialVersionUID = 3728654060264797471L;

	/**
	 * A zero id is generated on insert, while a non-zero id set by the caller is inserted as is.
	 */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true, id = false)
	private int id;
	@DatabaseField
	private int prioridad;
	@DatabaseField
	boolean confirmaEnvio;
	@DatabaseField
	private String RMO;							// respuesta del server
	@DatabaseField
	private boolean graboConWarning;
	@DatabaseField
	private String msj;							// mensaje de los hilos
	@DatabaseField
	private int status;
	@DatabaseField
	int idcenso;
	@DatabaseField
	String idcliente;
	/**
	 * Total number of items in the census; this is the divisor of getPorcentajeCompletado and the
	 * base of getTiempoRestante.
	 */
	@DatabaseField
	int totalItems;
	/**
	 * Number of answered items, counted against totalItems by both derived getters.
	 */
	@DatabaseField
	int totalRespuesta;
	@DatabaseField
	int totalMNCensos;
	@DatabaseField
	int totalCompletado;
	@DatabaseField
	String tipocliente;

	public int getIdcenso() {
		return idcenso;
	}
	public void setIdcenso(int idcenso) {
		this.idcenso = idcenso;
	}
	public String getIdcliente() {
		return idcliente;
	}
	public void setIdcliente(String idcliente) {
		this.idcliente = idcliente;
	}
	public int getTotalCompletado() {
		return totalCompletado;
	}
	public void setTotalCompletado(int totalCompletado) {
		this.totalCompletado = totalCompletado;
	}
	public int getTotalRespuesta() {
		return totalRespuesta;
	}
	public void setTotalRespuesta(int totalRespuesta) {
		this.totalRespuesta = totalRespuesta;
	}
	public int getTotalMNCensos() {
		return totalMNCensos;
	}
	public void setTotalMNCensos(int totalMNCensos) {
		this.totalMNCensos = totalMNCensos;
	}
	public int getTotalItems() {
		return totalItems;
	}
	public void setTotalItems(int totalItems) {
		this.totalItems = totalItems;
	}
	/**
	 * Integer arithmetic truncates: 7 answers of 9 items gives 700 / 9 = 77. With totalItems 0,
	 * the ArithmeticException is caught and 0 is returned.
	 */
	public int getPorcentajeCompletado(){
		int porcentaje=0;
		try {
			porcentaje = (totalRespuesta*100/totalItems);
		} catch (Exception e) {
		}
		return porcentaje;
	}
	/**
	 * Assumes 5 seconds per unanswered item and returns minutes, never less than 1. For 30 items
	 * and 6 answers, 24 * 5 / 60.0 = 2.0. For 5 remaining items, 25 / 60.0 ≈ 0.42 is raised to 1.
	 * A count above totalItems gives a negative value, which also becomes 1.
	 */
	public double getTiempoRestante(){
		// 5 segundos por item
		double minutos = 0;
		try {
			minutos = (totalItems-totalRespuesta)*5/60.0;
			if (minutos<1) {
				minutos=1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return minutos;
	} 
	public int getPrioridad() {
		return prioridad;
	}
	public void setPrioridad(int prioridad) {
		this.prioridad = prioridad;
	}
	public boolean getConfirmaEnvio() {
		return confirmaEnvio;
	}
	public void setConfirmaEnvio(boolean confirmaEnvio) {
		this.confirmaEnvio = confirmaEnvio;
	}
	public boolean isGraboConWarning() {
		return graboConWarning;
	}
	public void setGraboConWarning(boolean graboConWarning) {
		this.graboConWarning = graboConWarning;
	}
	public String getRMO() {
		return RMO;
	}
	public void setRMO(String rMO) {
		RMO = rMO;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getMsj() {
		return msj;
	}
	public void setMsj(String msj) {
		this.msj = msj;
	}
	public String getTipocliente() {
		return tipocliente;
	}
	public void setTipocliente(String tipocliente) {
		this.tipocliente = tipocliente;
	}
	/**
	 * Returns the same field as getConfirmaEnvio.
	 */
	public boolean isConfirmaEnvio() {
		return confirmaEnvio;
	}
}
