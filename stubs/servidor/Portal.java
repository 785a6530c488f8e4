/* Part of the stand-in for the company's servers (see ServidorEmpresa): the portal/middleware
   (base: the country's servidor_rest, paths "<servicioportal>/<method>/name/value/..." or
   "<method>/..."; answers travel as one JSON string, the WCF way, which the app unescapes) and the
   tracking server (Empresa.servidortracking: WSRest.svc/movilEventos and the EnvioEvento path
   "<servicio>/<metodo>/imei/../empresa/../vendedor/.."). Methods: vendo_actualizar (the seller's
   tables, ttVendedor the one asking; for a supervisor also its sellers, ttVendedoresSupervisor:
   the ttVendedor rows whose idsupervisor is the one asking), vendo_obtenerArticulos, vendo_obtenerGamaClientes,
   vendo_obtenerVentaInteligente, vendo_medallero, vendo_obtenerObjetivosClientes,
   vendo_obtenerUltimoMovimientoClientes, obtenerUltimosMovimientos,
   vendo_actualizarPromociones(PorCliente), vendo_actualizarCliente, vendo_actualizarOrdenClientes,
   vendo_contactoFE (the client's contacts, ttContacto) and vendo_eliminarContacto,
   (vendo_)actualizarTelefonosPdvs, vendo_eliminarTelefonosPdvs, vendo_obtenercensos(_cliente) (the
   surveys V2 of the seller's or the client's plans: ttCensoV2, ttDetallePlanificaciones,
   ttConsignasV2, ttCensoV2Ejecucion with the answers received, ttMotivosNoCenso),
   vendo_recuperarRelevamientosClientesCercanos (the surveys of the clients a supervisor sees),
   vendo_actualizarejecucionescenso, vendo_notificaciones, vendo_actualizarNotificaciones,
   vendo_registrarUsuario, vendo_login_v2 (the user, company and sellers of an email),
   vendo_validarImei and validarlicencia (both always refused), vendo_avance (and its PDF),
   vendo_cerrarJornada, vendo_obtenerTotalesRelevamientosSupervisor, vendo_obtenermovimientosdeposito
   (the seller's reloads of a day), obtenerurldashboard (the address of the company's indicators
   page, tablero/{idempresa}), and the movements the app sends
   ("<metodo>/imei/../empresa/../vendedor/..[/version/..][/simula/1]": orders in ttCab + ttLin,
   order deletions in ttPedidoEliminado, no-purchase reasons, clients, collections, positions,
   events). */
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
            "ttMotivosRechazo", "ttCobertura", "ttParametrosGps", "ttParamPrint", "ttActivosFijos", "ttTelefonos",
            "ttObjVolumen", "ttCtr", "ttDetalleBonificacion", "ttGrupoProductos", "ttParametroxPais", "ttNotasPDV",
            "ttAliasCliente", "ttAcciones", "ttRutas"};

    private static final Set<String> METODOS = new HashSet<>(Arrays.asList(
            "vendo_actualizar", "vendo_obtenerArticulos", "vendo_obtenerGamaClientes", "vendo_obtenerVentaInteligente",
            "vendo_medallero", "vendo_obtenerObjetivosClientes", "vendo_obtenerUltimoMovimientoClientes",
            "obtenerUltimosMovimientos", "vendo_actualizarPromociones", "vendo_actualizarPromocionesPorCliente",
            "vendo_actualizarCliente", "vendo_actualizarOrdenClientes", "vendo_contactoFE", "actualizarTelefonosPdvs",
            "vendo_actualizarTelefonosPdvs", "vendo_eliminarTelefonosPdvs", "vendo_obtenercensos",
            "vendo_obtenercensos_cliente", "vendo_actualizarejecucionescenso", "vendo_notificaciones",
            "vendo_actualizarNotificaciones", "vendo_registrarUsuario", "vendo_login_v2", "vendo_validarImei",
            "validarlicencia", "vendo_avance", "vendo_cerrarJornada", "vendo_obtenerTotalesRelevamientosSupervisor",
            "movilEventos", "vendo_eliminarContacto", "vendo_recuperarRelevamientosClientesCercanos",
            "vendo_obtenermovimientosdeposito", "obtenerurldashboard"));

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
                return Respuesta.wcf(sincronizacion(valor(p, cuerpo, "idempresa"), valor(p, cuerpo, "idvendedor")));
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
            case "vendo_contactoFE": {
                JsonObject c = new JsonObject();
                c.addProperty("codcli", p.param("cliente"));
                c.addProperty("mail", p.param("email").toLowerCase(java.util.Locale.ROOT));
                c.addProperty("nombre", p.param("nombre"));
                c.addProperty("telefono", "");
                c.addProperty("facturaelectronica", Boolean.parseBoolean(p.param("crearfe")));
                c.addProperty("tienepido", almacen.tiendas(null, p.param("email"), p.param("empresa")).size() > 0);
                c.addProperty("rechazado", false);
                almacen.guardarContacto(c);
                return Respuesta.wcf(ServidorEmpresa.tt("ttContacto", almacen.contactosDeCliente(p.param("cliente"))));
            }
            case "vendo_eliminarContacto":
                if (!almacen.eliminarContacto(p.param("cliente"), p.param("email"))) {
                    return Respuesta.wcf(ServidorEmpresa.error("El cliente " + p.param("cliente") + " no tiene el contacto " + p.param("email") + "."));
                }
                return Respuesta.wcf(ServidorEmpresa.ok("Contacto " + p.param("email") + " eliminado"));
            case "actualizarTelefonosPdvs":
            case "vendo_actualizarTelefonosPdvs":
                almacen.guardar("telefonos", cuerpo);
                return Respuesta.wcf(ServidorEmpresa.ok("Teléfonos actualizados"));
            case "vendo_eliminarTelefonosPdvs":
                almacen.guardar("telefonosEliminados", cuerpo);
                return Respuesta.wcf(ServidorEmpresa.ok("Teléfonos eliminados"));
            case "vendo_obtenercensos":
                return Respuesta.wcf(censos(p.param("idempresa"), p.param("idvendedor"), null));
            case "vendo_obtenercensos_cliente":
                return Respuesta.wcf(censos(p.param("idempresa"), null, p.param("idcliente")));
            case "vendo_recuperarRelevamientosClientesCercanos":
                return Respuesta.json(relevamientosCercanos(cuerpo));
            case "vendo_obtenermovimientosdeposito":
                return Respuesta.json(movimientosDeposito(cuerpo));
            case "obtenerurldashboard": {
                JsonObject empresa = empresaVO();
                if (empresa == null || !Almacen.texto(empresa, "idempresa").equals(p.param("idempresa"))) {
                    return Respuesta.wcf(ServidorEmpresa.error("La empresa " + p.param("idempresa") + " no tiene tablero de indicadores."));
                }
                JsonObject r = ServidorEmpresa.ok("Tablero de " + Almacen.texto(empresa, "nombre"));
                r.getAsJsonArray("ttOK").get(0).getAsJsonObject().addProperty("url", servidor.url() + "/tablero/" + p.param("idempresa"));
                return Respuesta.wcf(r);
            }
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

    private JsonObject sincronizacion(String idempresa, String idvendedor) {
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
            if (t.equals("ttVendedor") && almacen.tablaDeVendedor(t, idvendedor).size() > 0) {
                filas = almacen.tablaDeVendedor(t, idvendedor);
            }
            if (filas.size() > 0) {
                r.add(t, filas);
            }
        }
        JsonArray aCargo = new JsonArray();
        for (JsonElement e : almacen.tabla("ttVendedor")) {
            if (!idvendedor.isEmpty() && Almacen.texto(e.getAsJsonObject(), "idsupervisor").equals(idvendedor)) {
                aCargo.add(e);
            }
        }
        if (aCargo.size() > 0) {
            r.add("ttVendedoresSupervisor", aCargo);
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

    /**
     * The surveys V2 (data file's relevamientos) of the seller's clients' plans, or of one client's:
     * the plans (ttDetallePlanificaciones, by codclienteEmpresa and idvendedor), their surveys
     * (ttCensoV2, by Id_CabeceraPlanificacion), the surveys' questions (ttConsignasV2) and the
     * reasons not to survey; one execution (ttCensoV2Ejecucion) a plan and question, id
     * "<plan>-<question>", holding the last answer received for it (respuesta "" while none).
     */
    private JsonObject censos(String idempresa, String vendedor, String cli) {
        JsonObject empresa = empresaVO();
        if (empresa != null && !Almacen.texto(empresa, "idempresa").equals(idempresa)) {
            return ServidorEmpresa.error("La empresa " + idempresa + " no existe.");
        }
        JsonArray planes = new JsonArray();
        Set<String> cabeceras = new HashSet<>();
        for (JsonElement e : almacen.relevamientos("ttDetallePlanificaciones")) {
            JsonObject d = e.getAsJsonObject();
            if ((cli == null || Almacen.texto(d, "codclienteEmpresa").equals(cli))
                    && (vendedor == null || Almacen.texto(d, "idvendedor").equals(vendedor))) {
                planes.add(d);
                cabeceras.add(Almacen.texto(d, "Id_CabeceraPlanificacion"));
            }
        }
        JsonArray censos = new JsonArray();
        Set<String> relevamientos = new HashSet<>();
        for (JsonElement e : almacen.relevamientos("ttCensoV2")) {
            if (cabeceras.contains(Almacen.texto(e.getAsJsonObject(), "Id_CabeceraPlanificacion"))) {
                censos.add(e);
                relevamientos.add(Almacen.texto(e.getAsJsonObject(), "Id_Relevamiento"));
            }
        }
        JsonArray consignas = new JsonArray();
        for (JsonElement e : almacen.relevamientos("ttConsignasV2")) {
            if (relevamientos.contains(Almacen.texto(e.getAsJsonObject(), "id_Relevamiento"))) {
                consignas.add(e);
            }
        }
        JsonArray ejecuciones = new JsonArray();
        for (JsonElement d : planes) {
            for (JsonElement c : censos) {
                if (!Almacen.texto(c.getAsJsonObject(), "Id_CabeceraPlanificacion").equals(Almacen.texto(d.getAsJsonObject(), "Id_CabeceraPlanificacion"))) {
                    continue;
                }
                for (JsonElement k : consignas) {
                    if (Almacen.texto(k.getAsJsonObject(), "id_Relevamiento").equals(Almacen.texto(c.getAsJsonObject(), "Id_Relevamiento"))) {
                        ejecuciones.add(ejecucion(Almacen.texto(d.getAsJsonObject(), "ID_DetallePlanificacion"),
                                Almacen.texto(k.getAsJsonObject(), "id_Consigna"), idempresa));
                    }
                }
            }
        }
        JsonObject r = new JsonObject();
        r.add("ttCensoV2", censos);
        r.add("ttDetallePlanificaciones", planes);
        r.add("ttConsignasV2", consignas);
        r.add("ttCensoV2Ejecucion", ejecuciones);
        r.add("ttMotivosNoCenso", almacen.relevamientos("ttMotivosNoCenso"));
        return r;
    }

    /** The execution of a plan's question (dao.CensoV2Ejecucion) with the last answer the app sent. */
    private JsonObject ejecucion(String plan, String consigna, String idempresa) {
        JsonObject e = new JsonObject();
        e.addProperty("id_Ejecucion", plan + "-" + consigna);
        e.addProperty("id_DetallePlanificacion", plan);
        e.addProperty("id_Consigna", consigna);
        e.addProperty("idempresa", idempresa);
        e.addProperty("respuesta", "");
        e.addProperty("id_MotivoNoCenso", "");
        e.addProperty("isEnviado", false);
        for (JsonElement recibida : almacen.recibidos("censos")) {
            JsonObject o = recibida.getAsJsonObject();
            if (Almacen.texto(o, "id_Ejecucion").equals(plan + "-" + consigna)) {
                for (String campo : new String[]{"respuesta", "id_MotivoNoCenso", "fechaHora", "c_perso", "foto"}) {
                    e.addProperty(campo, Almacen.texto(o, campo));
                }
                e.addProperty("isEnviado", true);
            }
        }
        return e;
    }

    /**
     * vendo_recuperarRelevamientosClientesCercanos {idempresa, idsupervisor, ttClientes:[{idcliente}]}:
     * one row (clases.RelevamientosCC) a plan of those clients: its survey's description, the
     * plan's supervisor validation and EsTiendaPerfecta "true" when every question was answered
     * (none with a reason not to survey), "false" when some were, "" when none.
     */
    private JsonObject relevamientosCercanos(JsonObject cuerpo) {
        JsonObject r = new JsonObject();
        JsonArray filas = new JsonArray();
        String idempresa = Almacen.texto(cuerpo, "idempresa");
        for (JsonElement c : ServidorEmpresa.arreglo(cuerpo, "ttClientes")) {
            JsonObject datos = censos(idempresa, null, Almacen.texto(c.getAsJsonObject(), "idcliente"));
            if (datos.has("ttErr")) {
                r.addProperty("ttError", "La empresa " + idempresa + " no existe.");
                return r;
            }
            for (JsonElement d : datos.getAsJsonArray("ttDetallePlanificaciones")) {
                JsonObject plan = d.getAsJsonObject();
                String descripcion = "";
                for (JsonElement censo : datos.getAsJsonArray("ttCensoV2")) {
                    if (Almacen.texto(censo.getAsJsonObject(), "Id_CabeceraPlanificacion").equals(Almacen.texto(plan, "Id_CabeceraPlanificacion"))) {
                        descripcion = Almacen.texto(censo.getAsJsonObject(), "DescripcionRelevamiento");
                    }
                }
                int total = 0;
                int respondidas = 0;
                boolean conMotivo = false;
                for (JsonElement e : datos.getAsJsonArray("ttCensoV2Ejecucion")) {
                    JsonObject ejecucion = e.getAsJsonObject();
                    if (Almacen.texto(ejecucion, "id_DetallePlanificacion").equals(Almacen.texto(plan, "ID_DetallePlanificacion"))) {
                        total++;
                        respondidas += Almacen.texto(ejecucion, "respuesta").isEmpty() ? 0 : 1;
                        conMotivo |= !Almacen.texto(ejecucion, "id_MotivoNoCenso").isEmpty();
                    }
                }
                JsonObject f = new JsonObject();
                f.addProperty("IdCliente", Almacen.texto(plan, "codclienteEmpresa"));
                f.addProperty("Relevamiento", descripcion);
                f.addProperty("EsTiendaPerfecta", respondidas == 0 ? "" : String.valueOf(respondidas == total && !conMotivo));
                f.addProperty("validadoSupervisor", plan.has("validadoSupervisor") && plan.get("validadoSupervisor").getAsBoolean());
                filas.add(f);
            }
        }
        r.add("ttRelevamientosCC", filas);
        r.addProperty("ttError", "");
        return r;
    }

    /**
     * vendo_obtenermovimientosdeposito {idempresa, idsucursal, idvendedor, fecha}: the seller's
     * reloads of that day, {"response":{"ttCab":[clases.ttCab],"ttDet":[clases.ttDet]}}.
     */
    private JsonObject movimientosDeposito(JsonObject cuerpo) {
        JsonArray cabs = new JsonArray();
        JsonArray dets = new JsonArray();
        for (JsonObject m : almacen.movimientosDeposito(Almacen.texto(cuerpo, "idempresa"), Almacen.texto(cuerpo, "idsucursal"),
                Almacen.texto(cuerpo, "idvendedor"), Almacen.iso(Almacen.texto(cuerpo, "fecha")))) {
            for (JsonElement l : m.remove("lineas").getAsJsonArray()) {
                JsonObject d = l.getAsJsonObject();
                d.add("idcab", m.get("idcab"));
                dets.add(d);
            }
            cabs.add(m);
        }
        JsonObject respuesta = new JsonObject();
        respuesta.add("ttCab", cabs);
        respuesta.add("ttDet", dets);
        JsonObject r = new JsonObject();
        r.add("response", respuesta);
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
        JsonArray eliminados = ServidorEmpresa.arreglo(cuerpo, "ttPedidoEliminado");
        if (eliminados.size() > 0) {
            JsonObject e = eliminados.get(0).getAsJsonObject();
            // An order sent without identificador is kept with the app's idCab as idorigen:
            // a delete without idorigen looks for that.
            JsonObject pedido = almacen.eliminarPedido(Almacen.texto(e, "idCab"), Almacen.texto(e, "idorigen", "idCab"));
            if (pedido == null) {
                return ServidorEmpresa.error("El pedido " + Almacen.texto(e, "idCab") + " no existe.");
            }
            return ServidorEmpresa.ok("Pedido " + Almacen.texto(pedido, "nroped") + " eliminado");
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

    /** GET tablero/{idempresa}: the company's indicators page, from the orders and payments received. */
    Respuesta tablero(Peticion p) {
        JsonObject empresa = empresaVO();
        String id = p.segmentos.size() > 1 ? p.segmentos.get(1) : "";
        if (empresa == null || !Almacen.texto(empresa, "idempresa").equals(id)) {
            return null;
        }
        double ventas = 0;
        List<JsonObject> pedidos = almacen.pedidos();
        for (JsonObject pedido : pedidos) {
            ventas += Almacen.numero(pedido, "total");
        }
        double cobranzas = 0;
        for (JsonObject pago : almacen.pagos()) {
            cobranzas += Almacen.numero(pago, "importe");
        }
        String html = String.format(java.util.Locale.US, "<html><body><h1>%s</h1><p>Pedidos: %d</p><p>Ventas: %.2f</p>"
                + "<p>Cobranzas: %.2f</p></body></html>", Almacen.texto(empresa, "nombre"), pedidos.size(), ventas, cobranzas);
        return Respuesta.texto(200, "text/html", html);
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
