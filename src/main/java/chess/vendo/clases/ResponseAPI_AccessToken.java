package chess.vendo.clases;

/**
 * Respuesta de api/Seguridad/autenticarAutorizarVendo. El cuerpo que devuelve la API,
 * {"data":{"accessToken":"..."}}, se envuelve con addStructResponseJson bajo la
 * clave "response" antes de leerlo con Gson.
 */
public class ResponseAPI_AccessToken {

    private Response response;

    /**
     * Un cuerpo nulo o vacio queda como respuesta sin datos.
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
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }
    }
}
