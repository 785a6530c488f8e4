/* Part of the stand-in for the company's servers (see ServidorEmpresa): the store API ("Nextbyn",
   base: ConexionPaises.servidor_api; plain JSON answers {"data": ..., "message": ..., "succeeded":
   ...}, which the app wraps as {"response": <answer>} before reading it).
     - POST api/Seguridad/autenticarAutorizarVendo and autenticarAutorizarPortal (multipart imei,
       email, idempresa): a plain sign-in that hands out a token, data {accessToken, tokenType,
       expiresIn}, to any email and device (the app sends an empty device id unless one was read
       by QR);
     - with "Authorization: bearer <token>" (else 401): POST api/Tiendas/insertarTienda (multipart
       idempresa, idsucursal, idcliente, email, razonsocial, envioautofe), POST
       api/Tiendas/asociarTienda (idtienda, idempresa, idcliente, envioautofe), GET
       api/Tiendas/recuperarListaTiendasPorClienteYEmpresa?idcliente&idempresa,
       recuperarListaTiendasPorEmailYEmpresa?email&idempresa, recuperarListaTiendasPorEmail?email
       (data: rows of clases.TiendaAPI). */
package servidor;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import servidor.ServidorEmpresa.Respuesta;

class ApiNextbyn {
    private final Almacen almacen;

    ApiNextbyn(ServidorEmpresa servidor) {
        this.almacen = servidor.almacen();
    }

    Respuesta manejar(Peticion p) {
        String ruta = String.join("/", p.segmentos);
        if (ruta.equals("api/Seguridad/autenticarAutorizarVendo") || ruta.equals("api/Seguridad/autenticarAutorizarPortal")) {
            JsonObject token = new JsonObject();
            token.addProperty("accessToken", almacen.nuevoToken(p.param("email")));
            token.addProperty("tokenType", "bearer");
            token.addProperty("expiresIn", 28800);
            return Respuesta.json(respuesta(token, "", true));
        }
        if (!ruta.startsWith("api/Tiendas/")) {
            return null;
        }
        if (!almacen.tokenValido(p.cabecera("Authorization"))) {
            return Respuesta.texto(401, "text/plain", "Token vencido o inexistente");
        }
        switch (ruta.substring("api/Tiendas/".length())) {
            case "insertarTienda": {
                JsonObject t = new JsonObject();
                t.addProperty("idempresa", p.param("idempresa"));
                t.addProperty("idSucursal", p.param("idsucursal"));
                t.addProperty("idcliente", p.param("idcliente"));
                t.addProperty("email", p.param("email"));
                t.addProperty("razonsocial", p.param("razonsocial"));
                t.addProperty("envioautofe", Boolean.parseBoolean(p.param("envioautofe")));
                return Respuesta.json(respuesta(almacen.insertarTienda(t), "Tienda creada", true));
            }
            case "asociarTienda": {
                JsonObject t = almacen.asociarTienda(p.param("idtienda"), p.param("idcliente"), p.param("idempresa"),
                        Boolean.parseBoolean(p.param("envioautofe")));
                return t == null ? Respuesta.json(respuesta(JsonNull.INSTANCE, "La tienda " + p.param("idtienda") + " no existe.", false))
                        : Respuesta.json(respuesta(t, "Tienda asociada", true));
            }
            case "recuperarListaTiendasPorClienteYEmpresa":
                return Respuesta.json(respuesta(almacen.tiendas(p.param("idcliente"), null, p.param("idempresa")), "", true));
            case "recuperarListaTiendasPorEmailYEmpresa":
                return Respuesta.json(respuesta(almacen.tiendas(null, p.param("email"), p.param("idempresa")), "", true));
            case "recuperarListaTiendasPorEmail":
                return Respuesta.json(respuesta(almacen.tiendas(null, p.param("email"), null), "", true));
            default:
                return null;
        }
    }

    private static JsonObject respuesta(JsonElement datos, String mensaje, boolean ok) {
        JsonObject r = new JsonObject();
        r.add("data", datos);
        r.addProperty("message", mensaje);
        r.addProperty("succeeded", ok);
        return r;
    }
}
