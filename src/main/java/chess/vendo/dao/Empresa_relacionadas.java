/*
 * Maps a related-company row to empresa_relacionadas through ORMLite, with a name, a group id, a
 * company code, an ERP company code and a default flag. The class has no id field, so rows carry
 * no key of their own here.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "empresa_relacionadas")
public class Empresa_relacionadas {
	@DatabaseField
	private String nombre;
	@DatabaseField
	private int idGrupoEmpresa;
	@DatabaseField
	private int codigoEmpresa;
	@DatabaseField
	private int codigo_empresa_ERP;
	@DatabaseField
	private boolean porDefecto;
	
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public int getIdGrupoEmpresa() {
		return idGrupoEmpresa;
	}
	public void setIdGrupoEmpresa(int idGrupoEmpresa) {
		this.idGrupoEmpresa = idGrupoEmpresa;
	}
	public int getCodigoEmpresa() {
		return codigoEmpresa;
	}
	public void setCodigoEmpresa(int codigoEmpresa) {
		this.codigoEmpresa = codigoEmpresa;
	}
	/**
	 * The boolean getter is named getPorDefecto, not isPorDefecto, so callers must use that name.
	 */
	public boolean getPorDefecto() {
		return porDefecto;
	}
	public void setPorDefecto(boolean porDefecto) {
		this.porDefecto = porDefecto;
	}

	public int getCodigo_empresa_ERP() {
		return codigo_empresa_ERP;
	}

	public void setCodigo_empresa_ERP(int codigo_empresa_ERP) {
		this.codigo_empresa_ERP = codigo_empresa_ERP;
	}

	/**
	 * Returns only the name. When nombre is unset it returns the text "null", because
	 * String.valueOf turns a null reference into that word.
	 */
	@Override
	public String toString(){
		return String.valueOf(this.nombre);
	}
}
