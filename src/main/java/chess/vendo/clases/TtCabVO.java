/*
 * Carries one stock-movement header as plain strings: ids, series and number, dates, state,
 * template data and flags are all kept as text, so nothing is parsed or validated here. Callers
 * fill it through the setters and read it back through the getters, and toString renders every
 * field on one line.
 */
package chess.vendo.clases;

/**
 * Clase TtCabVO: Mapea los datos de la Cabecera del movimiento de stock
 */
public class TtCabVO {
    
    /**
     * These fields have no access modifier, so any class in chess.vendo.clases can read or write
     * them directly without going through the setters.
     */
    String idcab;
    String codprov;
    String tipomov;
    String iddepo;
    String idtransporte;
    String idchofer;
    String seriemov;
    String nromov;
    String usuario;
    /**
     * fecmov, fecstk and fecini are stored exactly as given; no date format is enforced, so
     * comparing them compares text unless the caller parses them first.
     */
    String fecmov;
    String fecstk;
    String fecini;
    String accion;
    String estado;
    /**
     * estadoMovimientoAnt is a separate slot from estado, so setting estado leaves it untouched;
     * callers must copy the old state across themselves if they want it kept.
     */
    String estadoMovimientoAnt;
    String plcmq;
    /**
     * iddepodest sits beside iddepo, and the class does not relate the two, so nothing stops both
     * from holding the same value.
     */
    String iddepodest;
    /**
     * anulado and automatico are strings rather than booleans, so whatever marker the caller
     * writes, including null, is kept verbatim.
     */
    String anulado;
    String secuencia;
    String observacion;
    String automatico;
    String mvtorigen;
    String idplantilla;
    String dsplantilla;
    String usrplantilla;

    public String getIdcab() {
        return idcab;
    }

    public void setIdcab(String idcab) {
        this.idcab = idcab;
    }

    public String getCodprov() {
        return codprov;
    }

    public void setCodprov(String codprov) {
        this.codprov = codprov;
    }

    public String getTipomov() {
        return tipomov;
    }

    public void setTipomov(String tipomov) {
        this.tipomov = tipomov;
    }

    public String getIddepo() {
		return iddepo;
	}

	public void setIddepo(String iddepo) {
		this.iddepo = iddepo;
	}

	/**
	 * The accessor pair is spelled IdTransporte while the field is idtransporte; toString prints
	 * the lowercase field name.
	 */
	public String getIdTransporte() {
        return idtransporte;
    }

    public void setIdTransporte(String idTransporte) {
        this.idtransporte = idTransporte;
    }

	public String getIdchofer() {
		return idchofer;
	}

	public void setIdchofer(String idchofer) {
		this.idchofer = idchofer;
	}

	public String getSeriemov() {
		return seriemov;
	}

	public void setSeriemov(String seriemov) {
		this.seriemov = seriemov;
	}

	public String getNromov() {
		return nromov;
	}

	public void setNromov(String nromov) {
		this.nromov = nromov;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getFecmov() {
		return fecmov;
	}

	public void setFecmov(String fecmov) {
		this.fecmov = fecmov;
	}

	public String getFecstk() {
		return fecstk;
	}

	public void setFecstk(String fecstk) {
		this.fecstk = fecstk;
	}

	public String getFecini() {
		return fecini;
	}

	public void setFecini(String fecini) {
		this.fecini = fecini;
	}

	public String getAccion() {
		return accion;
	}

	public void setAccion(String accion) {
		this.accion = accion;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getEstadoMovimientoAnt() {
		return estadoMovimientoAnt;
	}

	public void setEstadoMovimientoAnt(String estadoMovimientoAnt) {
		this.estadoMovimientoAnt = estadoMovimientoAnt;
	}

	public String getPlcmq() {
		return plcmq;
	}

	public void setPlcmq(String plcmq) {
		this.plcmq = plcmq;
	}

	public String getIddepodest() {
		return iddepodest;
	}

	public void setIddepodest(String iddepodest) {
		this.iddepodest = iddepodest;
	}

	public String getAnulado() {
		return anulado;
	}

	public void setAnulado(String anulado) {
		this.anulado = anulado;
	}

	public String getSecuencia() {
		return secuencia;
	}

	public void setSecuencia(String secuencia) {
		this.secuencia = secuencia;
	}

	public String getObservacion() {
		return observacion;
	}

	public void setObservacion(String observacion) {
		this.observacion = observacion;
	}

	public String getAutomatico() {
		return automatico;
	}

	public void setAutomatico(String automatico) {
		this.automatico = automatico;
	}

	public String getMvtorigen() {
		return mvtorigen;
	}

	public void setMvtorigen(String mvtorigen) {
		this.mvtorigen = mvtorigen;
	}

	public String getIdplantilla() {
		return idplantilla;
	}

	public void setIdplantilla(String idplantilla) {
		this.idplantilla = idplantilla;
	}

	/**
	 * The accessors say DsPlantilla while the field is dsplantilla, and toString labels it
	 * dsPlantilla.
	 */
	public String getDsPlantilla() {
		return dsplantilla;
	}

	public void setDsPlantilla(String dsplantilla) {
		this.dsplantilla = dsplantilla;
	}

	public String getUsrplantilla() {
		return usrplantilla;
	}

	public void setUsrplantilla(String usrplantilla) {
		this.usrplantilla = usrplantilla;
	}
	
	
    /**
     * Metodo que devuelve en formato String todos los datos de la cabecera
     */
    @Override
    public String toString() {
        // Every value is wrapped in single quotes, so a null field prints as 'null' and looks the
        // same as the text null; the label starts with TtCab rather than the class name.
        return "TtCab{" +
                "idcab='" + idcab + '\'' +
                ", codprov='" + codprov + '\'' +
                ", tipomov='" + tipomov + '\'' +
                ", iddepo='" + iddepo + '\'' +
                ", idtransporte='" + idtransporte + '\'' +
                ", idchofer='" + idchofer + '\'' +
                ", seriemov='" + seriemov + '\'' +
                ", nromov='" + nromov + '\'' +
                ", usuario='" + usuario + '\'' +
                ", fecmov='" + fecmov + '\'' +
                ", fecstk='" + fecstk + '\'' +
                ", fecini='" + fecini + '\'' +
                ", accion='" + accion + '\'' +
                ", estado='" + estado + '\'' +
                ", estadoMovimientoAnt='" + estadoMovimientoAnt + '\'' +
                ", plcmq='" + plcmq + '\'' + 
                ", iddepodest='" + iddepodest + '\'' + 
                ", anulado='" + anulado + '\'' +
                ", secuencia='" + secuencia + '\'' +
                ", observacion='" + observacion + '\'' +
                ", automatico='" + automatico + '\'' +
                ", mvtorigen='" + mvtorigen + '\'' +
                ", idplantilla='" + idplantilla + '\'' +
                ", dsPlantilla='" + dsplantilla + '\'' +
                ", usrplantilla='" + usrplantilla + '\'' +
                '}';
    }

}
