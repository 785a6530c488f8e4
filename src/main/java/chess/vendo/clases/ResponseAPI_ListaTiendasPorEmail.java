package chess.vendo.clases;

import java.util.List;

/**
 * Response of the store queries of api/Tiendas (by client, by email). The body the API
 * returns, {"data":[ {tienda}, ... ]} with the fields of TiendaAPI, is
 * wrapped by addStructResponseJson under the key "response" before Gson reads it.
 */
public class ResponseAPI_ListaTiendasPorEmail {

    private Response response;

    /**
     * A null or empty body becomes a response without data.
     */
    public static String addStructResponseJson(String cuerpo) {
        if (cuerpo == null || cuerpo.trim().isEmpty()) {
            cuerpo = "{}";
        }
        return "{\"response\":" + cuerpo + "}";
    }

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private List<TiendaAPI> data;

        public List<TiendaAPI> getData() {
            return data;
        }
    }
}
