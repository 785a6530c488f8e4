/*
 * Builds or edits an order by recording quantities on the article list and deriving the order
 * lines from it. The articulos field is the source of truth: cards and the exchange, no-charge,
 * return and clear actions change an article's fields, and rearmarLineas then rebuilds
 * lineasPedido from every article with a quantity. onCreate must resolve the client first, then
 * the header, and only then the initial lines and prices, because each step uses the one before. A
 * new header is stored as soon as the screen opens. For that reason, leaving through salir either
 * marks it deleted or saves its lines, while continuar saves the lines, writes pedidos.ser and
 * hands over to the summary.
 */
package chess.vendo.view.pedido.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.ArticuloFav;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.TiposDeCambio;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.util.DateUtils;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.general.widget.TotalPedidoEncabezado;
import chess.vendo.view.pedido.adapters.CardCargaPedido;
import chess.vendo.view.pedido.util.UtilPedido;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Article entry of an order. Receives the client (IDCLIENTE_SELECCIONADO or
 * IDCLIENTEINTERNO_SELECCIONADO) and, by who opens it, the order to edit
 * (IDCABECERA_SELECCIONADA or CABECERA_SELECCIONADA), the lines back from the summary
 * (flag LINEA_PEDIDO: read from pedidos.ser), the delivery day and document chosen in
 * CargaInicialPedido, or the client's purchase frequency (FRECUENCIA_ARTICULOS). With no order it
 * creates the header started (0).
 *
 * Each CardCargaPedido card writes the quantity into its article and notifies by
 * KEY_BROADCAST_CARGA; each notice rebuilds the lines and the totals. "Continuar" saves the
 * order's lines, puts them in pedidos.ser and opens ResumenPedido.
 */
public class CargaPedido extends Actividad {

    private static final String TAG = "CargaPedido";

    private Context mContext;
    private Cabecera cabeceraSel;
    /** All the articles with their price for the client; they hold the quantities entered. */
    private final List<Articulo> articulos = new ArrayList<>();
    /** What the list shows: the articles filtered by the search. */
    private final List<Articulo> articulosVisibles = new ArrayList<>();
    /** The order's lines, rebuilt from the articles with a quantity. */
    private final List<LineaPedido> lineasPedido = new ArrayList<>();
    /**
     * Container lines come in through the extras and are passed to the summary unchanged.
     */
    private ArrayList<LineaPedido> lineasComodato = new ArrayList<>();
    private ArrayList<LineaPedido> lineasContracomodato = new ArrayList<>();

    private RecyclerView recyclerView;
    private CardCargaPedido adapter;
    private TotalPedidoEncabezado totalesWidget;
    private TextView tvCantidadItems;
    private EditText edtBuscar;
    private Button btnVerPedido;
    private Button btnEliminarSeleccionados;
    private BroadcastReceiver receiver;

