/* Stand-in for the company's servers, which can't be had here: one small HTTP server on the
   loopback interface answering the paths and methods the app calls, in the shapes its classes
   read and write. Roles (each in its own class):
     - Directorio: the country directory (WSRest.svc/conexiones_pais), the version check and flags;
     - Portal: the portal/middleware vendo_* services, the licence check, the tracking server;
     - Erp: the ERP (RestMiddleware .p services, web/api Recibos, saldocliente, rutas, the
       j_spring_security_check sign-in);
     - ApiNextbyn: the store API (api/Seguridad, api/Tiendas);
     - Estado: the status and log server (estadoactual php paths, videos, version).
   Its data lives in memory (Almacen), loaded from stubs/servidor/datos.json (or the file named by
   the system property servidor.datos). The app reaches it through its own settings: the country
   directory answers this server's address as each country's servers, the company rows it hands
   out name it as portal, ERP and tracking server, and the fixed addresses the app names go through
   the system property vendo.servidor (the base URL of this server).
   Start: java -cp <classes and gson> servidor.ServidorEmpresa [port]  (prints its base URL). */
package servidor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServidorEmpresa {
    static final String HOST = "127.0.0.1";
    static final Gson GSON = new Gson();

    private final HttpServer http;
    private final ExecutorService hilos;
    private final Almacen almacen;
    private final Directorio directorio;
    private final Portal portal;
    private final Erp erp;
    private final ApiNextbyn api;
    private final Estado estado;

    private ServidorEmpresa(int puerto, Almacen almacen) throws IOException {
        this.almacen = almacen;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), puerto), 0);
        directorio = new Directorio(this);
        portal = new Portal(this);
        erp = new Erp(this);
        api = new ApiNextbyn(this);
        estado = new Estado(this);
        http.createContext("/", this::manejar);
        hilos = Executors.newFixedThreadPool(4);
        http.setExecutor(hilos);
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0: any free one) with the data file of stubs/servidor. */
    public static ServidorEmpresa iniciar(int puerto) throws IOException {
        File datos = new File(System.getProperty("servidor.datos", "stubs/servidor/datos.json"));
        return new ServidorEmpresa(puerto, Almacen.desdeArchivo(datos));
    }

    public int puerto() {
        return http.getAddress().getPort();
    }

    /** Base URL of this server, e.g. http://127.0.0.1:8765 */
    public String url() {
        return "http://" + HOST + ":" + puerto();
    }

    public Almacen almacen() {
        return almacen;
    }

    public void detener() {
        http.stop(0);
        hilos.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ServidorEmpresa s = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(s.url());
    }

    private void manejar(HttpExchange intercambio) throws IOException {
        Respuesta r;
        try {
            Peticion p = new Peticion(intercambio);
            List<String> s = p.segmentos;
            String primero = s.isEmpty() ? "" : s.get(0);
            switch (primero) {
                case "RestMiddleware":
                case "web":
                case "static":
                    r = erp.manejar(p);
                    break;
                case "api":
                    r = api.manejar(p);
                    break;
                case "estadoactual":
                    r = estado.manejar(p);
                    break;
                case "banderas":
                    r = directorio.bandera(p);
                    break;
                case "avance":
                    r = portal.pdfAvance(p);
                    break;
                case "tablero":
                    r = portal.tablero(p);
                    break;
                default:
                    r = directorio.esSuyo(p) ? directorio.manejar(p) : portal.manejar(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = Respuesta.texto(500, "text/plain", String.valueOf(e));
        }
        if (r == null) {
            r = Respuesta.texto(404, "text/plain", "No existe " + intercambio.getRequestURI());
        }
        for (String[] c : r.cabeceras) {
            intercambio.getResponseHeaders().add(c[0], c[1]);
        }
        intercambio.getResponseHeaders().set("Content-Type", r.tipo);
        intercambio.sendResponseHeaders(r.codigo, r.cuerpo.length == 0 ? -1 : r.cuerpo.length);
        try (OutputStream out = intercambio.getResponseBody()) {
            out.write(r.cuerpo);
        }
    }

    // ---------------------------------------------------------------- answers

    /** One HTTP answer. */
    static class Respuesta {
        final int codigo;
        final String tipo;
        final byte[] cuerpo;
        final java.util.List<String[]> cabeceras = new java.util.ArrayList<>();

        Respuesta(int codigo, String tipo, byte[] cuerpo) {
            this.codigo = codigo;
            this.tipo = tipo;
            this.cuerpo = cuerpo;
        }

        static Respuesta texto(int codigo, String tipo, String texto) {
            return new Respuesta(codigo, tipo + "; charset=utf-8", texto.getBytes(StandardCharsets.UTF_8));
        }

        /** Plain JSON (the ERP, the store API, the status server). */
        static Respuesta json(JsonElement json) {
            return texto(200, "application/json", json.toString());
        }

        /** The portal's (WCF) way: the JSON text travels as one JSON string. */
        static Respuesta wcf(JsonElement json) {
            return texto(200, "application/json", GSON.toJson(json.toString()));
        }

        /** The country directory's way: the JSON text inside an XML string element. */
        static Respuesta xml(JsonElement json) {
            return texto(200, "application/xml",
                    "<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">" + json + "</string>");
        }

        Respuesta cabecera(String nombre, String valor) {
            cabeceras.add(new String[]{nombre, valor});
            return this;
        }
    }

    // ---------------------------------------------------------------- tt tables

    /** {"nombre":[filas]} */
    static JsonObject tt(String nombre, JsonArray filas) {
        JsonObject o = new JsonObject();
        o.add(nombre, filas);
        return o;
    }

    static JsonArray fila(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** {"ttOK":[{"msj":msj}]} */
    static JsonObject ok(String msj) {
        JsonObject o = new JsonObject();
        o.addProperty("msj", msj);
        return tt("ttOK", fila(o));
    }

    /** {"ttErr":[{"msg":msj,"msj":msj}]}: the app reads the message as ErrorVO.msg or ttErr.msj. */
    static JsonObject error(String msj) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", msj);
        o.addProperty("msj", msj);
        return tt("ttErr", fila(o));
    }

    /** The first array of the body among the names given (an empty one when none). */
    static JsonArray arreglo(JsonObject cuerpo, String... nombres) {
        for (String n : nombres) {
            if (cuerpo.has(n) && cuerpo.get(n).isJsonArray()) {
                return cuerpo.getAsJsonArray(n);
            }
        }
        return new JsonArray();
    }
}
