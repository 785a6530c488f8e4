/*
 * Maps the motivosnocensos table through ORMLite, linking a census id to a reason id, its
 * description and a motivogeneral flag, with no generated key column. All four fields are public
 * and also have getters and setters, so either path changes the same value.
 */
package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "motivosnocensos")
public class MotivosnoCensosDao {

    @DatabaseField
    public int idcenso;

    @DatabaseField
    public int idmotivonocenso;

    @DatabaseField
    public String dsmotivonocenso;

    @DatabaseField
    public boolean motivogeneral;

    /**
     * Empty constructor for ORMLite, which creates each loaded row this way before setting its
     * fields.
     */
    public MotivosnoCensosDao()
    {

    }
    public int getIdcenso(){
         return idcenso;
    }
    public void setIdcenso(int idcenso){
        this.idcenso=idcenso;
    }
    public int getIdmotivonocenso(){
        return idmotivonocenso;
    }
    public void setIdmotivonocenso(int id){
        this.idmotivonocenso=id;
    }

    public String getDsmotivonocenso(){
        return dsmotivonocenso;
    }
    public void setDsmotivonocenso(String des){
        this.dsmotivonocenso=des;
    }

    /**
     * Builds a complete row in one call; dsmotivo fills dsmotivonocenso.
     */
    public MotivosnoCensosDao(int idcenso, int idmotivonocenso, String dsmotivo,boolean motivogeneral)
    {
        this.idcenso=idcenso;
        this.idmotivonocenso=idmotivonocenso;
        this.dsmotivonocenso=dsmotivo;
        this.motivogeneral=motivogeneral;

    }

    public boolean getMotivogeneral() {
        return motivogeneral;
    }

    public void setMotivogeneral(boolean motivogeneral) {
        this.motivogeneral = motivogeneral;
    }
}