    /**
     * When true, the list shows the order lines instead of the filtered articles.
     */
    private boolean verPedido = false;
    /**
     * Selection mode, toggled by a long press; while active, the remove-selected button is
     * visible.
     */
    private boolean modoSeleccion = false;
    private boolean isEditaPedido = false;
    private String idClienteAlias;
    private String idClienteAliasUnico;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carga_pedido);
        mContext = this;
        Util.init(getApplicationContext());
        if (manager == null) {
            manager = DatabaseManager.getInstance(getApplicationContext());
        }

        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // Without a client the screen closes before any header is created.
        clienteSel = obtenerCliente(extras);
        if (clienteSel == null) {
            Toast.makeText(this, R.string.carga_pedido_cliente_inexistente, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        idClienteAlias = extras.getString("ID_CLIENTE_ALIAS");
        idClienteAliasUnico = extras.getString("ID_CLIENTE_ALIAS_UNICO");
        isEditaPedido = extras.getInt("IS_EDITAPEDIDO", 0) == 1;
        // The instanceof test also rejects a missing extra, so the empty lists remain.
        if (extras.getSerializable("LINEA_PEDIDO_COMODATO") instanceof ArrayList) {
            lineasComodato = (ArrayList<LineaPedido>) extras.getSerializable("LINEA_PEDIDO_COMODATO");
        }
        if (extras.getSerializable("LINEAS_PEDIDO_CONTRACOMODATO") instanceof ArrayList) {
            lineasContracomodato = (ArrayList<LineaPedido>) extras.getSerializable("LINEAS_PEDIDO_CONTRACOMODATO");
        }

        // The header has to exist first: obtenerLineas reads the lines by header id, and every
        // article is linked to it.
        cabeceraSel = obtenerCabecera(extras);
        List<LineaPedido> lineasIniciales = obtenerLineas(extras);
        prepararArticulos(lineasIniciales, favoritos(extras.getString("FRECUENCIA_ARTICULOS")));

        ((TextView) findViewById(R.id.tv_cliente_carga)).setText(clienteSel.getNom());
        tvCantidadItems = findViewById(R.id.tv_cantidad_items);
        totalesWidget = findViewById(R.id.totales_carga);
        btnVerPedido = findViewById(R.id.btn_ver_pedido);
        btnEliminarSeleccionados = findViewById(R.id.btn_eliminar_seleccionados);
        edtBuscar = findViewById(R.id.edt_buscar_articulo);
        recyclerView = findViewById(R.id.rv_articulos_carga);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        edtBuscar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change rebuilds the visible list and recreates the adapter.
                filtrar(s.toString());
            }
        });
        btnVerPedido.setOnClickListener(v -> {
            // The button toggles between the two views, and its label names the view the next
            // press will show.
            verPedido = !verPedido;
            btnVerPedido.setText(verPedido ? R.string.carga_pedido_ver_articulos : R.string.carga_pedido_ver_pedido);
            mostrarLista();
        });
        btnEliminarSeleccionados.setOnClickListener(v -> quitarSeleccionados());
        findViewById(R.id.btn_continuar_pedido).setOnClickListener(v -> continuar());

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refrescarTotales();
            }
        };
        // The receiver is not exported, so only broadcasts sent from within this app trigger a
        // refresh of lines and totals.
        registerReceiver(receiver, new IntentFilter("KEY_BROADCAST_CARGA"), Context.RECEIVER_NOT_EXPORTED);

        // An empty filter puts every article into the visible list and shows it.
        filtrar("");
        // The order view opens automatically only when that extra is set and there is at least one
        // line already.
        if (extras.getBoolean("KEY_BUNDLE_IS_OPEN_VENTA_INTELIGENTE_AUTOMATICAMENTE") && !lineasPedido.isEmpty()) {
            verPedido = true;
            btnVerPedido.setText(R.string.carga_pedido_ver_articulos);
            mostrarLista();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // receiver is still null when onCreate finished early, and any error while
            // unregistering is ignored.
            if (receiver != null) unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
    }

    // ------------------------------------------------------------------------- input data

    private Cliente obtenerCliente(Bundle extras) {
        // The priority is the client code (non-empty and not "0"), then the internal id, then the
        // client of the serialized header.
        String cli = extras.getString("IDCLIENTE_SELECCIONADO", null);
        if (cli != null && !cli.equals("") && !cli.equals("0")) {
            return manager.obtenerClientexCli(cli);
        }
        int idInterno = extras.getInt("IDCLIENTEINTERNO_SELECCIONADO", 0);
        if (idInterno != 0) {
            return manager.obtenerClientexId(idInterno);
        }
        Cabecera cab = (Cabecera) extras.getSerializable("CABECERA_SELECCIONADA");
        if (cab != null) {
            return cab.getCli() != null && !cab.getCli().equals("") && !cab.getCli().equals("0")
                    ? manager.obtenerClientexCli(cab.getCli()) : manager.obtenerClientexId(cab.getClienteInterno());
        }
        return null;
    }

    /**
     * The order edited (by id, or the one back from the summary, reread from the db) or a new one.
     * Repeating a server order (IS_REPITEPEDIDO with no saved header) also creates a new one.
     */
    private Cabecera obtenerCabecera(Bundle extras) {
        Cabecera cab = null;
        Cabecera recibida = (Cabecera) extras.getSerializable("CABECERA_SELECCIONADA");
        // A header with id 0 has never been saved, so it is not looked up.
        if (recibida != null && recibida.getId() != 0) {
            cab = manager.obtenerCabeceraxId(recibida.getId());
        }
        if (cab == null && extras.getInt("IDCABECERA_SELECCIONADA", 0) != 0) {
            cab = manager.obtenerCabeceraxId(extras.getInt("IDCABECERA_SELECCIONADA", 0));
        }
        // A header marked as deleted is not reused; a new one is created instead.
        if (cab != null && cab.getEliminado() == 0) {
            return cab;
        }
        return nuevaCabecera(extras);
    }

    private Cabecera nuevaCabecera(Bundle extras) {
        Empresa empresa = manager.obtenerEmpresa();
        // The new header starts with status 1, unconfirmed and modifiable. It takes the client's
        // payment method, a random UUID as identifier, and the current time as its save date.
        Cabecera cab = new Cabecera();
        cab.setCli(clienteSel.getCli());
        cab.setClienteInterno(clienteSel.getId());
        cab.setStatus(1);
        cab.setEliminado(0);
        cab.setConfirmaEnvio(false);
        cab.setPedido(true);
        cab.setModificable(true);
        cab.setEsUltimaOperacion(false);
        cab.setPgo(clienteSel.getPgo());
        cab.setIdentificador(UUID.randomUUID().toString());
        cab.setIdclientealias(extras.getString("ID_CLIENTE_ALIAS"));
        cab.setFechaGuardado(DateUtils.toStandardYYYYHHNNSSDateFormat(Calendar.getInstance().getTime()));

        Calendar dia = (Calendar) extras.getSerializable("DIA_SELECCIONADO");
        // The delivery date is the day chosen in the extras, or now if none was chosen.
        cab.setFechaEntrega(DateUtils.toStandardYYYYHHNNSSDateFormat((dia != null ? dia : Calendar.getInstance()).getTime()));

        TiposDeDocumentos comprobante = (TiposDeDocumentos) extras.getSerializable("TIPO_COMPROBANTE");
        // Without a chosen document, the first stored type is used, or an empty one when there are
        // none.
        if (comprobante == null) {
            List<TiposDeDocumentos> tipos = manager.obtenerTodosTiposDeDocumentos();
            comprobante = tipos != null && !tipos.isEmpty() ? tipos.get(0) : new TiposDeDocumentos();
        }
        cab.setComprobante(comprobante);
        try {
            // The letter is the first entry returned by traerLetrasDoc. If any step fails, it is
            // only logged and the header is stored without a letter or talonario.
            String letra = UtilPedido.traerLetrasDoc(comprobante.getDoc(), empresa.getPai(), clienteSel.getIva(), manager)[0];
            cab.setLetra(letra);
            cab.setTalonario(manager.obtenerTalonarios(comprobante.getDoc(), letra));
        } catch (Exception e) {
            Util.guardaLog(TAG + " sin talonario: " + e.getMessage(), getApplicationContext());
        }
        try {
            // The visit day comes from a saved preference, and any failure leaves it unset.
            cab.setDiaVisita(manager.obtenerDiaVisitaxId(Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", getApplicationContext())));
        } catch (Exception ignored) {
        }
        // The first order made while the company's jor is not 1 marks the pre-sale as started: jor
        // is set to 1, today's date and the started flag are saved as preferences, and the company
        // is updated.
        if (empresa != null && empresa.getJor() != 1) {
            empresa.setJor(1);
            Util.guardarPreferencia("KEY_PREVENTA_FECHA", Util.convertirFecha_DateAString_DDMMYY(new java.util.Date()), getApplicationContext());
            Util.guardarPreferencia("KEY_PREVENTA", "PREVENTA_INICIADA", getApplicationContext());
            manager.updateEmpresa(empresa);
        }
        // The header is stored right away, so salir has to mark it deleted if the user leaves
        // without lines.
        manager.agregarCabecera(cab);
        return cab;
    }

    /** The lines back from the summary or the containers (pedidos.ser), else the saved ones. */
    private List<LineaPedido> obtenerLineas(Bundle extras) {
        // Any value under LINEA_PEDIDO counts as the flag. If the file is missing or unreadable,
        // the saved lines are used instead.
        if (extras.get("LINEA_PEDIDO") != null) {
            ArrayList<LineaPedido> desdeArchivo = leerSerializado("pedidos.ser");
            if (desdeArchivo != null) {
                return desdeArchivo;
            }
        }
        List<LineaPedido> guardadas = manager.obtenerLineaPedidoPorIdCabecera(cabeceraSel.getId());
        return guardadas != null ? guardadas : new ArrayList<>();
    }

    private static List<ArticuloFav> favoritos(String json) {
        // A blank or malformed JSON gives an empty list, so every article sorts with frequency 0.
        if (json == null || json.equals("")) {
            return new ArrayList<>();
        }
        try {
            List<ArticuloFav> lista = new Gson().fromJson(json, new TypeToken<List<ArticuloFav>>() {}.getType());
            return lista != null ? lista : new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Builds the article list with the prices of the client's list, gives them the quantities of
     * the lines already entered and sorts: the order's first, then the most bought.
     */
    private void prepararArticulos(List<LineaPedido> lineas, List<ArticuloFav> favoritos) {
        Map<Integer, LineaPedido> porCodigo = new HashMap<>();
        for (LineaPedido l : lineas) {
            // When two lines share an article code, the later one overwrites the earlier.
            porCodigo.put(l.getCodigo(), l);
        }
        final Map<Integer, Integer> frecuencia = new HashMap<>();
        for (ArticuloFav fav : favoritos) {
            frecuencia.put(fav.getCod(), fav.getCant());
        }
        List<Articulo> todos = manager.obtenerTodosLosArticulos();
        if (todos != null) {
            for (Articulo art : todos) {
                // Articles with no entry in the client's price list keep the price they already
                // carry.
                ListaPrecio precio = manager.obtenerListaPrecioxIdXArt(clienteSel.getPre(), art.getCod());
                if (precio != null) {
                    art.setPrecioProducto(precio.getPre());
                }
                art.setCabecera(cabeceraSel);
                LineaPedido linea = porCodigo.get(art.getCod());
                if (linea != null) {
                    art.setCantidad(linea.getCantidad());
                    art.setResto(linea.getResto());
                    art.setBonificacion(linea.getBonificacion());
                    art.setTipoOperacion(linea.getTipoOperacion());
                    art.setTipoDeCambio(linea.getTipoDeCambio());
                    // A saved line's price replaces the list price when it is non-zero, or for an
                    // exchange (X), where a price of 0 is intended.
                    if (linea.getPrecioProducto() != 0 || "X".equals(linea.getTipoOperacion())) {
                        art.setPrecioProducto(linea.getPrecioProducto());
                    }
                } else {
                    art.setCantidad(0);
                    art.setResto(0);
                }
                articulos.add(art);
            }
        }
        // Articles with a quantity come first, then higher purchase counts. A with a quantity goes
        // before B with none and count 10; between counts 3 and 7, 7 goes first. Collections.sort
        // is stable, so ties keep the database order.
        Collections.sort(articulos, (a, b) -> {
            int enPedido = Boolean.compare(tieneCantidad(b), tieneCantidad(a));
            if (enPedido != 0) return enPedido;
            int fa = frecuencia.containsKey(a.getCod()) ? frecuencia.get(a.getCod()) : 0;
            int fb = frecuencia.containsKey(b.getCod()) ? frecuencia.get(b.getCod()) : 0;
            return Integer.compare(fb, fa);
        });
        // The initial lines are built here, before the first refresh.
        rearmarLineas();
    }

    private static boolean tieneCantidad(Articulo art) {
        // Either a quantity or a remainder above zero makes the article part of the order.
        return art.getCantidad() > 0 || art.getResto() > 0;
    }

    // ----------------------------------------------------------------------------- lista

    private void filtrar(String texto) {
        articulosVisibles.clear();
        // The match ignores case and surrounding spaces. "12" matches code 1205 by prefix, or any
        // description that contains "12".
        String t = texto.trim().toUpperCase();
        for (Articulo art : articulos) {
            if (t.equals("") || String.valueOf(art.getCod()).startsWith(t)
                    || (art.getDes() != null && art.getDes().toUpperCase().contains(t))) {
                articulosVisibles.add(art);
            }
        }
        mostrarLista();
    }

    private void mostrarLista() {
        // A new adapter is built on each call. The order view uses lineasPedido, and the article
        // view uses the filtered list.
        if (verPedido) {
            adapter = new CardCargaPedido(0, lineasPedido, manager, mContext, this, cabeceraSel, clienteSel, true, true);
        } else {
            adapter = new CardCargaPedido(articulosVisibles, manager, mContext, this, cabeceraSel, clienteSel, false, false, false);
        }
        recyclerView.setAdapter(adapter);
        refrescarTotales();
    }

    /** Rebuilds the lines from the articles with a quantity and updates the counter and totals. */
    public void refrescarTotales() {
        // Lines are rebuilt on every refresh, so the counter and totals always follow the article
        // fields.
        rearmarLineas();
        if (tvCantidadItems != null) {
            tvCantidadItems.setText(getString(R.string.carga_pedido_items, lineasPedido.size()));
        }
        if (adapter != null && totalesWidget != null) {
            try {
                // A copy is passed so the widget never holds the list that the next rebuild
                // clears.
                adapter.mostrarTotalPedido(totalesWidget, new ArrayList<>(lineasPedido));
            } catch (Exception e) {
                Util.guardaLog(TAG + " totales: " + e.getMessage(), getApplicationContext());
            }
        }
    }

    private void rearmarLineas() {
        lineasPedido.clear();
        // Lines are renumbered from 1 on every rebuild in the current sort order, so line numbers
        // are not stable across rebuilds.
        int idLin = 1;
        for (Articulo art : articulos) {
            if (!tieneCantidad(art)) continue;
            // Each line is built from the article's current fields, so editing a line means
            // editing its article.
            LineaPedido linea = art.getLineaPedido(cabeceraSel.getId(), art.getBonificacion(), art.getResto(), art.getTipoDeCambio(),
                    art.getCantidad(), art.getPrecioProducto(), idLin++, art.getPeso());
            linea.setDescripcion(art.getDes());
            linea.setTipoOperacion(art.getTipoOperacion());
            linea.setCabecera(cabeceraSel);
            linea.setCodalma(art.getCodalma());
            linea.setUme(art.getUme());
            lineasPedido.add(linea);
        }
    }

    private Articulo articuloDe(LineaPedido linea) {
        for (Articulo art : articulos) {
            // The first article with the same code is returned, or null if none matches.
            if (art.getCod() == linea.getCodigo()) return art;
        }
        return null;
    }

    private void actualizar() {
        if (adapter != null) adapter.notifyDataSetChanged();
        refrescarTotales();
        // In the order view the list is shown again so that it displays the rebuilt lines.
        if (verPedido) mostrarLista();
    }

    // ------------------------------------------------------------------------ card actions

    /** Long press: enters or leaves the selection mode to remove several lines. */
    public void visibilizarCheckBox(int posicion) {
        // The same long press both enters and leaves selection mode.
        modoSeleccion = !modoSeleccion;
        btnEliminarSeleccionados.setVisibility(modoSeleccion ? View.VISIBLE : View.GONE);
        // The pressed line is marked only in the order view and only when the position is within
        // the lines.
        if (modoSeleccion && verPedido && posicion >= 0 && posicion < lineasPedido.size()) {
            lineasPedido.get(posicion).setSeleccionado(true);
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private void quitarSeleccionados() {
        for (LineaPedido linea : lineasPedido) {
            // Selected lines are cleared through their articles. The refresh that follows rebuilds
            // lines from the articles, which also drops the selection marks.
            if (linea.isSeleccionado()) {
                Articulo art = articuloDe(linea);
                if (art != null) limpiar(art);
            }
        }
        modoSeleccion = false;
        btnEliminarSeleccionados.setVisibility(View.GONE);
        actualizar();
    }

    public void cargaCambioLinea(LineaPedido linea) {
        Articulo art = articuloDe(linea);
        if (art != null) cargaCambioArticulo(art);
    }

    /**
     * Goods exchange: asks for the exchange reason's code (TiposDeCambio); the line turns into
     * operation X, unpriced.
     */
    public void cargaCambioArticulo(final Articulo art) {
        final EditText codigo = new EditText(this);
        codigo.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(this)
                .setTitle(R.string.carga_pedido_motivo_cambio)
                .setView(codigo)
                .setPositiveButton(R.string.aceptar, (d, w) -> {
                    TiposDeCambio tipo = null;
                    try {
                        // A code that is not numeric is handled like an unknown code.
                        tipo = manager.obtenerTiposDeCambioxId(Integer.parseInt(codigo.getText().toString().trim()));
                    } catch (NumberFormatException ignored) {
                    }
                    if (tipo == null) {
                        Toast.makeText(mContext, R.string.carga_pedido_motivo_inexistente, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    art.setTipoOperacion("X");
                    art.setTipoDeCambio(tipo.getCod());
                    art.setPrecioProducto(0);
                    // An article with no quantity gets 1 so the action actually produces a line;
                    // the no-charge and return actions below do the same.
                    if (!tieneCantidad(art)) art.setCantidad(1);
                    actualizar();
                })
                .setNegativeButton(R.string.cancelar, null)
                .show();
    }

    public void cargaSinCargoLinea(LineaPedido linea) {
        Articulo art = articuloDe(linea);
        if (art != null) cargaSinCargoArticulo(art);
    }

    /** No charge: the line gets a full discount. */
    public void cargaSinCargoArticulo(Articulo art) {
        // The discount is stored as the text "100".
        art.setBonificacion("100");
        if (!tieneCantidad(art)) art.setCantidad(1);
        actualizar();
    }

    public void devolucionLinea(LineaPedido linea) {
        Articulo art = articuloDe(linea);
        if (art != null) devolucionArticulo(art);
    }

    /** Return: the line becomes operation D, which lowers the order. */
    public void devolucionArticulo(Articulo art) {
        art.setTipoOperacion("D");
        if (!tieneCantidad(art)) art.setCantidad(1);
        actualizar();
    }

    public void eliminarLinea(LineaPedido linea) {
        Articulo art = articuloDe(linea);
        if (art != null) {
            limpiar(art);
            actualizar();
        }
    }

    public void limpiarCantidadArticulo(Articulo art) {
        limpiar(art);
        actualizar();
    }

    private static void limpiar(Articulo art) {
        // The quantity, remainder, discount, operation and exchange reason are all reset, so the
        // article no longer forms a line.
        art.setCantidad(0);
        art.setResto(0);
        art.setBonificacion("");
        art.setTipoOperacion(null);
        art.setTipoDeCambio(0);
    }

    /** Shares the article's description and price detail. */
    public void compartir(Articulo art, CharSequence detalle) {
        Intent envio = new Intent(Intent.ACTION_SEND);
        envio.setType("text/plain");
        // The text is "#code description", followed by the detail on a new line when one is given.
        envio.putExtra(Intent.EXTRA_TEXT, "#" + art.getCod() + " " + art.getDes() + (detalle != null ? "\n" + detalle : ""));
        startActivity(Intent.createChooser(envio, getString(R.string.carga_pedido_compartir)));
    }

    // -------------------------------------------------------------------------- continue

    /**
     * Requires at least one line with a quantity, all keeping minimum unit and factor; saves the
     * order's lines, goes to the summary.
     */
    public void continuar() {
        // Lines are rebuilt first so the checks see the latest quantities entered.
        rearmarLineas();
        if (lineasPedido.isEmpty()) {
            Toast.makeText(this, R.string.carga_pedido_sin_cantidad, Toast.LENGTH_LONG).show();
            return;
        }
        List<Articulo> cargados = new ArrayList<>();
        for (Articulo art : articulos) {
            if (tieneCantidad(art)) cargados.add(art);
        }
        // The unit and factor check receives the articles with quantities, not the built lines.
        if (!UtilPedido.respetaUMVtaFactor(cargados)) {
            Toast.makeText(this, R.string.carga_pedido_unidad_factor, Toast.LENGTH_LONG).show();
            return;
        }
        // The lines are saved to the database and also written to pedidos.ser, which the summary
        // and SeguimientoPedido read back when LINEA_PEDIDO is present.
        guardarLineas();
        escribirSerializado("pedidos.ser", new ArrayList<>(lineasPedido));

        Intent intent = new Intent(this, ResumenPedido.class);
        // The client is passed by code when it has a usable one, otherwise by internal id,
        // matching how obtenerCliente resolves it.
        if (clienteSel.getCli() != null && !clienteSel.getCli().equals("") && !clienteSel.getCli().equals("0")) {
            intent.putExtra("IDCLIENTE_SELECCIONADO", clienteSel.getCli());
        } else {
            intent.putExtra("IDCLIENTEINTERNO_SELECCIONADO", clienteSel.getId());
        }
        Bundle b = new Bundle();
        // The header is reread so the summary receives the stored row.
        b.putSerializable("CABECERA_SELECCIONADA", manager.obtenerCabeceraxId(cabeceraSel.getId()));
        b.putString("LINEA_PEDIDO", "LINEA_PEDIDO");
        // The payment method travels as text, and SeguimientoPedido parses it back into a number.
        b.putString("FORMA_PAGO", String.valueOf(cabeceraSel.getPgo()));
        if (idClienteAlias != null) b.putString("ID_CLIENTE_ALIAS", idClienteAlias);
        if (idClienteAliasUnico != null) b.putString("ID_CLIENTE_ALIAS_UNICO", idClienteAliasUnico);
        b.putSerializable("LINEA_PEDIDO_COMODATO", lineasComodato);
        b.putSerializable("LINEAS_PEDIDO_CONTRACOMODATO", lineasContracomodato);
        b.putInt("IS_EDITAPEDIDO", isEditaPedido ? 1 : 0);
        intent.putExtras(b);
        startActivity(intent);
        finish();
    }

    /** Swaps the order's lines in the database for those entered. */
    private void guardarLineas() {
        // Deleting before adding means saving several times replaces the order's lines instead of
        // multiplying them.
        manager.borrarLineaPedidoPorIdCabFisico(cabeceraSel.getId());
        for (LineaPedido linea : lineasPedido) {
            linea.setCodigoCabecera(cabeceraSel.getId());
            manager.agregarLineaPedido(linea);
        }
    }

    // ----------------------------------------------------------------------------- leave

    public void salir(View v) {
        salir();
    }

    /**
     * On leaving, an unsent order that has no lines is discarded; one with lines stays saved,
     * pending.
     */
    private void salir() {
        rearmarLineas();
        if (lineasPedido.isEmpty()) {
            // An already sent order (status 2) is never marked deleted, even when it has no lines.
            if (cabeceraSel.getStatus() != 2) {
                cabeceraSel.setEliminado(1);
                manager.UpdateCabecera(cabeceraSel);
            }
        } else {
            guardarLineas();
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so it always passes through salir, which discards or saves the order.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            salir();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ---------------------------------------------------------------------------- files

    private ArrayList<LineaPedido> leerSerializado(String nombre) {
        File archivo = new File(Constantes.RUTA_COMPLETA + File.separator + nombre);
        // A missing file returns null, and so does any read or cast error.
        if (!archivo.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(archivo))) {
            return (ArrayList<LineaPedido>) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    private void escribirSerializado(String nombre, ArrayList<LineaPedido> lineas) {
        File dir = new File(Constantes.RUTA_COMPLETA);
        // The folder is created if needed; a write failure is only logged, and continuar still
        // opens the summary.
        if (!dir.exists()) dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, nombre)))) {
            out.writeObject(lineas);
        } catch (Exception e) {
            Util.guardaLog(TAG + " pedidos.ser: " + e.getMessage(), getApplicationContext());
        }
    }
}
