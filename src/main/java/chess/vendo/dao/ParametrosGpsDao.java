package chess.vendo.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Persisted by ORMLite in table parametrosgps. The id is generated on insert when left at 0.
 */
@DatabaseTable(tableName = "parametrosgps")
public class ParametrosGpsDao {

    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, id = false)
    private int id;

    @DatabaseField
    private String horarioGps;

    @DatabaseField
    private String horarioGpsDesde;

    @DatabaseField
    private int consumoTomaGps;

    @DatabaseField
    private int frecuenciaTomaGps;

    @DatabaseField
    private String horarioGpsHasta;

    @DatabaseField
    private int frecuenciaEnvioGps;

    @DatabaseField
    private int metrosDistancia;

    public int getMetrosDistancia() {
        return metrosDistancia;
    }

    public void setMetrosDistancia(int metrosDistancia) {
        this.metrosDistancia = metrosDistancia;
    }

    public int getConsumoTomaGps() {
        return consumoTomaGps;
    }

    public void setConsumoTomaGps(int consumoTomaGps) {
        this.consumoTomaGps = consumoTomaGps;
    }

    public int getFrecuenciaTomaGps() {
        return frecuenciaTomaGps;
    }

    public void setFrecuenciaTomaGps(int frecuenciaTomaGps) {
        this.frecuenciaTomaGps = frecuenciaTomaGps;
    }

    /**
     * Splits on a literal pipe; the regex needs the escape because a bare | matches the empty
     * string. It returns entry dia and leaves the field as stored. For "08:00|09:00" and dia 1,
     * the result is "09:00". A null field or an index outside the
     * array is swallowed, and the field is returned unchanged.
     */
    public String getHorarioGpsDesde(int dia) {
        try {
            String[] s = this.horarioGpsDesde.split("\\|");
            return s[dia];
        } catch (Exception e) {

        }
        return horarioGpsDesde;
    }

    public void setHorarioGpsDesde(String horarioGpsDesde) {
        this.horarioGpsDesde = horarioGpsDesde;
    }

    public String getHorarioGps() {
        return horarioGps;
    }

    public void setHorarioGps(String horarioGPS) {
        this.horarioGps = horarioGPS;
    }

    /**
     * Same split and pick as getHorarioGpsDesde, applied to horarioGpsHasta.
     */
    public String getHorarioGpsHasta(int dia) {
        try {
            String[] s = this.horarioGpsHasta.split("\\|");
            return s[dia];
        } catch (Exception e) {

        }
        return horarioGpsHasta;
    }

    public void setHorarioGpsHasta(String horarioGpsHasta) {
        this.horarioGpsHasta = horarioGpsHasta;
    }

    public int getFrecuenciaEnvioGps() {
        return frecuenciaEnvioGps;
    }

    public void setFrecuenciaEnvioGps(int frecuenciaEnvioGps) {
        this.frecuenciaEnvioGps = frecuenciaEnvioGps;
    }
}
