/* Part of the stand-in for the company's servers (see ServidorEmpresa): the portal/middleware
   (base: the country's servidor_rest, paths "<servicioportal>/<method>/name/value/..." or
   "<method>/..."; answers travel as one JSON string, the WCF way, which the app unescapes) and the
   tracking server (Empresa.servidortracking: WSRest.svc/movilEventos and the EnvioEvento path
   "<servicio>/<metodo>/imei/../empresa/../vendedor/.."). Methods: vendo_actualizar (the seller's
   tables), vendo_obtenerArticulos, vendo_obtenerGamaClientes, vendo_obtenerVentaInteligente,
   vendo_medallero, vendo_obtenerObjetivosClientes, vendo_obtenerUltimoMovimientoClientes,
   obtenerUltimosMovimientos, vendo_actualizarPromociones(PorCliente), vendo_actualizarCliente,
   vendo_actualizarOrdenClientes, vendo_contactoFE, (vendo_)actualizarTelefonosPdvs,
   vendo_eliminarTelefonosPdvs, vendo_obtenercensos(_cliente), vendo_actualizarejecucionescenso,
   vendo_notificaciones, vendo_actualizarNotificaciones, vendo_registrarUsuario, vendo_login_v2 (the
   user, company and sellers of an email),
   vendo_validarImei and validarlicencia (both always refused), vendo_avance (and its PDF),
   vendo_cerrarJornada, vendo_obtenerTotalesRelevamientosSupervisor, and the movements the app
   sends ("<metodo>/imei/../empresa/../vendedor/..[/version/..][/simula/1]": orders in ttCab +
   ttLin, no-purchase reasons, clients, collections, positions, events). */
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import servidor.ServidorEmpresa.Respuesta;

class Portal {
    /** Tables of vendo_actualizar (the names TaskSincronizacion reads). */
    static final String[] TABLAS_SINCRONIZACION = {"ttEmpresa", "ttVendedor", "ttArticulos", "ttClientes",
            "ttDiaVisita", "ttComodatos", "ttImpuestos", "ttLineasGenericos", "ttOtrosImpuestos", "ttTiposDocumentos",
            "ttTalonarios", "ttTiposCambio", "ttUltimaOperacion", "ttListasBonificacion", "ttListasPrecio",
            "ttRangosHorario", "ttMotivosNoCompra", "ttOperacionesHabilitadas", "ttFeriados", "ttObjetivosVenta",
            "ttProvincias", "ttLocalidades", "ttMarcas", "ttVacios", "ttContactos", "ttSubcanales", "ttListasCensos",
            "ttValidacionesReq", "ttMotivosNoCenso", "ttCensos", "ttAccionesCliente", "ttFiltroRel", "ttFiltros",
            "ttAgrupacionFiltro", "ttNegocios", "ttRlListasCensos", "ttDetalleListasCensos", "ttConsignas",
            "ttMotivosRechazo", "ttCobertura"};
    static final String[] TABLAS_CENSOS = {"ttCensos", "ttConsignas", "ttListasCensos", "ttDetalleListasCensos",
            "ttRlListasCensos", "ttMotivosNoCenso", "ttValidacionesReq"};

    private static final Set<String> METODOS = new HashSet<>(Arrays.asList(
            "vendo_actualizar", "vendo_obtenerArticulos", "vendo_obtenerGamaClientes", "vendo_obtenerVentaInteligente",
            "vendo_medallero", "vendo_obtenerObjetivosClientes", "vendo_obtenerUltimoMovimientoClientes",
            "obtenerUltimosMovimientos", "vendo_actualizarPromociones", "vendo_actualizarPromocionesPorCliente",
            "vendo_actualizarCliente", "vendo_actualizarOrdenClientes", "vendo_contactoFE", "actualizarTelefonosPdvs",
            "vendo_actualizarTelefonosPdvs", "vendo_eliminarTelefonosPdvs", "vendo_obtenercensos",
            "vendo_obtenercensos_cliente", "vendo_actualizarejecucionescenso", "vendo_notificaciones",
            "vendo_actualizarNotificaciones", "vendo_registrarUsuario", "vendo_login_v2", "vendo_validarImei",
            "validarlicencia", "vendo_avance", "vendo_cerrarJornada", "vendo_obtenerTotalesRelevamientosSupervisor",
            "movilEventos"));

