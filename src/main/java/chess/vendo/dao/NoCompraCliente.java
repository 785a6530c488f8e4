/*
 * Maps one row of the nocompracliente table through ORMLite and also serves as a Hilo. The same
 * object therefore carries its stored fields (cli, mot, fyh, env and a link to a DiaVisita) as
 * well as the status, prioridad, confirmaEnvio, graboConWarning, RMO and msj values that Hilo
 * reads and writes. Each annotated field is a column named after the field itself, so renaming a
 * field renames its column.
 */
package chess.vendo.dao;

import chess.vendo.communications.Hilo;

import com.google.gson.JsonObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "nocompracliente")
public class NoCompraCliente implements Hilo {

	/**
	 * The database assigns id on insert; allowGeneratedIdInsert lets a caller insert with a
	 * nonzero id already set and keep that value.
	 */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert=true, id=false)
    private int id;
	
    @DatabaseField
    private int status;
     
    @DatabaseField
    private String RMO;
	    
	@DatabaseField
	private int prioridad;
	    
	@DatabaseField
	boolean confirmaEnvio;

    @DatabaseField
    private boolean graboConWarning;
	

	public int getEliminado() {
		return eliminado;
	}

	public void setEliminado(int eliminado) {
		this.eliminado = eliminado;
	}

	@DatabaseField
    private int eliminado;
	
	@DatabaseField
	private String cli;
	
	@DatabaseField
	private int mot;
	
	@DatabaseField
	private String fyh;
	
	/**
	 * Boxed Boolean, so env can be stored as null, unlike the primitive flags above.
	 */
	@DatabaseField
	private Boolean env;
	
	@DatabaseField
	private String msj;
	
    /**
     * Stored as the DiaVisita's id. Creating this row also inserts a DiaVisita whose id is still
     * unset, and queries load the full DiaVisita back into this field.
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private DiaVisita diaVisita;
	
	/**
	 * Keeps traerIsoDateTime in fyh exactly as given, with no parsing; both constructors start
	 * eliminado at 0.
	 */
	public NoCompraCliente(String codCli, int mot, String traerIsoDateTime, Boolean enviado, DiaVisita diaVis) {
		this.cli = codCli;
		this.mot = mot;
		this.fyh = traerIsoDateTime;
		this.env = enviado;
		this.diaVisita=diaVis;
        this.eliminado=0;
	}
	
	public int getId(){
		return id;
	}
	@Override
	public int getPrioridad() {
		return prioridad;
	}
	@Override
	public void setPrioridad(int prioridad) {
		this.prioridad = prioridad;
	}
	@Override
	public boolean getConfirmaEnvio() {
		return confirmaEnvio;
	}

	@Override
	public void setConfirmaEnvio(boolean confirma) {
		this.confirmaEnvio = confirma;
	}

    @Override
    public boolean isGraboConWarning() {
        return graboConWarning;
    }

    @Override
    public void setGraboConWarning(boolean isGraboConWarning) {
        this.graboConWarning = isGraboConWarning;
    }

    @Override
	public String getRMO() {
		return RMO;
	}
	@Override
	public void setRMO(String rMO) {
		RMO = rMO;
	}
	
	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * No-argument constructor that ORMLite uses to build instances when it reads rows.
	 */
	public NoCompraCliente(){
        this.eliminado=0;
    }
	


	/**
	 * @return the cli
	 */
	public String getCli() {
		return cli;
	}


	/**
	 * @param cli the cli to set
	 */
	public void setCli(String cli) {
		this.cli = cli;
	}


	/**
	 * @return the mot
	 */
	public int getMot() {
		return mot;
	}


	/**
	 * @param mot the mot to set
	 */
	public void setMot(int mot) {
		this.mot = mot;
	}


	/**
	 * @return the fyh
	 */
	public String getFyh() {
		return fyh;
	}


	/**
	 * @param fyh the fyh to set
	 */
	public void setFyh(String fyh) {
		this.fyh = fyh;
	}


	/**
	 * @return the env
	 */
	public Boolean getEnv() {
		return env;
	}


	/**
	 * @param env the env to set
	 */
	public void setEnv(Boolean env) {
		this.env = env;
	}
	
	
	/**
	 * Returns a new JsonObject to which nothing is added here; the catch passes any Throwable on
	 * unchanged, so callers must handle Throwable.
	 */
	public JsonObject toJSON() throws Throwable {
		
		JsonObject json=null;
		try {
			json = new JsonObject();
		} catch (Throwable e) {
			throw e;
		}
		return json;
	}

	public DiaVisita getDiaVisita() {
		return diaVisita;
	}

	public void setDiaVisita(DiaVisita diaVisita) {
		this.diaVisita = diaVisita;
	}

	/* (non-Javadoc)
	 * @see chess.vendo.communications.Hilo#getMsj()
	 */
	@Override
	public String getMsj() {
		return msj;
	}

	/* (non-Javadoc)
	 * @see chess.vendo.communications.Hilo#setMsj(java.lang.String)
	 */
	@Override
	public void setMsj(String msj) {
		this.msj = msj;
	}
}
