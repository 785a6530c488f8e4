/* Part of the stand-in for the company's servers (see ServidorEmpresa): the status and log server
   (base: the preference keyed "http://push.chessdi.com.ar", the country's servidor_ada; plain
   JSON answers).
     - POST estadoactual/ws_estadoactual_token.php/estadoactual (form: the device's state sent by
       reportes.service.Scheduler): kept, the last one per device counts;
     - POST estadoactual/metodos/ws_logb2b.php/enviaLogOnline (reportes.network.BodyLogOnline):
       kept; answers {"success":true};
     - POST estadoactual/metodos/ws_logb2b.php/enviaBaseDatos (multipart imei, empresa,
       descempresa, vendedor, pkg and the file archivo: the database and logs zip of
       com.jalnelin.EnvioBaseDatos): kept (its fields, the file's name and size);
     - POST estadoactual/metodos/ws_obtener_listado_videos.php/ ({"producto": ..}): the tutorial
       videos (dao.VideosTutorialesDao rows), each marked seen once the app said so;
     - POST estadoactual/metodos/ws_guarda_ind_video.php/ (video_id, visto, leido ...): kept;
     - POST estadoactual/ws_verificarversion.php/verificarversion (form imei, idempresa, idprod):
       the version the data file names. */
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import servidor.ServidorEmpresa.Respuesta;

class Estado {
    private final Almacen almacen;

    Estado(ServidorEmpresa servidor) {
        this.almacen = servidor.almacen();
    }

    Respuesta manejar(Peticion p) {
        String ruta = String.join("/", p.segmentos);
        JsonObject r = new JsonObject();
        switch (ruta) {
            case "estadoactual/ws_estadoactual_token.php/estadoactual": {
                JsonObject estado = new JsonObject();
                for (Map.Entry<String, String> e : p.parametros.entrySet()) {
                    estado.addProperty(e.getKey(), e.getValue());
                }
                almacen.guardar("estados", estado);
                r.addProperty("result", "ok");
                r.addProperty("imei", p.param("imei"));
                return Respuesta.json(r);
            }
            case "estadoactual/metodos/ws_logb2b.php/enviaLogOnline": {
                JsonObject log = p.json();
                if (!log.has("msj")) {
                    return Respuesta.texto(400, "application/json", "{\"success\":false}");
                }
                almacen.guardar("logs", log);
                r.addProperty("success", true);
                return Respuesta.json(r);
            }
            case "estadoactual/metodos/ws_logb2b.php/enviaBaseDatos": {
                String[] archivo = p.archivos.get("archivo");
                if (archivo == null) {
                    return Respuesta.texto(400, "application/json", "{\"success\":false}");
                }
                JsonObject base = new JsonObject();
                for (Map.Entry<String, String> par : p.parametros.entrySet()) {
                    base.addProperty(par.getKey(), par.getValue());
                }
                base.addProperty("archivo", archivo[0]);
                base.addProperty("bytes", Long.parseLong(archivo[1]));
                almacen.guardar("bases", base);
                r.addProperty("success", true);
                return Respuesta.json(r);
            }
            case "estadoactual/metodos/ws_obtener_listado_videos.php":
                return Respuesta.json(videos());
            case "estadoactual/metodos/ws_guarda_ind_video.php":
                almacen.guardar("videos", p.json());
                r.addProperty("result", true);
                return Respuesta.json(r);
            case "estadoactual/ws_verificarversion.php/verificarversion": {
                JsonObject app = almacen.datos().getAsJsonObject("aplicacion");
                r.addProperty("idprod", p.param("idprod"));
                r.addProperty("version", Almacen.texto(app, "Version"));
                r.addProperty("obliga", Almacen.texto(app, "ObligaActualizacion"));
                return Respuesta.json(r);
            }
            default:
                return null;
        }
    }

    private JsonArray videos() {
        JsonArray lista = new JsonArray();
        List<JsonElement> vistos = almacen.recibidos("videos");
        JsonObject datos = almacen.datos();
        for (JsonElement e : datos.has("videos") ? datos.getAsJsonArray("videos") : new JsonArray()) {
            JsonObject v = e.getAsJsonObject();
            for (JsonElement visto : vistos) {
                JsonObject o = visto.getAsJsonObject();
                if (Almacen.texto(o, "video_id").equals(Almacen.texto(v, "video_id"))) {
                    v.addProperty("visto", Almacen.texto(o, "visto"));
                }
            }
            lista.add(v);
        }
        return lista;
    }
}