    private final ServidorEmpresa servidor;
    private final Almacen almacen;

    Portal(ServidorEmpresa servidor) {
        this.servidor = servidor;
        this.almacen = servidor.almacen();
    }

    Respuesta manejar(Peticion p) {
        List<String> s = p.segmentos;
        if (s.isEmpty()) {
            return null;
        }
        int i = !METODOS.contains(s.get(0)) && s.size() > 1 ? 1 : 0;
        String metodo = s.get(i);
        p.paresDespuesDe(metodo);
        JsonObject cuerpo = p.json();
        if (!METODOS.contains(metodo)) {
            boolean movimiento = p.metodo.equals("POST") && p.parametros.containsKey("imei")
                    && p.parametros.containsKey("empresa") && p.parametros.containsKey("vendedor");
            return movimiento ? Respuesta.wcf(movimiento(p, metodo, cuerpo)) : null;
        }
        switch (metodo) {
            case "validarlicencia":
                return Respuesta.wcf(ServidorEmpresa.error("La licencia del dispositivo " + p.param("imei") + " no está habilitada."));
            case "vendo_validarImei": {
                JsonObject v = new JsonObject();
                v.addProperty("email", p.param("email"));
                v.addProperty("idempresa", (int) numero(p.param("idempresa")));
                v.addProperty("imei", p.param("imei"));
                v.addProperty("valido", false);
                return Respuesta.wcf(ServidorEmpresa.tt("ttImeiValido", ServidorEmpresa.fila(v)));
            }
            case "vendo_login_v2":
                return Respuesta.wcf(login(cuerpo));
            case "vendo_registrarUsuario":
                almacen.guardar("registros", cuerpo);
                return Respuesta.wcf(ServidorEmpresa.ok("Usuario registrado. Queda pendiente de activación en el Portal."));
            case "vendo_actualizar":
                return Respuesta.wcf(sincronizacion(valor(p, cuerpo, "idempresa")));
            case "vendo_obtenerArticulos":
                return Respuesta.wcf(articulos());
            case "vendo_obtenerGamaClientes":
                return Respuesta.wcf(ServidorEmpresa.tt("ttGamas", almacen.tabla("ttGamas")));
            case "vendo_obtenerVentaInteligente":
                return Respuesta.wcf(ServidorEmpresa.tt("ttGamas", almacen.tablaDeCliente("ttGamas", valor(p, cuerpo, "idcliente"))));
            case "vendo_medallero":
                return Respuesta.wcf(ServidorEmpresa.tt("ttMedallero", almacen.tabla("ttMedallero")));
            case "vendo_obtenerObjetivosClientes": {
                String cli = valor(p, cuerpo, "idcliente");
                return Respuesta.wcf(ServidorEmpresa.tt("ttObjetivos", cli.isEmpty() ? almacen.tabla("ttObjetivos") : almacen.tablaDeCliente("ttObjetivos", cli)));
            }
            case "vendo_obtenerUltimoMovimientoClientes":
                return Respuesta.wcf(almacen.pedidosDeCliente(""));
            case "obtenerUltimosMovimientos":
                return Respuesta.wcf(almacen.pedidosDeCliente(valor(p, cuerpo, "idcliente")));
            case "vendo_actualizarPromociones":
                return Respuesta.wcf(promociones(null));
            case "vendo_actualizarPromocionesPorCliente":
                return Respuesta.wcf(promociones(valor(p, cuerpo, "idcliente")));
            case "vendo_actualizarCliente": {
                JsonArray clientes = ServidorEmpresa.arreglo(cuerpo, "ttCliente");
                if (clientes.size() == 0) {
                    return Respuesta.wcf(ServidorEmpresa.error("No llegaron los datos del cliente."));
                }
                String cli = almacen.actualizarCliente(clientes.get(0).getAsJsonObject());
                JsonObject r = ServidorEmpresa.ok("Cliente " + cli + " guardado");
                r.getAsJsonArray("ttOK").get(0).getAsJsonObject().addProperty("cli", cli);
                return Respuesta.wcf(r);
            }
            case "vendo_actualizarOrdenClientes":
                almacen.ordenarClientes(cuerpo);
                return Respuesta.wcf(ServidorEmpresa.ok("Orden de clientes actualizado"));
            case "vendo_contactoFE":
                almacen.guardar("contactos", parametros(p));
                return Respuesta.wcf(ServidorEmpresa.ok("Contacto " + p.param("email") + " guardado para el cliente " + p.param("cliente")));
            case "actualizarTelefonosPdvs":
            case "vendo_actualizarTelefonosPdvs":
                almacen.guardar("telefonos", cuerpo);
                return Respuesta.wcf(ServidorEmpresa.ok("Teléfonos actualizados"));
            case "vendo_eliminarTelefonosPdvs":
                almacen.guardar("telefonosEliminados", cuerpo);
                return Respuesta.wcf(ServidorEmpresa.ok("Teléfonos eliminados"));
            case "vendo_obtenercensos":
                return Respuesta.wcf(censos(null));
            case "vendo_obtenercensos_cliente":
                return Respuesta.wcf(censos(p.param("idcliente")));
            case "vendo_actualizarejecucionescenso": {
                JsonArray ejecuciones = ServidorEmpresa.arreglo(cuerpo, "ttEjecuciones");
                for (JsonElement e : ejecuciones) {
                    almacen.guardar("censos", e);
                }
                return Respuesta.wcf(ServidorEmpresa.ok(ejecuciones.size() + " ejecuciones registradas"));
            }
            case "vendo_notificaciones":
                return Respuesta.wcf(ServidorEmpresa.tt("ttNotificaciones", notificaciones(p.param("idempresa"))));
            case "vendo_actualizarNotificaciones":
                almacen.guardar("notificaciones", parametros(p));
                return Respuesta.wcf(ServidorEmpresa.ok("Notificación actualizada"));
            case "vendo_avance": {
                String url = servidor.url() + "/avance/" + p.param("empresa") + "/" + p.param("vendedor") + "/"
                        + p.param("anio") + "/" + p.param("mes") + ".pdf";
                return Respuesta.wcf(ServidorEmpresa.ok(url));
            }
            case "vendo_cerrarJornada":
                almacen.guardar("cierres", cuerpo);
                return Respuesta.wcf(ServidorEmpresa.ok("Jornada cerrada"));
            case "vendo_obtenerTotalesRelevamientosSupervisor":
                return Respuesta.json(totalesSupervisor());
            case "movilEventos": {
                JsonArray posiciones = ServidorEmpresa.arreglo(cuerpo, "ttMovilEventos");
                for (JsonElement e : posiciones) {
                    almacen.guardar("posiciones", e);
                }
                return Respuesta.wcf(ServidorEmpresa.ok(posiciones.size() + " posiciones registradas"));
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- reads

    private JsonObject sincronizacion(String idempresa) {
        JsonObject empresa = empresaVO();
        if (!idempresa.isEmpty() && empresa != null && !Almacen.texto(empresa, "idempresa").equals(idempresa)) {
            return ServidorEmpresa.error("La empresa " + idempresa + " no existe.");
        }
        JsonObject r = new JsonObject();
        for (String t : TABLAS_SINCRONIZACION) {
            JsonArray filas = almacen.tabla(t);
            if (t.equals("ttEmpresa") && empresa != null) {
                filas = ServidorEmpresa.fila(empresa);
            }
            if (filas.size() > 0) {
                r.add(t, filas);
            }
        }
        return r;
    }

    /** The company's parameters (clases.EmpresaVO) naming this server as ERP and tracking server. */
    JsonObject empresaVO() {
        JsonArray filas = almacen.tabla("ttEmpresa");
        if (filas.size() == 0) {
            return null;
        }
        JsonObject e = filas.get(0).getAsJsonObject();
        e.addProperty("servidor", ServidorEmpresa.HOST);
        e.addProperty("puerto", String.valueOf(servidor.puerto()));
        e.addProperty("servidorerp", ServidorEmpresa.HOST);
        e.addProperty("puertoerp", String.valueOf(servidor.puerto()));
        e.addProperty("servidortracking", servidor.url());
        return e;
    }

    private JsonObject articulos() {
        JsonObject r = new JsonObject();
        r.add("ttArticulos", almacen.tabla("ttArticulos"));
        r.add("ttListaPrecios", almacen.tabla("ttListasPrecio"));
        for (String t : new String[]{"ttAgrupacion", "ttFiltro", "ttFiltroRelacionado", "ttIbrutos", "ttIbrxarticulo", "ttIbrxprovincia", "ttCombos"}) {
            JsonArray filas = almacen.tabla(t);
            if (filas.size() > 0) {
                r.add(t, filas);
            }
        }
        return r;
    }

    /** Promotions (of one client when cli is given) and, per article, the codes of its promotions. */
    private JsonObject promociones(String cli) {
        JsonArray porCliente = cli == null ? almacen.tabla("ttPromosXCli") : almacen.tablaDeCliente("ttPromosXCli", cli);
        Set<String> codigos = new HashSet<>();
        for (JsonElement e : porCliente) {
            codigos.add(Almacen.texto(e.getAsJsonObject(), "codpromo"));
        }
        JsonArray promos = new JsonArray();
        for (JsonElement e : almacen.tabla("ttPromos")) {
            if (cli == null || codigos.contains(Almacen.texto(e.getAsJsonObject(), "codpromo"))) {
                promos.add(e);
            }
        }
        JsonArray detalle = new JsonArray();
        JsonObject porArticulo = new JsonObject();
        for (JsonElement e : almacen.tabla("ttDetallePromo")) {
            JsonObject d = e.getAsJsonObject();
            String cod = Almacen.texto(d, "codpromo");
            if (cli != null && !codigos.contains(cod)) {
                continue;
            }
            detalle.add(d);
            for (String art : new String[]{Almacen.texto(d, "artreq"), Almacen.texto(d, "artbon")}) {
                String previo = porArticulo.has(art) ? porArticulo.get(art).getAsString() : "";
                if (!art.isEmpty() && !art.equals("0") && !("," + previo + ",").contains("," + cod + ",")) {
                    porArticulo.addProperty(art, previo.isEmpty() ? cod : previo + "," + cod);
                }
            }
        }
        JsonArray artPromos = new JsonArray();
        for (String art : porArticulo.keySet()) {
            JsonObject a = new JsonObject();
            a.addProperty("idarticulo", Integer.parseInt(art));
            a.addProperty("promos", porArticulo.get(art).getAsString());
            artPromos.add(a);
        }
        JsonObject r = new JsonObject();
        r.add("ttPromos", promos);
        r.add("ttPromosXCli", porCliente);
        r.add("ttDetallePromo", detalle);
        r.add("ttCombos", almacen.tabla("ttCombos"));
        r.add("ttArtPromos", artPromos);
        return r;
    }

    /** The survey tables; for one client, also its executions received so far. */
    private JsonObject censos(String cli) {
        JsonObject r = new JsonObject();
        for (String t : TABLAS_CENSOS) {
            JsonArray filas = almacen.tabla(t);
            if (filas.size() > 0) {
                r.add(t, filas);
            }
        }
        if (cli != null) {
            JsonArray ejecuciones = new JsonArray();
            for (JsonElement e : almacen.recibidos("censos")) {
                if (Almacen.texto(e.getAsJsonObject(), "c_perso", "idcliente", "cli").equals(cli)) {
                    ejecuciones.add(e);
                }
            }
            r.add("ttEjecuciones", ejecuciones);
        }
        return r;
    }

    /** The company's notifications, each with the state the app last reported for it. */
    private JsonArray notificaciones(String idempresa) {
        JsonArray lista = new JsonArray();
        List<JsonElement> estados = almacen.recibidos("notificaciones");
        for (JsonElement e : almacen.tabla("ttNotificaciones")) {
            JsonObject n = e.getAsJsonObject();
            if (!idempresa.isEmpty() && !Almacen.texto(n, "cod_empresa").equals(idempresa)) {
                continue;
            }
            for (JsonElement est : estados) {
                JsonObject o = est.getAsJsonObject();
                if (Almacen.texto(o, "idnotificacion").equals(Almacen.texto(n, "notificacion_id"))) {
                    n.addProperty("sinleer", (int) numero(Almacen.texto(o, "idestado")));
                }
            }
            lista.add(n);
        }
        return lista;
    }

    /** The supervisor's survey and visit totals (chess.supervisor.SincroTotalRelevamientosSupervisor). */
    private JsonObject totalesSupervisor() {
        JsonArray censos = almacen.tabla("ttCensos");
        JsonArray lista = new JsonArray();
        for (JsonElement e : censos) {
            JsonObject c = e.getAsJsonObject();
            JsonObject l = new JsonObject();
            l.addProperty("Id_Relevamiento", Almacen.texto(c, "idcenso"));
            l.addProperty("DescripcionRelevamiento", Almacen.texto(c, "dscenso"));
            l.addProperty("EsTiendaPerfecta", false);
            l.addProperty("NombreReferencia", Almacen.texto(c, "objestudio"));
            lista.add(l);
        }
        int total = almacen.tabla("ttClientes").size();
        Set<String> relevados = new HashSet<>();
        for (JsonElement e : almacen.recibidos("censos")) {
            relevados.add(Almacen.texto(e.getAsJsonObject(), "c_perso", "idcliente", "cli"));
        }
        Set<String> compradores = new HashSet<>();
        for (JsonElement e : almacen.recibidos("pedidos")) {
            compradores.add(Almacen.texto(e.getAsJsonObject(), "idcli"));
        }
        Set<String> noCompra = new HashSet<>();
        for (JsonElement e : almacen.recibidos("nocompras")) {
            noCompra.add(Almacen.texto(e.getAsJsonObject(), "cli", "idcliente", "idcli"));
        }
        noCompra.removeAll(compradores);
        JsonObject graf = new JsonObject();
        graf.addProperty("Relevados", relevados.size());
        graf.addProperty("Total", total);
        graf.addProperty("Avance", total == 0 ? 0 : relevados.size() * 100f / total);
        JsonObject visita = new JsonObject();
        JsonArray vendedores = almacen.tabla("ttVendedor");
        visita.addProperty("idVendedor", vendedores.size() > 0 ? (int) Almacen.numero(vendedores.get(0).getAsJsonObject(), "idvendedor") : 0);
        visita.addProperty("visitados", compradores.size() + noCompra.size());
        visita.addProperty("sinVisitar", Math.max(0, total - compradores.size() - noCompra.size()));
        visita.addProperty("totalCompradoresVisitados", compradores.size());
        visita.addProperty("totalNoCompraVisitados", noCompra.size());
        List<JsonElement> posiciones = almacen.recibidos("posiciones");
        if (!posiciones.isEmpty()) {
            JsonObject ultima = posiciones.get(posiciones.size() - 1).getAsJsonObject();
            visita.addProperty("latUltimaUbicacion", Almacen.numero(ultima, "lat", "latitud"));
            visita.addProperty("lonUltimaUbicacion", Almacen.numero(ultima, "lon", "lng", "longitud"));
            visita.addProperty("horaUltimaUbicacion", Almacen.texto(ultima, "fecha", "fechahora", "hora"));
        }
        JsonObject r = new JsonObject();
        r.add("ttListaRelevamientos", lista);
        r.add("ttGrafRelevamientos", ServidorEmpresa.fila(graf));
        r.add("ttIndicadoresVisita", ServidorEmpresa.fila(visita));
        r.addProperty("ttError", "");
        return r;
    }

    // ---------------------------------------------------------------- sign-in

    /**
     * vendo_login_v2: body {"ttLogin":{email, token, imei}} (dao.LoginV2). Answers the user
     * (ttUsuario, dao.UsuarioDao rows), the company (ttEmpresa, clases.EmpresaVO naming this server
     * as portal, ERP and tracking server) and its sellers (ttVendedor, clases.VendedorVO); ttErr
     * when the email is not registered.
     */
    private JsonObject login(JsonObject cuerpo) {
        if (cuerpo.has("ttLogin")) cuerpo = cuerpo.getAsJsonObject("ttLogin");
        String email = valor(null, cuerpo, "email", "correo", "usuario");
        JsonObject usuario = almacen.usuario(email);
        if (usuario == null) {
            return ServidorEmpresa.error("El correo " + email + " no está registrado.");
        }
        almacen.guardar("ingresos", cuerpo);
        JsonObject u = new JsonObject();
        u.add("idusuario", usuario.get("idusuario"));
        u.addProperty("nombre", Almacen.texto(usuario, "nombre"));
        u.addProperty("email", Almacen.texto(usuario, "email"));
        JsonObject r = new JsonObject();
        r.add("ttUsuario", ServidorEmpresa.fila(u));
        JsonObject vo = empresaVO();
        JsonArray vendedores = new JsonArray();
        if (vo != null && Almacen.texto(vo, "idempresa").equals(Almacen.texto(usuario, "idempresa"))) {
            r.add("ttEmpresa", ServidorEmpresa.fila(vo));
            vendedores = almacen.tabla("ttVendedor");
        }
        r.add("ttVendedor", vendedores);
        return r;
    }

    // ---------------------------------------------------------------- what the app sends

    /**
     * A movement sent by EnviarMovimientosVendedor / ServicioEnvioEvento, told apart by its arrays:
     * orders (ttCab with their lines in ttLin, matched by idCab/idcab/id when there are several
     * headers; with simula/1 nothing is kept and the totals come back), no-purchase reasons
     * (ttNoCompra / ttMotivoNoCompra), clients (ttCliente), collections (ttCob + ttDsl), positions
     * (ttMovilEventos); anything else is kept as events of the method's name.
     */
    JsonObject movimiento(Peticion p, String metodo, JsonObject cuerpo) {
        String imei = p.param("imei");
        String vendedor = p.param("vendedor");
        JsonArray cabeceras = ServidorEmpresa.arreglo(cuerpo, "ttCab", "ttCabecera", "ttCabeceras");
        if (cabeceras.size() > 0) {
            JsonArray lineas = ServidorEmpresa.arreglo(cuerpo, "ttLin", "ttLineaPedido", "ttLineas");
            boolean simula = p.param("simula").equals("1");
            JsonArray oks = new JsonArray();
            JsonArray totales = new JsonArray();
            for (JsonElement e : cabeceras) {
                JsonObject cab = e.getAsJsonObject();
                String id = Almacen.texto(cab, "idCab", "idcab", "id");
                JsonArray suyas = new JsonArray();
                for (JsonElement l : lineas) {
                    String idl = Almacen.texto(l.getAsJsonObject(), "idCab", "idcab");
                    if (cabeceras.size() == 1 || idl.isEmpty() || idl.equals(id)) {
                        suyas.add(l);
                    }
                }
                if (suyas.size() == 0) {
                    return ServidorEmpresa.error("El pedido " + id + " no tiene líneas.");
                }
                if (simula) {
                    double total = 0;
                    for (JsonElement l : suyas) {
                        JsonObject lin = l.getAsJsonObject();
                        double importe = Almacen.numero(lin, "totfin", "totalLinea", "importe_neto");
                        total += importe != 0 ? importe : Almacen.numero(lin, "precioproducto", "precioProducto") * Almacen.numero(lin, "cantidad");
                    }
                    JsonObject t = new JsonObject();
                    t.addProperty("idcab", id);
                    t.addProperty("total", Math.round(total * 100) / 100.0);
                    totales.add(t);
                    continue;
                }
                JsonObject guardado = almacen.registrarPedido(cab, suyas, imei, vendedor);
                JsonObject ok = new JsonObject();
                ok.addProperty("msj", "Pedido " + guardado.get("nroped").getAsInt() + " registrado");
                ok.addProperty("idCab", guardado.get("idCab").getAsString());
                ok.addProperty("nroped", guardado.get("nroped").getAsInt());
                ok.addProperty("idorigen", Almacen.texto(guardado, "idorigen"));
                ok.addProperty("total", Almacen.numero(guardado, "total"));
                oks.add(ok);
            }
            if (simula) {
                JsonObject r = ServidorEmpresa.ok("Simulación del pedido");
                r.add("ttTotales", totales);
                return r;
            }
            return ServidorEmpresa.tt("ttOK", oks);
        }
        JsonArray noCompra = ServidorEmpresa.arreglo(cuerpo, "ttNoCompra", "ttMotivoNoCompra", "ttNoCompraCliente");
        if (noCompra.size() > 0) {
            for (JsonElement e : noCompra) {
                almacen.guardar("nocompras", e);
            }
            return ServidorEmpresa.ok("Motivo de no compra registrado");
        }
        JsonArray clientes = ServidorEmpresa.arreglo(cuerpo, "ttCliente", "ttCli");
        if (clientes.size() > 0) {
            String cli = almacen.actualizarCliente(clientes.get(0).getAsJsonObject());
            JsonObject r = ServidorEmpresa.ok("Cliente " + cli + " guardado");
            r.getAsJsonArray("ttOK").get(0).getAsJsonObject().addProperty("cli", cli);
            return r;
        }
        if (cuerpo.has("ttCob")) {
            return Erp.cobranza(almacen, cuerpo);
        }
        JsonArray posiciones = ServidorEmpresa.arreglo(cuerpo, "ttMovilEventos");
        if (posiciones.size() > 0) {
            for (JsonElement e : posiciones) {
                almacen.guardar("posiciones", e);
            }
            return ServidorEmpresa.ok(posiciones.size() + " posiciones registradas");
        }
        JsonObject evento = cuerpo.deepCopy();
        evento.addProperty("metodo", metodo);
        evento.addProperty("imei", imei);
        evento.addProperty("vendedor", vendedor);
        almacen.guardar("eventos", evento);
        return ServidorEmpresa.ok("Evento registrado");
    }

    /** GET avance/{empresa}/{vendedor}/{anio}/{mes}.pdf: the seller's orders of the month as a PDF. */
    Respuesta pdfAvance(Peticion p) {
        int pedidos = 0;
        double total = 0;
        for (JsonElement e : almacen.recibidos("pedidos")) {
            pedidos++;
            total += Almacen.numero(e.getAsJsonObject(), "total");
        }
        String linea = "Vendedor " + (p.segmentos.size() > 2 ? p.segmentos.get(2) : "") + ": " + pedidos
                + " pedidos, total " + String.format(java.util.Locale.US, "%.2f", total);
        return new Respuesta(200, "application/pdf", pdf(linea).getBytes(StandardCharsets.ISO_8859_1));
    }

    /** A one-page PDF holding one line of text. */
    static String pdf(String linea) {
        String contenido = "BT /F1 12 Tf 40 780 Td (" + linea.replace("(", "[").replace(")", "]") + ") Tj ET";
        String[] objetos = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + contenido.length() + " >>\nstream\n" + contenido + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] posiciones = new int[objetos.length];
        for (int i = 0; i < objetos.length; i++) {
            posiciones[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objetos.length + 1).append("\n0000000000 65535 f \n");
        for (int pos : posiciones) {
            sb.append(String.format("%010d 00000 n \n", pos));
        }
        sb.append("trailer\n<< /Size ").append(objetos.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString();
    }

    // ---------------------------------------------------------------- helpers

    private static double numero(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** A value from the path/query/form parameters, the body, or the first row of its arrays. */
    static String valor(Peticion p, JsonObject cuerpo, String... nombres) {
        for (String n : nombres) {
            if (p != null && !p.param(n).isEmpty()) {
                return p.param(n);
            }
            String v = Almacen.texto(cuerpo, n);
            if (!v.isEmpty()) {
                return v;
            }
        }
        for (String clave : cuerpo.keySet()) {
            JsonElement e = cuerpo.get(clave);
            if (e.isJsonArray() && e.getAsJsonArray().size() > 0 && e.getAsJsonArray().get(0).isJsonObject()) {
                String v = Almacen.texto(e.getAsJsonArray().get(0).getAsJsonObject(), nombres);
                if (!v.isEmpty()) {
                    return v;
                }
            }
        }
        return "";
    }

    private static JsonObject parametros(Peticion p) {
        JsonObject o = new JsonObject();
        for (java.util.Map.Entry<String, String> e : p.parametros.entrySet()) {
            o.addProperty(e.getKey(), e.getValue().trim());
        }
        return o;
    }
}
