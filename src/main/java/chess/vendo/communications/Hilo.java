/*
 * Declares accessors for a send-confirmation flag, a status code, a priority, a saved-with-warning
 * flag, and the RMO and message strings.
 */
package chess.vendo.communications;

public interface Hilo
{
	boolean getConfirmaEnvio();
	int getStatus();
	int getPrioridad();
	boolean isGraboConWarning();
	String getRMO();
	String getMsj();
	void setConfirmaEnvio(boolean confirma);
	void setStatus(int value);
	void setPrioridad(int value);
	void setGraboConWarning(boolean grabo);
	void setRMO(String value);
	void setMsj(String value);

}
