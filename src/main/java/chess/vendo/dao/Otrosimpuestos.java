/*
 * Maps one row of the Otrosimpuestos table through ORMLite: an idotrosimp with its label, a range
 * held as the strings fecdesde and fechasta, a base, and the numbers minimo and tasa. Every value
 * is stored and returned as set, with no computation or checks here.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Otrosimpuestos")
public class Otrosimpuestos {

    /**
     * Generated on insert and exposed by no accessor in this class, so only ORMLite reads or
     * writes it.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert=true, id=false)
    private int id;

    @DatabaseField
    String idotrosimp;
    @DatabaseField
    String label;
    @DatabaseField
    String fecdesde;
    @DatabaseField
    String fechasta;
    @DatabaseField
    String base;
    @DatabaseField
    double minimo;
    @DatabaseField
    double tasa;
	public String getIdotrosimp() {
		return idotrosimp;
	}
	public void setIdotrosimp(String idotrosimp) {
		this.idotrosimp = idotrosimp;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getFecdesde() {
		return fecdesde;
	}
	public void setFecdesde(String fecdesde) {
		this.fecdesde = fecdesde;
	}
	public String getFechasta() {
		return fechasta;
	}
	public void setFechasta(String fechasta) {
		this.fechasta = fechasta;
	}
	public String getBase() {
		return base;
	}
	public void setBase(String base) {
		this.base = base;
	}
	public double getMinimo() {
		return minimo;
	}
	public void setMinimo(double minimo) {
		this.minimo = minimo;
	}
	public double getTasa() {
		return tasa;
	}
	public void setTasa(double tasa) {
		this.tasa = tasa;
	}
    
    
}
