package chess.vendo.clases;

/**
 * Response of api/Seguridad/autenticarAutorizarVendo. The body the API returns,
 * {"data":{"accessToken":"..."}}, is wrapped by addStructResponseJson under the
 * key "response" before Gson reads it.
 */
public class ResponseAPI_AccessToken {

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
