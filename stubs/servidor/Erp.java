/* Part of the stand-in for the company's servers (see ServidorEmpresa): the company's ERP (base:
   http://<Empresa.servidorerp>:<Empresa.puertoerp>; plain JSON answers).
     - RestMiddleware/rest/moviles/modulo/../versionsrv/../servicio/<x>/imei/../sucursal/../
       vendedor/../pass/../version/../serviciosrv/../extra/.. (POST, body text): envcobranza.p (a
       collection: {"ttCob":[CobranzaVO],"ttDsl":[DetalleCobranzaVO]}, lowers the documents paid,
       each named in dco or cbt),
       obtsaldocc.p (the open documents as ttDsl rows of dao.DetalleCobranza and each client's
       balance as ttSal rows of dao.SaldoCobranza), envcierre.p (the day's close), envclientes.p
       (a client, {"ttCli":[..]}; answered with the stored client, its code in cli, as ttCli),
       actualizar.p with serviciosrv loc (ttLocalidad of a postal code), obtenerUltimaOperacion
       (extra: the client; its orders as ttCab/ttLin/ttDet) and the route reorder
       (.../clientepos/../clientesel/../ran/../isposarriba/..);
     - static/auth/j_spring_security_check (form j_username/j_password, the company's UsuarioERP/ContrasenaERP):
       a session cookie, which the web/api paths below require (all but Stock/obtenerStock);
     - web/api/vendo/v1/Recibos/registrarRecibo (PUT {"dsRegistrarRecibo":{ttRecibos,
       ttComprobantes}}), web/api/vendo/v1/Recibos/obtenerSaldo (PUT, a client: clases.ResponseErp
       {eSaldoCli, eLincred, eDetalleSaldo, ttOK}, dates as yyyy-MM-dd),
       web/api/vendo/v1/rutas/actualizarOrdenClientes (POST, the route order), and the PUT queries of
       EnviarMovimientosVendedor ({"request":{..}}, answered {"response":{..}}):
       web/pdo/wsfvv1/saldocliente/obtenerMayorPorFecha (the client's ledger between two dates,
       eMayorAdmDeudores), web/api/vendo/v1/Stock/obtenerStock (the deposit's stock, eStock: the data
       file's less the orders received) and web/api/vendo/v1/Caja/obtenerRendicion (the seller's cash
       between two dates, eDetCaja). */
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import servidor.ServidorEmpresa.Respuesta;

class Erp {
    private static final String SESION = "JSESSIONID";
    private static final String MAYOR = "web/pdo/wsfvv1/saldocliente/obtenerMayorPorFecha";
    private final Almacen almacen;
    private int siguienteRecibo = 1;

    Erp(ServidorEmpresa servidor) {
        this.almacen = servidor.almacen();
    }

    Respuesta manejar(Peticion p) {
        List<String> s = p.segmentos;
        String ruta = String.join("/", s);
        if (s.get(0).equals("RestMiddleware")) {
            p.paresDespuesDe("moviles");
            return middleware(p);
        }
        if (ruta.equals("static/auth/j_spring_security_check")) {
            return ingresar(p);
        }
        if (!ruta.startsWith("web/api/vendo/v1/") && !ruta.equals(MAYOR)) {
            return null;
        }
        // The sync's stock button asks for the stock with no session (it takes the ERP sign-in as
        // done): a stock query is answered without one.
        if (!sesionValida(p) && !ruta.equals("web/api/vendo/v1/Stock/obtenerStock")) {
            return Respuesta.texto(401, "text/plain", "Sesión no iniciada");
        }
        JsonObject cuerpo = p.json();
        JsonObject pedido = cuerpo.has("request") && cuerpo.get("request").isJsonObject() ? cuerpo.getAsJsonObject("request") : cuerpo;
        if (ruta.equals(MAYOR)) {
            return Respuesta.json(mayor(pedido));
        }
        switch (ruta.substring("web/api/vendo/v1/".length())) {
            case "Stock/obtenerStock":
                return Respuesta.json(respuesta("eStock", stock(pedido)));
            case "Caja/obtenerRendicion":
                return Respuesta.json(respuesta("eDetCaja", rendicion(pedido)));
            case "Recibos/registrarRecibo":
                return Respuesta.json(recibo(cuerpo));
            case "Recibos/obtenerSaldo":
                return Respuesta.json(saldoErp(Portal.valor(null, cuerpo, "idcliente", "cliente", "codigo", "cli", "id")));
            case "rutas/actualizarOrdenClientes":
                almacen.ordenarClientes(cuerpo);
                return Respuesta.json(ServidorEmpresa.ok("Orden de clientes actualizado"));
            default:
                return null;
        }
    }

