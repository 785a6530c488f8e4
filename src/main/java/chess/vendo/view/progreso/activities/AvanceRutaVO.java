/*
 * Holds one row of the progress grid: a title, the bultos, hectolitros and unidades totals,
 * optional codes, and bltuni, the combined bultos.unidades value that the activity computes for
 * display. A row with blt and hl both at -1 is read as a section header.
 */
package chess.vendo.view.progreso.activities;

public class AvanceRutaVO
{
	private String titulo;
	private float blt;
	private float hl;
	private int cod;
	private String cod_marca;
	private String cod_division;
	/**
	 * No constructor sets this, so it starts at 0 until setUni sets it.
	 */
	private float uni;
	/**
	 * Stays at 0 until the activity joins blt and uni; header rows keep 0.
	 */
	private float bltuni;
	
	
	public AvanceRutaVO(String titulo, float blt, float hl)
	{
		this.titulo = titulo;
		this.blt = blt;
		this.hl = hl;
	}
	
	public AvanceRutaVO(String titulo, float blt, float hl , int cod)
	{
		this.titulo = titulo;
		this.blt = blt;
		this.hl = hl;
		this.cod = cod;
	}
	
	public AvanceRutaVO(String titulo, float blt, float hl ,int cod , String cod_men)
	{
		this.titulo = titulo;
		this.blt = blt;
		this.hl = hl;
		this.cod = cod;
		// The cod_men argument is stored as cod_marca.
		this.cod_marca = cod_men;
	}
	
	public AvanceRutaVO(String titulo, float blt, float hl ,int cod , String cod_men , String cod_div )
	{
		this.titulo = titulo;
		this.blt = blt;
		this.hl = hl;
		this.cod = cod;
		this.cod_marca = cod_men;
		this.cod_division = cod_div;
	}


	
	@Override
	public String toString() {
	
		
		// uni and bltuni are left out, and there is no space before "blt:".
		return this.titulo +" cod:"+this.cod+"blt:"+this.blt+" hl:"+ this.hl ;
	}

	

	public float getBltuni() {
		return bltuni;
	}

	public void setBltuni(float bltuni) {
		this.bltuni = bltuni;
	}

	public String getCod_division() {
		return cod_division;
	}

	public void setCod_division(String cod_division) {
		this.cod_division = cod_division;
	}


	public String getCod_marca() {
		return cod_marca;
	}

	public void setCod_marca(String cod_marca) {
		this.cod_marca = cod_marca;
	}



	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public float getBlt() {
		return blt;
	}

	public void setBlt(float blt) {
		this.blt = blt;
	}

	public float getHl() {
		return hl;
	}

	public void setHl(float hl) {
		this.hl = hl;
	}

	public int getCod() {
		return cod;
	}

	public void setCod(int cod) {
		this.cod = cod;
	}
	
	public float getUni() {
		return uni;
	}

	public void setUni(float uni) {
		this.uni = uni;
	}



}
