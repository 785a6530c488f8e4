/*
 * Serializable holder that pairs a list of RelevamientosCC with an error string. The constructor
 * and setters store the given references as they are and the getters hand them back, so either
 * value may be null and a caller's changes to the list show through here.
 */
package chess.supervisor;

import chess.vendo.clases.RelevamientosCC;

import java.io.Serializable;
import java.util.ArrayList;

public class ServicioRecuperaInfoClientesCercanosSupervisor implements Serializable{

    ArrayList<RelevamientosCC> ttRelevamientosCC;
    String ttError;

    public ServicioRecuperaInfoClientesCercanosSupervisor(ArrayList<RelevamientosCC> ttRelevamientosCC, String ttError) {
        this.ttRelevamientosCC = ttRelevamientosCC;
        this.ttError = ttError;
    }

    public ArrayList<RelevamientosCC> getTtRelevamientosCC() {
        return ttRelevamientosCC;
    }

    public void setTtRelevamientosCC(ArrayList<RelevamientosCC> ttRelevamientosCC) {
        this.ttRelevamientosCC = ttRelevamientosCC;
    }

    public String getTtError() {
        return ttError;
    }

    public void setTtError(String ttError) {
        this.ttError = ttError;
    }
}