    private Respuesta middleware(Peticion p) {
        JsonObject cuerpo = p.json();
        if (p.parametros.containsKey("clientepos")) {
            JsonObject orden = new JsonObject();
            for (String n : new String[]{"clientepos", "clientesel", "ran", "isposarriba", "vendedor"}) {
                orden.addProperty(n, p.param(n));
            }
            almacen.guardar("reordenamientos", orden);
            return Respuesta.json(ServidorEmpresa.ok("Cliente reubicado"));
        }
        switch (p.param("servicio")) {
            case "envcobranza.p":
                return Respuesta.json(cobranza(almacen, cuerpo));
            case "obtsaldocc.p":
                return Respuesta.json(saldos());
            case "envcierre.p": {
                JsonObject cierre = new JsonObject();
                cierre.addProperty("sucursal", p.param("sucursal"));
                cierre.addProperty("vendedor", p.param("vendedor"));
                cierre.addProperty("imei", p.param("imei"));
                almacen.guardar("cierres", cierre);
                return Respuesta.json(ServidorEmpresa.ok("Jornada cerrada en el ERP"));
            }
            case "envclientes.p": {
                JsonArray clientes = ServidorEmpresa.arreglo(cuerpo, "ttCli", "ttCliente");
                if (clientes.size() == 0) {
                    return Respuesta.json(ServidorEmpresa.error("No llegaron los datos del cliente."));
                }
                // The app reads the client back from ttCli (as dao.Cliente), its code in cli.
                String cli = almacen.actualizarCliente(clientes.get(0).getAsJsonObject());
                return Respuesta.json(ServidorEmpresa.tt("ttCli", almacen.tablaDeCliente("ttClientes", cli)));
            }
            case "actualizar.p": {
                JsonArray localidades = new JsonArray();
                for (JsonElement e : almacen.tabla("ttLocalidades")) {
                    if (p.param("extra").isEmpty() || Almacen.texto(e.getAsJsonObject(), "codpost").equals(p.param("extra"))) {
                        localidades.add(e);
                    }
                }
                if (localidades.size() == 0) {
                    return Respuesta.json(ServidorEmpresa.error("No hay localidades con el código postal " + p.param("extra") + "."));
                }
                return Respuesta.json(ServidorEmpresa.tt("ttLocalidad", localidades));
            }
            case "obtenerUltimaOperacion":
                return Respuesta.json(almacen.pedidosDeCliente(p.param("extra")));
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- collections and balances

    /**
     * A collection: each ttDsl row pays its imp on the document named dco; without rows (an
     * advance) the ttCob amount goes to the client's oldest documents, the rest as an advance.
     */
    static JsonObject cobranza(Almacen almacen, JsonObject cuerpo) {
        JsonArray cabecera = ServidorEmpresa.arreglo(cuerpo, "ttCob");
        JsonArray detalle = ServidorEmpresa.arreglo(cuerpo, "ttDsl");
        if (cabecera.size() == 0) {
            return ServidorEmpresa.error("No llegó la cobranza.");
        }
        double cobrado = 0;
        for (JsonElement e : detalle) {
            JsonObject d = e.getAsJsonObject();
            double imp = Almacen.numero(d, "imp");
            if (imp > 0) {
                // CobranzaABM sends the document's name under cbt and its type under dco.
                String cli = Almacen.texto(d, "cli");
                String documento = almacen.esDocumento(cli, Almacen.texto(d, "dco")) ? Almacen.texto(d, "dco") : Almacen.texto(d, "cbt");
                almacen.cobrar(cli, documento, imp);
                cobrado += imp;
            }
        }
        if (cobrado == 0) {
            JsonObject c = cabecera.get(0).getAsJsonObject();
            cobrado = Almacen.numero(c, "imp");
            almacen.cobrar(Almacen.texto(c, "cli"), "", cobrado);
        }
        almacen.guardar("cobranzas", cuerpo);
        return ServidorEmpresa.ok(String.format(Locale.US, "Cobranza registrada por %.2f", cobrado));
    }

    /** obtsaldocc.p: the open documents (ttDsl) and the balance of each client (ttSal). */
    private JsonObject saldos() {
        JsonArray dsl = new JsonArray();
        Map<String, Double> porCliente = new LinkedHashMap<>();
        for (JsonObject d : almacen.documentos("")) {
            JsonObject fila = new JsonObject();
            String cli = Almacen.texto(d, "cli");
            fila.addProperty("cli", cli);
            fila.addProperty("cbt", Almacen.texto(d, "cbt"));
            fila.addProperty("dco", Almacen.texto(d, "dco"));
            fila.addProperty("emi", Almacen.texto(d, "emi"));
            fila.addProperty("vto", Almacen.texto(d, "vto"));
            fila.addProperty("sal", Almacen.numero(d, "sal"));
            fila.addProperty("actual", Almacen.numero(d, "sal"));
            fila.addProperty("tot", Almacen.numero(d, "tot"));
            fila.addProperty("imp", 0);
            fila.addProperty("emp", (int) Almacen.numero(d, "idempresa"));
            fila.addProperty("idorigen", Almacen.texto(d, "dco"));
            dsl.add(fila);
            porCliente.put(cli, 0d);
        }
        JsonArray sal = new JsonArray();
        for (String cli : porCliente.keySet()) {
            JsonObject s = new JsonObject();
            s.addProperty("cli", cli);
            s.addProperty("fhs", Almacen.ahora("dd/MM/yyyy HH:mm:ss"));
            s.addProperty("sal", almacen.saldo(cli));
            sal.add(s);
        }
        JsonObject r = ServidorEmpresa.ok("Saldos de cuenta corriente");
        r.add("ttDsl", dsl);
        r.add("ttSal", sal);
        return r;
    }

    /** registrarRecibo: each voucher (ttComprobantes) pays its importeactual on its document. */
    private JsonObject recibo(JsonObject cuerpo) {
        JsonObject ds = cuerpo.has("dsRegistrarRecibo") ? cuerpo.getAsJsonObject("dsRegistrarRecibo") : cuerpo;
        JsonArray recibos = ServidorEmpresa.arreglo(ds, "ttRecibos");
        JsonArray comprobantes = ServidorEmpresa.arreglo(ds, "ttComprobantes");
        if (recibos.size() == 0 || comprobantes.size() == 0) {
            JsonObject e = new JsonObject();
            e.addProperty("msj", "El recibo no tiene comprobantes.");
            return ServidorEmpresa.tt("ttError", ServidorEmpresa.fila(e));
        }
        String cli = Almacen.texto(recibos.get(0).getAsJsonObject(), "idcliente");
        double total = 0;
        for (JsonElement e : comprobantes) {
            JsonObject c = e.getAsJsonObject();
            double importe = Almacen.numero(c, "importeactual");
            almacen.cobrar(cli, Almacen.nombreDocumento(c), importe);
            total += importe;
        }
        int numero;
        synchronized (this) {
            numero = siguienteRecibo++;
        }
        JsonObject guardado = ds.deepCopy();
        guardado.addProperty("nrorecibo", numero);
        almacen.guardar("recibos", guardado);
        JsonObject r = ServidorEmpresa.ok(String.format(Locale.US, "Recibo %d registrado por %.2f", numero, total));
        r.getAsJsonArray("ttOK").get(0).getAsJsonObject().addProperty("nrorecibo", numero);
        return r;
    }

    /** obtenerSaldo: the client's balance, credit lines and open documents (clases.ResponseErp). */
    private JsonObject saldoErp(String cli) {
        JsonObject cliente = null;
        for (JsonElement e : almacen.tabla("ttClientes")) {
            if (Almacen.texto(e.getAsJsonObject(), "cli").equals(cli)) {
                cliente = e.getAsJsonObject();
            }
        }
        if (cliente == null) {
            JsonObject e = new JsonObject();
            e.addProperty("msj", "El cliente " + cli + " no existe.");
            return ServidorEmpresa.tt("ttError", ServidorEmpresa.fila(e));
        }
        JsonArray empresas = almacen.tabla("ttEmpresa");
        String empresa = empresas.size() > 0 ? Almacen.texto(empresas.get(0).getAsJsonObject(), "nombre") : "";
        SimpleDateFormat fecha = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Date hoy = new Date();
        double vencida = 0;
        double noVencida = 0;
        JsonArray detalle = new JsonArray();
        List<JsonObject> documentos = almacen.documentos(cli);
        for (JsonObject d : documentos) {
            double pend = Almacen.numero(d, "sal");
            boolean vencido;
            try {
                vencido = fecha.parse(Almacen.texto(d, "vto")).before(hoy);
            } catch (Exception ex) {
                vencido = false;
            }
            if (vencido) {
                vencida += pend;
            } else {
                noVencida += pend;
            }
            JsonObject f = new JsonObject();
            f.addProperty("codigo", Long.parseLong(cli));
            f.addProperty("codconj", 0);
            f.addProperty("idcliente", Long.parseLong(cli));
            f.addProperty("nomcli", Almacen.texto(cliente, "nom"));
            f.addProperty("idempresa", (long) Almacen.numero(d, "idempresa"));
            f.addProperty("dsempresa", empresa);
            f.addProperty("iddocu", Almacen.texto(d, "iddocu"));
            f.addProperty("letra", Almacen.texto(d, "letra"));
            f.addProperty("serie", (long) Almacen.numero(d, "serie"));
            f.addProperty("nrodoc", (long) Almacen.numero(d, "nrodoc"));
            f.addProperty("dsdocu", Almacen.texto(d, "dco"));
            f.addProperty("timbrado", "");
            f.addProperty("fechafac", Almacen.iso(Almacen.texto(d, "emi")));
            f.addProperty("fecvence", Almacen.iso(Almacen.texto(d, "vto")));
            f.addProperty("importetotal", Almacen.numero(d, "tot"));
            f.addProperty("importepend", pend);
            f.addProperty("aimputar", 0);
            f.addProperty("lincred", 0);
            detalle.add(f);
        }
        JsonObject saldo = new JsonObject();
        saldo.addProperty("codigo", Long.parseLong(cli));
        saldo.addProperty("codconj", 0);
        saldo.addProperty("nombre", Almacen.texto(cliente, "nom"));
        saldo.addProperty("domicilio", (Almacen.texto(cliente, "calle") + " " + Almacen.texto(cliente, "altura")).trim());
        saldo.addProperty("cntcbte", documentos.size());
        saldo.addProperty("saldo", almacen.saldo(cli));
        saldo.addProperty("deudavenc", Math.round(vencida * 100) / 100.0);
        saldo.addProperty("deudanovenc", Math.round(noVencida * 100) / 100.0);
        JsonObject lincred = new JsonObject();
        lincred.addProperty("cod", 0);
        lincred.addProperty("des", "Cuenta corriente");
        JsonObject r = ServidorEmpresa.ok("Saldo del cliente " + cli);
        r.add("eSaldoCli", ServidorEmpresa.fila(saldo));
        r.add("eLincred", ServidorEmpresa.fila(lincred));
        r.add("eDetalleSaldo", detalle);
        return r;
    }

    // ---------------------------------------------------------------- queries {"request":{..}}

    /** {"response":{nombre:[filas]}} */
    private static JsonObject respuesta(String nombre, JsonArray filas) {
        JsonObject r = new JsonObject();
        r.add("response", ServidorEmpresa.tt(nombre, filas));
        return r;
    }

    private String nombreEmpresa() {
        JsonArray empresas = almacen.tabla("ttEmpresa");
        return empresas.size() > 0 ? Almacen.texto(empresas.get(0).getAsJsonObject(), "nombre") : "";
    }

    /** obtenerMayorPorFecha {idcliente, fechadesde, fechahasta}: {"response":{"dsMayorDeudores":{"eMayorAdmDeudores":[..]}}}. */
    private JsonObject mayor(JsonObject pedido) {
        String cli = Almacen.texto(pedido, "idcliente");
        String desde = Almacen.iso(Almacen.texto(pedido, "fechadesde"));
        String hasta = Almacen.iso(Almacen.texto(pedido, "fechahasta"));
        if (almacen.tablaDeCliente("ttClientes", cli).size() == 0 || desde.isEmpty() || hasta.isEmpty()) {
            JsonObject e = new JsonObject();
            e.addProperty("msj", "No hay cuenta corriente del cliente " + cli + " para esas fechas.");
            return ServidorEmpresa.tt("ttError", ServidorEmpresa.fila(e));
        }
        JsonObject ds = new JsonObject();
        ds.add("dsMayorDeudores", ServidorEmpresa.tt("eMayorAdmDeudores", almacen.mayor(cli, desde, hasta, nombreEmpresa())));
        JsonObject r = new JsonObject();
        r.add("response", ds);
        return r;
    }

    /**
     * obtenerStock {iddeposito}: one row an article (view.general.classes.StockERP): its stock in
     * the data file (stkcan boxes and stkres units of res a box) less the boxes and units
     * (cantidad, resto) of the order lines received.
     */
    private JsonArray stock(JsonObject pedido) {
        JsonArray filas = new JsonArray();
        List<JsonObject> pedidos = almacen.pedidos();
        for (JsonElement e : almacen.tabla("ttArticulos")) {
            JsonObject a = e.getAsJsonObject();
            int cod = (int) Almacen.numero(a, "cod");
            int res = Math.max(1, (int) Almacen.numero(a, "res"));
            int unidades = (int) Almacen.numero(a, "stkcan") * res + (int) Almacen.numero(a, "stkres");
            for (JsonObject p : pedidos) {
                for (JsonElement l : p.getAsJsonArray("lineas")) {
                    JsonObject lin = l.getAsJsonObject();
                    if ((int) Almacen.numero(lin, "codigo", "codart") == cod) {
                        unidades -= (int) Almacen.numero(lin, "cantidad") * res + (int) Almacen.numero(lin, "resto");
                    }
                }
            }
            unidades = Math.max(0, unidades);
            JsonObject s = new JsonObject();
            s.addProperty("codart", cod);
            s.addProperty("iddepo", (int) Almacen.numero(pedido, "iddeposito"));
            s.addProperty("codalma", 1);
            s.addProperty("almacen", Almacen.texto(a, "seccion"));
            s.addProperty("orden", (int) Almacen.numero(a, "orden"));
            s.addProperty("cant", unidades / res);
            s.addProperty("resto", unidades % res);
            s.addProperty("sinstk", unidades == 0);
            filas.add(s);
        }
        return filas;
    }

    /**
     * obtenerRendicion {idempresa, idvendedor, fechadesde, fechahasta}: the seller's cash over those
     * days (view.general.classes.eDetCaja), none when nothing happened: the sales of the orders
     * received (ventas; vtasctacte those not paid cash, pago other than 2), the payments received
     * (cobranzas) and what the seller hands in, saldofin = cobranzas + ventas - vtasctacte.
     */
    private JsonArray rendicion(JsonObject pedido) {
        String vendedor = Almacen.texto(pedido, "idvendedor");
        String desde = Almacen.iso(Almacen.texto(pedido, "fechadesde"));
        String hasta = Almacen.iso(Almacen.texto(pedido, "fechahasta"));
        double ventas = 0;
        double ctacte = 0;
        double cobranzas = 0;
        int movimientos = 0;
        for (JsonObject p : almacen.pedidos()) {
            String dia = Almacen.iso(Almacen.texto(p, "fechahoraguardado"));
            String suyo = Almacen.texto(p, "vendedor");
            if (dia.compareTo(desde) >= 0 && dia.compareTo(hasta) <= 0 && (suyo.isEmpty() || suyo.equals(vendedor))) {
                double total = Almacen.numero(p, "total");
                ventas += total;
                if (!Almacen.texto(p, "pago").equals("2")) {
                    ctacte += total;
                }
                movimientos++;
            }
        }
        for (JsonObject pago : almacen.pagos()) {
            String dia = Almacen.texto(pago, "fecha");
            if (dia.compareTo(desde) >= 0 && dia.compareTo(hasta) <= 0) {
                cobranzas += Almacen.numero(pago, "importe");
                movimientos++;
            }
        }
        JsonArray filas = new JsonArray();
        if (movimientos == 0) {
            return filas;
        }
        JsonObject c = new JsonObject();
        c.addProperty("idempresa", (int) Almacen.numero(pedido, "idempresa"));
        c.addProperty("nrocaja", (int) Almacen.numero(pedido, "idvendedor"));
        c.addProperty("cajero", vendedor);
        c.addProperty("feccaja", Almacen.texto(pedido, "fechadesde"));
        c.addProperty("ventas", Math.round(ventas * 100) / 100.0);
        c.addProperty("vtasctacte", Math.round(ctacte * 100) / 100.0);
        c.addProperty("cobranzas", Math.round(cobranzas * 100) / 100.0);
        c.addProperty("saldofin", Math.round((cobranzas + ventas - ctacte) * 100) / 100.0);
        c.addProperty("actual", hasta.compareTo(Almacen.ahora("yyyy-MM-dd")) >= 0);
        filas.add(c);
        return filas;
    }

    // ---------------------------------------------------------------- sign-in

    /** j_spring_security_check: the company's ERP user and password open a session (cookie). */
    private Respuesta ingresar(Peticion p) {
        String usuario = p.param("j_username");
        for (JsonElement e : almacen.tabla("ttEmpresa")) {
            JsonObject emp = e.getAsJsonObject();
            if (Almacen.texto(emp, "UsuarioERP").equals(usuario) && Almacen.texto(emp, "ContrasenaERP").equals(p.param("j_password"))) {
                String sesion = almacen.nuevaSesionErp(usuario);
                return Respuesta.texto(200, "text/plain", "OK").cabecera("Set-Cookie", SESION + "=" + sesion + "; Path=/");
            }
        }
        return Respuesta.texto(401, "text/plain", "Usuario o contraseña incorrectos");
    }

    private boolean sesionValida(Peticion p) {
        String valor = p.cookie(SESION);
        return valor != null && almacen.sesionErpValida(valor);
    }
}
