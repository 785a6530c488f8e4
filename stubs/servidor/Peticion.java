/* Part of the stand-in for the company's servers (see ServidorEmpresa): one HTTP request as the
   app sends it, read once. The path's segments come URL-decoded and without empty ones (the app
   writes "//" in some bases); the parameters are gathered from the path's name/value pairs
   (".../idempresa/109/idvendedor/1001"), the query, a url-encoded form or a multipart form. */
package servidor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Peticion {
    final String metodo;
    final List<String> segmentos = new ArrayList<>();
    /** All segments, empty ones too (an empty value still takes its place in a name/value pair). */
    private final List<String> todos = new ArrayList<>();
    final Map<String, String> parametros = new HashMap<>();
    final String cuerpo;
    private final byte[] bytes;
    /** Files of a multipart form: part name -> {file name, size in bytes}. */
    final Map<String, String[]> archivos = new HashMap<>();
    final HttpExchange intercambio;

    Peticion(HttpExchange intercambio) throws IOException {
        this.intercambio = intercambio;
        this.metodo = intercambio.getRequestMethod();
        java.net.URI uri = intercambio.getRequestURI();
        String ruta = uri.getRawPath();
        if (uri.getScheme() == null && uri.getRawAuthority() != null) {
            // "//estadoactual/..." (a base ending in "//") reads as an authority: it is a path.
            ruta = "/" + uri.getRawAuthority() + ruta;
        }
        for (String s : ruta.split("/", -1)) {
            todos.add(decodificar(s));
            if (!s.isEmpty()) {
                segmentos.add(decodificar(s));
            }
        }
        leerPares(intercambio.getRequestURI().getRawQuery());
        bytes = leer(intercambio.getRequestBody());
        cuerpo = new String(bytes, StandardCharsets.UTF_8);
        String tipo = cabecera("Content-Type");
        if (tipo != null && tipo.startsWith("application/x-www-form-urlencoded")) {
            leerPares(cuerpo);
        } else if (tipo != null && tipo.startsWith("multipart/form-data")) {
            leerMultipart(tipo);
        }
    }

    String cabecera(String nombre) {
        return intercambio.getRequestHeaders().getFirst(nombre);
    }

    /** Value of a parameter, trimmed ("" when absent: the app sends " " for empty path parts). */
    String param(String nombre) {
        String v = parametros.get(nombre);
        return v == null ? "" : v.trim();
    }

    /** Takes the path's name/value pairs that follow the segment named. */
    void paresDespuesDe(String segmento) {
        int desde = todos.indexOf(segmento) + 1;
        for (int i = desde; desde > 0 && i + 1 < todos.size(); i += 2) {
            parametros.put(todos.get(i), todos.get(i + 1));
        }
    }

    /** The body as a JSON object, or an empty one when it is not one. */
    JsonObject json() {
        try {
            JsonElement e = JsonParser.parseString(cuerpo);
            if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
                e = JsonParser.parseString(e.getAsString());
            }
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception ex) {
            return new JsonObject();
        }
    }

    /** The value of the cookie named, or null. */
    String cookie(String nombre) {
        List<String> cookies = intercambio.getRequestHeaders().get("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String linea : cookies) {
            for (String c : linea.split(";")) {
                String[] nv = c.trim().split("=", 2);
                if (nv.length == 2 && nv[0].equals(nombre)) {
                    return nv[1];
                }
            }
        }
        return null;
    }

    private void leerPares(String texto) {
        if (texto == null || texto.isEmpty()) {
            return;
        }
        for (String par : texto.split("&")) {
            String[] nv = par.split("=", 2);
            parametros.put(decodificarForm(nv[0]), nv.length > 1 ? decodificarForm(nv[1]) : "");
        }
    }

    private void leerMultipart(String tipo) {
        int i = tipo.indexOf("boundary=");
        if (i < 0) {
            return;
        }
        String limite = "--" + tipo.substring(i + 9).replace("\"", "").trim();
        // Read byte for byte (ISO-8859-1) so that files keep their size; text goes back to UTF-8.
        for (String parte : new String(bytes, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(limite))) {
            int fin = parte.indexOf("\r\n\r\n");
            int n = parte.indexOf("name=\"");
            if (fin < 0 || n < 0 || n > fin) {
                continue;
            }
            String nombre = parte.substring(n + 6, parte.indexOf('"', n + 6));
            String valor = parte.substring(fin + 4);
            if (valor.endsWith("\r\n")) {
                valor = valor.substring(0, valor.length() - 2);
            }
            int f = parte.indexOf("filename=\"");
            if (f >= 0 && f < fin) {
                archivos.put(nombre, new String[]{parte.substring(f + 10, parte.indexOf('"', f + 10)), String.valueOf(valor.length())});
            } else {
                parametros.put(nombre, new String(valor.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] leer(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    private static String decodificar(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String decodificarForm(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
