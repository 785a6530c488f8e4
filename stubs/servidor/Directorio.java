/* Part of the stand-in for the company's servers (see ServidorEmpresa): the country directory
   (POST WSRest.svc/conexiones_pais/aplicacion/vendo, read by ActividadPaises: JSON inside an XML
   string element, {"ttConexionPaises":[{cod, descripcion, servidor_rest, servidor_ada,
   servidor_archivo, url_bandera}]}), its list form (aplicacion_url/aplicacion/pido, read by the
   RecuperarPaises interface as a list of ttConexionPaises), the version check
   (WSRest.svc/obtenerVersionadoAplicacion/aplicacion/vendo, read by Cliente: {"ttAplicacion":
   [{Version, ObligaActualizacion}]}) and the countries' flags (a plain image each, one colour
   a country). Every country's servers are this server. */
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

class Directorio {
    private final ServidorEmpresa servidor;

    Directorio(ServidorEmpresa servidor) {
        this.servidor = servidor;
    }

    boolean esSuyo(Peticion p) {
        return p.segmentos.contains("conexiones_pais") || p.segmentos.contains("aplicacion_url")
                || p.segmentos.contains("obtenerVersionadoAplicacion");
    }

    ServidorEmpresa.Respuesta manejar(Peticion p) {
        JsonObject datos = servidor.almacen().datos();
        if (p.segmentos.contains("obtenerVersionadoAplicacion")) {
            JsonArray app = new JsonArray();
            if (datos.has("aplicacion")) {
                app.add(datos.get("aplicacion"));
            }
            return ServidorEmpresa.Respuesta.xml(ServidorEmpresa.tt("ttAplicacion", app));
        }
        boolean lista = p.segmentos.contains("aplicacion_url");
        JsonArray paises = new JsonArray();
        String base = servidor.url();
        for (JsonElement e : datos.getAsJsonArray("paises")) {
            JsonObject pais = e.getAsJsonObject();
            JsonObject c = new JsonObject();
            c.add("cod", pais.get("cod"));
            c.add("descripcion", pais.get("descripcion"));
            c.addProperty(lista ? "servidor_nextbyn" : "servidor_rest", base);
            c.addProperty("servidor_ada", base);
            c.addProperty(lista ? "url_imagen" : "servidor_archivo", base + "/archivos/");
            if (!lista) {
                c.addProperty("url_bandera", base + "/banderas/" + Almacen.texto(pais, "bandera") + ".jpg");
            }
            paises.add(c);
        }
        if (lista) {
            return ServidorEmpresa.Respuesta.json(paises);
        }
        return ServidorEmpresa.Respuesta.xml(ServidorEmpresa.tt("ttConexionPaises", paises));
    }

    /** GET banderas/{name}.jpg: a 32x20 JPEG of one colour taken from the name. */
    ServidorEmpresa.Respuesta bandera(Peticion p) throws IOException {
        String nombre = p.segmentos.size() > 1 ? p.segmentos.get(1) : "";
        BufferedImage img = new BufferedImage(32, 20, BufferedImage.TYPE_INT_RGB);
        int color = Color.HSBtoRGB((nombre.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 20; y++) {
                img.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return new ServidorEmpresa.Respuesta(200, "image/jpeg", out.toByteArray());
    }
}
