/* Part of the stand-in for the company's servers (see ServidorEmpresa): the data those servers
   keep, in memory. It starts from stubs/servidor/datos.json (countries, users, the company's
   tables in the app's own field names, the clients' open documents, stores, videos, the surveys,
   the deposit's movements) and keeps what the app sends: orders (which a deletion takes back),
   collections and receipts (which lower the documents' balance and stay as payments of their day),
   client edits (which change the client table), survey executions, positions, events, status
   reports, logs, the day's close, route orders, phones, contacts (which a deletion removes). Later
   reads are answered from here. */
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Almacen {
    private final JsonObject datos;
    private final JsonObject tablas;
    private final List<JsonObject> documentos = new ArrayList<>();
    private final List<JsonObject> tiendas = new ArrayList<>();
    private final List<JsonObject> pedidos = new ArrayList<>();
    private final List<JsonObject> pagos = new ArrayList<>();
    private final List<JsonObject> contactos = new ArrayList<>();
    private final List<JsonObject> movimientosDeposito = new ArrayList<>();
    private final Map<String, List<JsonElement>> recibidos = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> sesionesErp = new HashMap<>();
    private int siguienteCabecera = 5001;
    private int siguienteNroped = 1;
    private int siguienteCliente = 3001;
    private int siguienteTienda = 8001;

    Almacen(JsonObject datos) {
        this.datos = datos;
        this.tablas = datos.has("tablas") ? datos.getAsJsonObject("tablas") : new JsonObject();
        for (JsonElement e : arreglo(datos, "documentos")) {
            documentos.add(e.getAsJsonObject());
        }
        for (JsonElement e : arreglo(datos, "tiendas")) {
            tiendas.add(e.getAsJsonObject());
        }
        // A deposit movement's date is "dias" days before the day the server starts.
        for (JsonElement e : arreglo(datos, "movimientosDeposito")) {
            JsonObject m = e.getAsJsonObject();
            Date dia = new Date(System.currentTimeMillis() - (long) numero(m, "dias") * 24 * 3600 * 1000);
            m.addProperty("fecmov", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(dia));
            m.addProperty("fecstk", m.get("fecmov").getAsString());
            movimientosDeposito.add(m);
        }
    }

    static Almacen desdeArchivo(File archivo) throws IOException {
        String texto = new String(Files.readAllBytes(archivo.toPath()), StandardCharsets.UTF_8);
        return new Almacen(JsonParser.parseString(texto).getAsJsonObject());
    }

    private static JsonArray arreglo(JsonObject o, String nombre) {
        return o.has(nombre) && o.get(nombre).isJsonArray() ? o.getAsJsonArray(nombre) : new JsonArray();
    }

    static String texto(JsonObject o, String... nombres) {
        for (String n : nombres) {
            if (o.has(n) && !o.get(n).isJsonNull()) {
                return o.get(n).isJsonPrimitive() ? o.get(n).getAsString().trim() : o.get(n).toString();
            }
        }
        return "";
    }

    static double numero(JsonObject o, String... nombres) {
        String t = texto(o, nombres);
        t = t.contains(",") && t.contains(".") ? t.replace(".", "").replace(",", ".") : t.replace(",", ".");
        try {
            return t.isEmpty() ? 0 : Double.parseDouble(t);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String ahora(String formato) {
        return new SimpleDateFormat(formato, Locale.US).format(new Date());
    }

    /** A date as the app or the data file writes it (yyyy-MM-dd, yyyy/MM/dd, dd/MM/yyyy, with or
     *  without the time) as yyyy-MM-dd, which sorts as text; "" when it is not a date. */
    static String iso(String fecha) {
        String dia = fecha.trim().split("[ T]")[0];
        for (String formato : new String[]{"yyyy-MM-dd", "yyyy/MM/dd", "dd/MM/yyyy"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(formato, Locale.US);
                f.setLenient(false);
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(f.parse(dia));
            } catch (Exception e) {
                // the next format
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- what the app sends

    /** Keeps something the app sent, under a kind (logs, posiciones, cierres ...). */
    synchronized void guardar(String tipo, JsonElement elemento) {
        recibidos.computeIfAbsent(tipo, k -> new ArrayList<>()).add(elemento.deepCopy());
    }

    /** What the app sent of one kind, oldest first. */
    public synchronized List<JsonElement> recibidos(String tipo) {
        List<JsonElement> lista = new ArrayList<>();
        for (JsonElement e : recibidos.getOrDefault(tipo, new ArrayList<>())) {
            lista.add(e.deepCopy());
        }
        return lista;
    }

    // ---------------------------------------------------------------- reference data

    synchronized JsonObject datos() {
        return datos.deepCopy();
    }

    /** A copy of a table of the data file ("ttArticulos" ...); client rows carry their balance. */
    synchronized JsonArray tabla(String nombre) {
        JsonArray filas = arreglo(tablas, nombre).deepCopy();
        if (nombre.equals("ttClientes")) {
            for (JsonElement e : filas) {
                JsonObject c = e.getAsJsonObject();
                c.addProperty("sal", saldo(texto(c, "cli")));
            }
        }
        return filas;
    }

    /** A copy of a survey table of the data file (relevamientos: ttCensoV2, ttConsignasV2 ...). */
    synchronized JsonArray relevamientos(String nombre) {
        return datos.has("relevamientos") ? arreglo(datos.getAsJsonObject("relevamientos"), nombre).deepCopy() : new JsonArray();
    }

    /** Rows of a table that belong to one client (its field idcliente, cliente or cli). */
    synchronized JsonArray tablaDeCliente(String nombre, String cli) {
        JsonArray filas = new JsonArray();
        for (JsonElement e : tabla(nombre)) {
            if (texto(e.getAsJsonObject(), "idcliente", "cliente", "cli").equals(cli)) {
                filas.add(e);
            }
        }
        return filas;
    }

    /** Rows of a table that belong to one seller (its field idvendedor). */
    synchronized JsonArray tablaDeVendedor(String nombre, String idvendedor) {
        JsonArray filas = new JsonArray();
        for (JsonElement e : tabla(nombre)) {
            if (texto(e.getAsJsonObject(), "idvendedor").equals(idvendedor)) {
                filas.add(e);
            }
        }
        return filas;
    }

    /** The user of an email, or null. */
    synchronized JsonObject usuario(String email) {
        for (JsonElement e : arreglo(datos, "usuarios")) {
            JsonObject u = e.getAsJsonObject();
            if (texto(u, "email").equalsIgnoreCase(email.trim())) {
                return u.deepCopy();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- clients

    /**
     * A client edit or a new client (rows of the app's ClienteVo): an existing code updates the
     * client row's fields of the same name (nombre also goes to nom); an empty code or "0" adds a
     * client with a new code. Returns the client's code.
     */
    synchronized String actualizarCliente(JsonObject vo) {
        JsonArray clientes = arreglo(tablas, "ttClientes");
        if (!tablas.has("ttClientes")) {
            tablas.add("ttClientes", clientes);
        }
        String cli = texto(vo, "cli");
        JsonObject fila = null;
        for (JsonElement e : clientes) {
            if (!cli.isEmpty() && texto(e.getAsJsonObject(), "cli").equals(cli)) {
                fila = e.getAsJsonObject();
            }
        }
        if (fila == null) {
            cli = String.valueOf(siguienteCliente++);
            fila = new JsonObject();
            fila.addProperty("cli", cli);
            fila.addProperty("idc", cli);
            clientes.add(fila);
        }
        for (Map.Entry<String, JsonElement> campo : vo.entrySet()) {
            if (!campo.getKey().equals("cli") && !campo.getValue().isJsonNull()) {
                fila.add(campo.getKey(), campo.getValue());
            }
        }
        if (vo.has("nombre")) {
            fila.add("nom", vo.get("nombre"));
        }
        guardar("clientes", fila);
        return cli;
    }

    /**
     * Keeps the route order the app sent (rows of clases.OrdenCliVo {cli, itc, rut} in any of the
     * body's arrays): each client's position goes to its itc, the field the route is sorted by.
     */
    synchronized void ordenarClientes(JsonObject cuerpo) {
        for (Map.Entry<String, JsonElement> arreglo : cuerpo.entrySet()) {
            if (!arreglo.getValue().isJsonArray()) {
                continue;
            }
            for (JsonElement e : arreglo.getValue().getAsJsonArray()) {
                if (!e.isJsonObject() || texto(e.getAsJsonObject(), "itc", "orden").isEmpty()) {
                    continue;
                }
                JsonObject o = e.getAsJsonObject();
                for (JsonElement c : arreglo(tablas, "ttClientes")) {
                    if (texto(c.getAsJsonObject(), "cli").equals(texto(o, "cli", "idcliente", "codcli"))) {
                        c.getAsJsonObject().addProperty("itc", (int) numero(o, "itc", "orden"));
                    }
                }
            }
        }
        guardar("ordenes", cuerpo);
    }

    // ---------------------------------------------------------------- orders

    /**
     * An order: its header and lines (the read shape, CabeceraSrv_nuevo / LineaPedidoSrv_nuevo,
     * or the app's dao names: cli, id, precioProducto ...). It gets a server header id and an
     * order number; the header keeps the app's own id as idorigen. Returns the stored header.
     */
    synchronized JsonObject registrarPedido(JsonObject cabecera, JsonArray lineas, String imei, String vendedor) {
        JsonObject cab = cabecera.deepCopy();
        String idCab = String.valueOf(siguienteCabecera++);
        if (!cab.has("idorigen")) {
            cab.addProperty("idorigen", texto(cabecera, "identificador", "idCab", "idcab", "id"));
        }
        cab.addProperty("idCab", idCab);
        cab.addProperty("idcab", idCab);
        cab.addProperty("idcli", texto(cabecera, "idcli", "cli", "codcli", "idcliente"));
        cab.addProperty("nroped", siguienteNroped++);
        if (!cab.has("ent")) {
            cab.addProperty("ent", texto(cabecera, "fechaEntrega", "fecha_entrega"));
        }
        cab.addProperty("fechahoraguardado", ahora("dd/MM/yyyy HH:mm:ss"));
        cab.addProperty("imei", imei);
        cab.addProperty("vendedor", vendedor);
        JsonArray lins = new JsonArray();
        double total = 0;
        int n = 1;
        for (JsonElement e : lineas) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            String idlin = texto(l, "idlin", "idLin");
            if (idlin.isEmpty() || idlin.equals("0")) {
                idlin = String.valueOf(n);
            }
            n++;
            l.addProperty("idlin", idlin);
            l.addProperty("idLin", idlin);
            l.addProperty("idCab", idCab);
            l.addProperty("idcab", idCab);
            l.addProperty("nroped", cab.get("nroped").getAsInt());
            double precio = numero(l, "precioproducto", "precioProducto", "pre", "val");
            l.addProperty("precioproducto", precio);
            l.addProperty("precioProducto", precio);
            double importe = numero(l, "totfin", "totalLinea", "importe_neto", "importe_final");
            if (importe == 0) {
                importe = precio * numero(l, "cantidad");
            }
            l.addProperty("totfin", importe);
            l.addProperty("importe_neto", importe);
            total += importe;
            lins.add(l);
        }
        if (numero(cab, "total") == 0) {
            cab.addProperty("total", total);
        }
        cab.add("lineas", lins);
        pedidos.add(cab);
        guardar("pedidos", cab);
        return cab.deepCopy();
    }

    /** The client's orders as the app reads them back: ttCab, ttLin and one ttDet row a line. */
    synchronized JsonObject pedidosDeCliente(String cli) {
        JsonArray cabs = new JsonArray();
        JsonArray lins = new JsonArray();
        JsonArray dets = new JsonArray();
        for (JsonObject p : pedidos) {
            if (!cli.isEmpty() && !texto(p, "idcli").equals(cli)) {
                continue;
            }
            JsonObject cab = p.deepCopy();
            JsonArray lineas = cab.remove("lineas").getAsJsonArray();
            cabs.add(cab);
            for (JsonElement e : lineas) {
                JsonObject l = e.getAsJsonObject();
                lins.add(l);
                JsonObject d = new JsonObject();
                d.addProperty("idcab", Integer.parseInt(texto(l, "idcab")));
                d.addProperty("idlin", Integer.parseInt(texto(l, "idlin")));
                d.addProperty("iddet", 1);
                d.addProperty("codpromo", (int) numero(l, "codpromo", "codPromo"));
                d.addProperty("bonificacion", numero(l, "bonificacion"));
                d.addProperty("tipolin", texto(l, "tipoLin", "tipolin").isEmpty() ? "N" : texto(l, "tipoLin", "tipolin"));
                dets.add(d);
            }
        }
        JsonObject r = new JsonObject();
        r.add("ttCab", cabs);
        r.add("ttLin", lins);
        r.add("ttDet", dets);
        return r;
    }

    /**
     * Takes back an order (vendo_eliminarPedido): the stored one of that server header id (or, when
     * none has it, of that app id, idorigen) leaves the orders and the ones received. Returns it, or
     * null when there is none.
     */
    synchronized JsonObject eliminarPedido(String idCab, String idorigen) {
        JsonObject eliminado = null;
        for (JsonObject p : pedidos) {
            if (texto(p, "idCab").equals(idCab) || (eliminado == null && !idorigen.isEmpty() && texto(p, "idorigen").equals(idorigen))) {
                eliminado = p;
            }
        }
        if (eliminado != null) {
            pedidos.remove(eliminado);
            String id = texto(eliminado, "idCab");
            recibidos.getOrDefault("pedidos", new ArrayList<>()).removeIf(e -> texto(e.getAsJsonObject(), "idCab").equals(id));
        }
        return eliminado;
    }

    /** Copies of the orders held, each with its lines under lineas. */
    synchronized List<JsonObject> pedidos() {
        List<JsonObject> lista = new ArrayList<>();
        for (JsonObject p : pedidos) {
            lista.add(p.deepCopy());
        }
        return lista;
    }

    // ---------------------------------------------------------------- balances and collections

    static String nombreDocumento(JsonObject d) {
        return String.format(Locale.US, "%s %s %04d-%08d", texto(d, "iddocu"), texto(d, "letra"),
                (int) numero(d, "serie"), (int) numero(d, "nrodoc"));
    }

    /** The client's documents with a balance (copies, each with its name under dco). */
    synchronized List<JsonObject> documentos(String cli) {
        List<JsonObject> lista = new ArrayList<>();
        for (JsonObject d : documentos) {
            if ((cli.isEmpty() || texto(d, "cli").equals(cli)) && numero(d, "sal") > 0.004) {
                JsonObject c = d.deepCopy();
                c.addProperty("dco", nombreDocumento(d));
                lista.add(c);
            }
        }
        return lista;
    }

    /** Whether the client has a document of that name. */
    synchronized boolean esDocumento(String cli, String dco) {
        for (JsonObject d : documentos) {
            if (texto(d, "cli").equals(cli) && nombreDocumento(d).equals(dco)) {
                return true;
            }
        }
        return false;
    }

    /** What the client owes: the sum of its documents' balances. */
    synchronized double saldo(String cli) {
        double s = 0;
        for (JsonObject d : documentos) {
            if (texto(d, "cli").equals(cli)) {
                s += numero(d, "sal");
            }
        }
        return Math.round(s * 100) / 100.0;
    }

    /**
     * A payment of importe on the client's document named dco (or, with an empty name, on its
     * oldest documents in turn). What is left over stays as an advance, a document with a
     * negative balance. The payment stays as one of its day. Returns the amount applied to documents.
     */
    synchronized double cobrar(String cli, String dco, double importe) {
        double resto = importe;
        for (JsonObject d : documentos) {
            if (resto <= 0.004) {
                break;
            }
            if (!texto(d, "cli").equals(cli) || (!dco.isEmpty() && !nombreDocumento(d).equals(dco))) {
                continue;
            }
            double sal = numero(d, "sal");
            double aplicado = Math.min(sal, resto);
            if (aplicado > 0) {
                d.addProperty("sal", Math.round((sal - aplicado) * 100) / 100.0);
                resto -= aplicado;
            }
        }
        JsonObject pago = new JsonObject();
        pago.addProperty("cli", cli);
        pago.addProperty("fecha", ahora("yyyy-MM-dd"));
        pago.addProperty("referencia", dco.isEmpty() ? "A cuenta" : dco);
        pago.addProperty("importe", importe);
        pagos.add(pago);
        if (resto > 0.004) {
            JsonObject anticipo = new JsonObject();
            anticipo.addProperty("cli", cli);
            anticipo.addProperty("iddocu", "ANT");
            anticipo.addProperty("letra", "X");
            anticipo.addProperty("serie", 1);
            anticipo.addProperty("nrodoc", documentos.size() + 1);
            anticipo.addProperty("cbt", "ANT");
            anticipo.addProperty("emi", ahora("dd/MM/yyyy"));
            anticipo.addProperty("tot", -resto);
            anticipo.addProperty("sal", -Math.round(resto * 100) / 100.0);
            documentos.add(anticipo);
        }
        return importe - resto;
    }

    /** Copies of the payments received ({cli, fecha yyyy-MM-dd, referencia, importe}), oldest first. */
    synchronized List<JsonObject> pagos() {
        List<JsonObject> lista = new ArrayList<>();
        for (JsonObject p : pagos) {
            lista.add(p.deepCopy());
        }
        return lista;
    }

    /**
     * The client's current-account ledger from desde to hasta (yyyy-MM-dd), in the ERP's rows
     * (eMayorAdmDeudores): first the balance before desde, then each document on its issue date
     * (debe: its total) and each payment on its day (haber), by date, with the running balance.
     * Advances are left out as documents: their payment is the entry.
     */
    synchronized JsonArray mayor(String cli, String desde, String hasta, String empresa) {
        List<JsonObject> movimientos = new ArrayList<>();
        for (JsonObject d : documentos) {
            if (texto(d, "cli").equals(cli) && numero(d, "tot") > 0) {
                movimientos.add(asiento(iso(texto(d, "emi")), texto(d, "cbt"), nombreDocumento(d), empresa, numero(d, "tot"), 0));
            }
        }
        for (JsonObject p : pagos) {
            if (texto(p, "cli").equals(cli)) {
                movimientos.add(asiento(texto(p, "fecha"), "Cobranza", texto(p, "referencia"), empresa, 0, numero(p, "importe")));
            }
        }
        movimientos.sort((a, b) -> texto(a, "ttfec").compareTo(texto(b, "ttfec")));
        double saldo = 0;
        for (JsonObject m : movimientos) {
            if (texto(m, "ttfec").compareTo(desde) < 0) {
                saldo += numero(m, "debe") - numero(m, "haber");
            }
        }
        JsonArray filas = new JsonArray();
        JsonObject inicial = asiento(desde, "Saldo inicial", "", empresa, 0, 0);
        inicial.addProperty("saldo", Math.round(saldo * 100) / 100.0);
        filas.add(inicial);
        for (JsonObject m : movimientos) {
            String dia = texto(m, "ttfec");
            if (dia.compareTo(desde) >= 0 && dia.compareTo(hasta) <= 0) {
                saldo += numero(m, "debe") - numero(m, "haber");
                m.addProperty("saldo", Math.round(saldo * 100) / 100.0);
                filas.add(m);
            }
        }
        return filas;
    }

    private static JsonObject asiento(String fecha, String dsdocu, String referencia, String empresa, double debe, double haber) {
        JsonObject a = new JsonObject();
        a.addProperty("ttfec", fecha);
        a.addProperty("dsdocu", dsdocu);
        a.addProperty("referencia", referencia);
        a.addProperty("nombre", empresa);
        a.addProperty("debe", debe);
        a.addProperty("haber", haber);
        return a;
    }

    // ---------------------------------------------------------------- contacts

    /** Keeps a client's contact ({codcli, mail ...}), replacing the one of the same mail. */
    synchronized void guardarContacto(JsonObject contacto) {
        eliminarContacto(texto(contacto, "codcli"), texto(contacto, "mail"));
        contactos.add(contacto.deepCopy());
        guardar("contactos", contacto);
    }

    /** Copies of the client's contacts. */
    synchronized JsonArray contactosDeCliente(String cli) {
        JsonArray lista = new JsonArray();
        for (JsonObject c : contactos) {
            if (texto(c, "codcli").equals(cli)) {
                lista.add(c.deepCopy());
            }
        }
        return lista;
    }

    /** Removes the client's contact of that mail; whether there was one. */
    synchronized boolean eliminarContacto(String cli, String mail) {
        return contactos.removeIf(c -> texto(c, "codcli").equals(cli) && texto(c, "mail").equalsIgnoreCase(mail.trim()));
    }

    // ---------------------------------------------------------------- deposit movements

    /**
     * The deposit movements (reloads) of a seller on a day (yyyy-MM-dd): copies of the movements
     * of the data file, each with its lines under lineas.
     */
    synchronized List<JsonObject> movimientosDeposito(String empresa, String sucursal, String vendedor, String dia) {
        List<JsonObject> lista = new ArrayList<>();
        for (JsonObject m : movimientosDeposito) {
            if (texto(m, "idempresa").equals(empresa) && texto(m, "idsucursal").equals(sucursal)
                    && texto(m, "idvendedor").equals(vendedor) && iso(texto(m, "fecmov")).equals(dia)) {
                lista.add(m.deepCopy());
            }
        }
        return lista;
    }

    // ---------------------------------------------------------------- stores (api/Tiendas)

    synchronized JsonArray tiendas(String cli, String email, String empresa) {
        JsonArray lista = new JsonArray();
        for (JsonObject t : tiendas) {
            if ((cli == null || texto(t, "idcliente").equals(cli))
                    && (email == null || texto(t, "email").equalsIgnoreCase(email))
                    && (empresa == null || empresa.isEmpty() || texto(t, "idempresa").equals(empresa))) {
                lista.add(t.deepCopy());
            }
        }
        return lista;
    }

    synchronized JsonObject insertarTienda(JsonObject tienda) {
        JsonObject t = tienda.deepCopy();
        t.addProperty("idtienda", siguienteTienda++);
        t.addProperty("fecAlta", ahora("yyyy-MM-dd'T'HH:mm:ss"));
        tiendas.add(t);
        guardar("tiendas", t);
        return t.deepCopy();
    }

    /** Joins the store to a client (a copy of the store under that client); null if unknown. */
    synchronized JsonObject asociarTienda(String idtienda, String cli, String empresa, boolean envioautofe) {
        for (JsonObject t : new ArrayList<>(tiendas)) {
            if (texto(t, "idtienda").equals(idtienda)) {
                JsonObject a = t.deepCopy();
                a.addProperty("idcliente", cli);
                a.addProperty("idempresa", empresa);
                a.addProperty("envioautofe", envioautofe);
                tiendas.add(a);
                guardar("tiendas", a);
                return a.deepCopy();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- sessions

    synchronized String nuevoToken(String email) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, email);
        return token;
    }

    synchronized boolean tokenValido(String autorizacion) {
        if (autorizacion == null) {
            return false;
        }
        String t = autorizacion.trim();
        if (t.toLowerCase(Locale.US).startsWith("bearer ")) {
            t = t.substring(7).trim();
        }
        return tokens.containsKey(t);
    }

    synchronized String nuevaSesionErp(String usuario) {
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
        sesionesErp.put(id, usuario);
        return id;
    }

    synchronized boolean sesionErpValida(String id) {
        return sesionesErp.containsKey(id);
    }
}
