/*
 * Holds one detail row: ten string fields, a boolean eliminado and an int emp. The single
 * constructor fills all of them. All strings, including numeric text such as tot, sal or imp, are
 * kept exactly as given, with no parsing or validation, and null is stored as null.
 */
package chess.vendo.entites;

public class DetalleCobranzaVO {
	private String cli; // codigo de cliente
	private String cbt;
	// comprobante
	private String dco;
	private String emi;
	private String vto;
	private String sal;
	private String act;
	private String tot;
	private String imp;
	private String err; // flag de error
	private String idorigen;
	private boolean eliminado; // flag de cobranza eliminada

	private int emp;

	/**
	 * Arguments are stored in the same order as the fields are declared. The parameter spelled
	 * elimiando goes into eliminado. Because no other constructor exists, every instance is built
	 * through this path.
	 */
	public DetalleCobranzaVO(String cli, String cbt, String dco, String emi,
			String vto, String sal, String act, String tot, String imp, String idorigen, boolean elimiando, int emp) {
		super();
		this.cli = cli;
		this.cbt = cbt;
		this.dco = dco;
		this.emi = emi;
		this.vto = vto;
		this.sal = sal;
		this.act = act;
		this.tot = tot;
		this.imp = imp;
		// err takes no constructor argument. The literal "0" is stored here, so every new instance
		// starts with that value until setErr replaces it.
		this.err = "0";
		this.idorigen = idorigen;
		this.eliminado = elimiando;
		this.emp = emp;
	}

	public String getIdorigen() {
		return idorigen;
	}

	public void setIdorigen(String idorigen) {
		this.idorigen = idorigen;
	}

	public String getCli() {
		return cli;
	}

	public void setCli(String cli) {
		this.cli = cli;
	}

	public String getCbt() {
		return cbt;
	}

	public void setCbt(String cbt) {
		this.cbt = cbt;
	}

	public String getDco() {
		return dco;
	}

	public void setDco(String dco) {
		this.dco = dco;
	}

	public String getEmi() {
		return emi;
	}

	public void setEmi(String emi) {
		this.emi = emi;
	}

	public String getVto() {
		return vto;
	}

	public void setVto(String vto) {
		this.vto = vto;
	}

	public String getSal() {
		return sal;
	}

	public void setSal(String sal) {
		this.sal = sal;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getTot() {
		return tot;
	}

	public void setTot(String tot) {
		this.tot = tot;
	}

	public String getImp() {
		return imp;
	}

	public void setImp(String imp) {
		this.imp = imp;
	}

	public String getErr() {
		return err;
	}

	public void setErr(String err) {
		this.err = err;
	}

	public int getEmp() { return emp; }

	public void setEmp(int emp) { this.emp = emp; }

}
