/*
 * Models a movement response as a Serializable wrapper around one nested response object. That
 * object holds header and detail lists plus an error entry with an internal message and a user
 * message. The wrapper and nested types only store and return references and validate nothing, so
 * any absent part remains null.
 */
package chess.vendo.clases;

import java.io.Serializable;
import java.util.List;

public class ResponsettMov implements Serializable {

    /**
     * The field shares its name with the nested type, so the accessors spell the type as
     * ResponsettMov.response to keep it apart from the field.
     */
    response response;

    public ResponsettMov.response getResponse() {
        return response;
    }

    public void setResponse(ResponsettMov.response response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "ResponsettMov{" +
                "response=" + response +
                '}';
    }


    public static class response {
        List<ttCab> ttCab;
        List<ttDet> ttDet;
        ttError ttError;

        public ResponsettMov.ttError getTtError() {
            return ttError;
        }

        public void setTtError(ResponsettMov.ttError ttError) {
            this.ttError = ttError;
        }

        public List<ttCab> getTtCab() {
            return ttCab;
        }

        public void setTtCab(List<ttCab> ttCab) {
            this.ttCab = ttCab;
        }

        public List<ttDet> getTtDet() {
            return ttDet;
        }

        public void setTtDet(List<ttDet> ttDet) {
            this.ttDet = ttDet;
        }
    }

    /**
     * Keeps a message meant for internal use apart from one meant for the user. Both are public
     * fields, so they can also be set without the setters.
     */
    public static class ttError{
        public String msjinterno;
        public String msjusuario;

        public String getMsjinterno() {
            return msjinterno;
        }

        public void setMsjinterno(String msjinterno) {
            this.msjinterno = msjinterno;
        }

        public String getMsjusuario() {
            return msjusuario;
        }

        public void setMsjusuario(String msjusuario) {
            this.msjusuario = msjusuario;
        }
    }
}
