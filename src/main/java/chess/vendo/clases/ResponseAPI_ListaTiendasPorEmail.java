package chess.vendo.clases;

import java.util.List;

/**
 * Respuesta de las consultas de tiendas de api/Tiendas (por cliente, por email). El cuerpo que
 * devuelve la API, {"data":[ {tienda}, ... ]} con los campos de TiendaAPI, se
 * envuelve con addStructResponseJson bajo la clave "response" antes de leerlo con Gson.
 */
public class ResponseAPI_ListaTiendasPorEmail {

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
        private List<TiendaAPI> data;

        public List<TiendaAPI> getData() {
            return data;
        }
    }
}
