/*
 * Data holder for one document record: code, company id, document id, letter, series, number, a
 * date string and two amounts. Every field is public and also has a getter and setter, and both
 * routes reach the same field, so neither one validates anything.
 */
package chess.vendo.view.general.classes;

public class ttComprobantes {

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public int getIdempresa() {
		return idempresa;
	}

	public void setIdempresa(int idempresa) {
		this.idempresa = idempresa;
	}

	public String getIddocu() {
		return iddocu;
	}

	public void setIddocu(String iddocu) {
		this.iddocu = iddocu;
	}

	public String getLetra() {
		return letra;
	}

	public void setLetra(String letra) {
		this.letra = letra;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public int getNrodoc() {
		return nrodoc;
	}

	public void setNrodoc(int nrodoc) {
		this.nrodoc = nrodoc;
	}

	public String getFechafac() {
		return fechafac;
	}

	public void setFechafac(String fechafac) {
		this.fechafac = fechafac;
	}




	/**
	 * Both amounts are Strings, so callers must parse them before doing any arithmetic; nothing
	 * here checks that they hold numbers.
	 */
	public String getImportetotal() {
		return importetotal;
	}

	public void setImportetotal(String importetotal) {
		this.importetotal = importetotal;
	}

	public String getImporteactual() {
		return importeactual;
	}

	public void setImporteactual(String importeactual) {
		this.importeactual = importeactual;
	}

	public int codigo;

	public int idempresa;

    public String iddocu;


	public String serie;

	public String letra;

	public int nrodoc;

	public String fechafac;


	public String importeactual;

	public String importetotal;

}
