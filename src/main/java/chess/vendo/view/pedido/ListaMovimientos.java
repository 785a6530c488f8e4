/*
 * Shows the movements recorded on the device and lets the user resend or delete them, grouped into
 * four lists: order headers, no-purchase reasons, advances, and new or modified clients.
 * refrescagrilla rebuilds every list from DatabaseManager and either fills it with an adapter or
 * shows an InfoCard placeholder. It runs on each onResume, after each background task finishes,
 * and when the receiver gets the refresh broadcast. The AsyncTask inner classes call
 * EnviarMovimientosVendedor off the UI thread, then show the result in a Snackbar and refresh
 * again. Three of them share the activity's progressDialog field, and task_eliminar_contacto and
 * task_eliminar keep their own dialog.
 */
package chess.vendo.view.pedido;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.InfoCard;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Cobranza;
import chess.vendo.dao.ContactosDao;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.NoCompraCliente;
import chess.vendo.dao.UsuarioDao;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.cliente.adapters.ClienteCardAdapter;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.services.EnviarMovimientosVendedor;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.motivoNoCompra.adapters.AdapterAnticipos;
import chess.vendo.view.motivoNoCompra.adapters.NoCompraAdapter;

import com.google.android.material.snackbar.Snackbar;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Clase de lista de movimientos.
 */

public class ListaMovimientos extends Actividad {

    /**
     * Holds the order-header list (rv_cabeceras); it shows either a CabeceraAdapter or an InfoCard
     * when there are no headers.
     */
    RecyclerView rv;
    BroadcastReceiver receiver;
    RecyclerView.Adapter adapter_nocompra;
    RecyclerView.Adapter adapter_clientes;
    //listas
    List<LineaPedido> listaLineasPedido;
    /**
     * The lista_* fields are replaced with new lists on every refrescagrilla call, so a reference
     * held from an earlier refresh goes stale.
     */
    public List<Cabecera> lista_cabeceras;
    public List<Cliente> lista_cliente;
    public List<ContactosDao> lista_contacto;
    public List<NoCompraCliente> lista_nocompracliente;
    List<Cobranza> listaCobranza;

    private String sucursal = " ", vendedor = " ", pass = " ", empresa = " ", extra = " ";
    private String idcliente = null;
    String param = "";
    String value = "";
    private Empresa empresaDao;
    private Cliente cliente;
    private UsuarioDao usuario;
    private Cabecera cabeceraSel;
    private int iddistri;
    int falloorden = 0;
    private int statusIntent = 0;//si esta en 0 mostramos todos, sino filtramos
    String fallomsj = "";
    List<Cliente> listaClientes = new ArrayList<>();
    StringBuilder sb;
    /**
     * Shared by task_enviar_nocompracliente, task_enviar_cliente and task_eliminar_cliente; each
     * one replaces it in onPreExecute, so if two of these tasks overlap, only the newest dialog is
     * dismissed by reference.
     */
    ProgressDialog progressDialog;

    //View's
    private LinearLayout ln_, ln_cargando;
    LinearLayout ln_orden;
    private ProgressWheel wheel;
    private TextView tv_mensaje_cancelar_eliminar, tv_resultado_horaentrega, tv_resultado_tiempoentrega, tv_resultado_tiempoentrega_title;
    RecyclerView rv_nocompra, rv_cliente, rv_anticipo;
    TextView tv_orden, tv_orden_enviar;
    ImageView card_info_imv_icon;
    public List<Cobranza> lista_anticipos;
    String TAG = "ListaMovimientos";
    RecyclerView.Adapter adapter_anticipo;
    /**
     * Both mContext and ctx hold the application context, not the activity, so dialogs are built
     * with ListaMovimientos.this instead.
     */
    private Context mContext;
    Context ctx;
    private String identificador;
    /**
     * Filled lazily by checkDatabaseManager; every data access in this class goes through this
     * single instance.
     */
    private DatabaseManager manager;

    CabeceraAdapter adapter_rv;

    /**
     * Sets up the views and the receiver but loads no list data; the first fill comes from
     * onResume, which always follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_movimientos);
        setearActionBar(this);
        mContext = getApplicationContext();
        // Must run before manager.obtenerEmpresa below, otherwise manager is still null and the
        // call fails.
        checkDatabaseManager();

        //objetos
        empresaDao = manager.obtenerEmpresa();

        //Wheel
        wheel = findViewById(R.id.progress_wheel);
        // Loading overlay; refrescagrilla shows it at the start of a rebuild and hides it at the
        // end, and it also anchors the Snackbars shown by the tasks.
        ln_cargando = findViewById(R.id.ln_cargando);

        //Listas - layouts
        LinearLayoutManager llm = new LinearLayoutManager(this);
        // Each RecyclerView needs its own LayoutManager instance, because one manager cannot be
        // attached to two views.
        LinearLayoutManager llmNocompra = new LinearLayoutManager(this);
        LinearLayoutManager lay_manager = new LinearLayoutManager(this);
        LinearLayoutManager layManagerAnticipo = new LinearLayoutManager(this);

        llmNocompra.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        lay_manager.setOrientation(LinearLayoutManager.VERTICAL);

        //Lista
        rv = (RecyclerView) findViewById(R.id.rv_cabeceras);
        // Nested scrolling is off for all four lists so that they scroll together inside the
        // parent layout instead of each one scrolling on its own.
        rv.setLayoutManager(llm);
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);

        //Lista
        rv_nocompra = (RecyclerView) findViewById(R.id.rv_nocompra);
        rv_nocompra.setLayoutManager(llmNocompra);
        rv_nocompra.setHasFixedSize(true);
        rv_nocompra.setNestedScrollingEnabled(false);

        tv_orden = (TextView) findViewById(R.id.tv_orden);
        tv_orden_enviar = (TextView) findViewById(R.id.tv_orden_enviar);
        card_info_imv_icon = (ImageView) findViewById(R.id.card_info_imv_icon);

        //Lista
        rv_anticipo = (RecyclerView) findViewById(R.id.rv_anticipo);
        rv_anticipo.setLayoutManager(layManagerAnticipo);
        rv_anticipo.setHasFixedSize(true);
        rv_anticipo.setNestedScrollingEnabled(false);

        //Lista
        rv_cliente = (RecyclerView) findViewById(R.id.rv_cliente);
        rv_cliente.setLayoutManager(lay_manager);
        rv_cliente.setHasFixedSize(true);
        rv_cliente.setNestedScrollingEnabled(false);

        ln_orden = findViewById(R.id.ln_orden);
        ln_orden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is read again on each click, so a pending client order saved
                // after onCreate can still be sent from here.
                String strOrdenCliente = Util.cargarPreferencia("OrdenCliente", "", mContext);
                // With no stored order there is nothing to send, and the click does nothing.
                if (strOrdenCliente != null && !strOrdenCliente.equals("")) {
                    new task_reordenarCliente().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        // Shows the pending-send banner only when a client ordering is stored;
        // task_reordenarCliente later resets this banner when the send succeeds.
        String strOrdenCliente = Util.cargarPreferencia("OrdenCliente", "", mContext);
        if (!strOrdenCliente.equals("")) {
            tv_orden.setText("Hay ordenamientos de clientes pendientes de envio.");
            tv_orden_enviar.setVisibility(View.VISIBLE);
            card_info_imv_icon.setImageDrawable(mContext.getDrawable(R.drawable.baseline_feedback_black_18dp));
        }

        initToolbar("Movimientos", this);

        // Contexto
        ctx = getApplicationContext();

        // getInt returns 0 when the key is missing, so without the extra statusIntent stays 0 and
        // every list is shown unfiltered.
        if (this.getIntent().getExtras() != null) {
            if (this.getIntent().getExtras().getInt("STATUS_INTENT") != 0) {
                this.statusIntent = this.getIntent().getExtras().getInt("STATUS_INTENT");
            }
        }

        // Lets other components ask for a rebuild of the lists while this screen is open.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) return;
                try
                {
                    // The extra must be present and equal to its own key; any other broadcast on
                    // the same action is ignored.
                    if (intent.getStringExtra("BROADCAST_REFRESCA_LISTADO") != null)
                    {
                        if (intent.getStringExtra("BROADCAST_REFRESCA_LISTADO").equals("BROADCAST_REFRESCA_LISTADO"))
                        {
                            refrescagrilla();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        try {
            // Registered as not exported, so broadcasts from other apps are not delivered to it;
            // it is unregistered in onDestroy.
            this.registerReceiver(receiver, new IntentFilter("chess.vendo"), RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the manager only while the field is null, so repeated calls from onCreate, onResume
     * and refrescagrilla reuse one instance.
     */
    private void checkDatabaseManager() {
        try {
            if (this.manager == null) {
                this.manager = DatabaseManager.getInstance(this.getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status 2 means the reason was already accepted, so it is not sent again and a Snackbar says
     * so; a null argument also reaches that message.
     */
    public void enviarMotivo(NoCompraCliente nocompra) {
        if (nocompra != null && nocompra.getStatus() != 2) {
            new task_enviar_nocompracliente(nocompra).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Snackbar.make(rv_nocompra, "Este motivo ya fué enviado", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletion is sent to the server as the same reason with motive 0; task_enviar_nocompracliente
     * checks for that value and removes the local record once the server accepts it.
     */
    public void dialogDeleteMotivo(NoCompraCliente nocompra) {
        final ColorDialog dialog = new ColorDialog(this);
        dialog.setContentText(getString(R.string._desea_borrar_MNC));
        dialog.setPositiveListener(getString(R.string.si), new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                // Marks the record for deletion before the task starts; onPostExecute reads
                // getMot()==0 to choose the delete branch.
                nocompra.setMot(0);
                new task_enviar_nocompracliente(nocompra).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Refreshes right away while the send is still running; the task refreshes again
                // when its result arrives.
                refrescagrilla();
                dialog.dismiss();
            }
        }).setNegativeListener("No", new ColorDialog.OnNegativeListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Reloads every list on each return to this screen, so changes made on other screens show up
     * here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkDatabaseManager();
        // This is the first load after onCreate, since onCreate fills no lists.
        refrescagrilla();
    }

    /**
     * Rebuilds all four lists on the UI thread with direct database calls. Each section is wrapped
     * in its own try block, so a failure in one list does not stop the others from loading.
     */
    private void refrescagrilla() {
        checkDatabaseManager();

        try {
            // Guarded because ln_cargando could be unset if a refresh arrives before the layout is
            // ready; a failure here must not stop the reload.
            this.ln_cargando.setVisibility(View.VISIBLE);
        } catch (Exception E) { }

        // Starts from empty lists so that a statusIntent outside 0 to 3 shows placeholders instead
        // of data from the last refresh.
        lista_cabeceras = new ArrayList<>();
        lista_cliente = new ArrayList<>();
        lista_contacto = new ArrayList<>();
        lista_nocompracliente = new ArrayList<>();
        listaCobranza = new ArrayList<>();

        // Any value 1, 2 or 3 is passed on as the status filter; for example, an intent with
        // STATUS_INTENT 2 loads only records with status 2, and a value of 4 leaves the four lists
        // empty.
        if (this.statusIntent != 0) {
            if (this.statusIntent == 1 ||
                    this.statusIntent == 2 ||
                    this.statusIntent == 3) {
                lista_cabeceras = manager.obtenerTodasCabeceras(this.statusIntent, false);
                lista_cliente = manager.obtenerClientesPendientesDeEnvioYError(this.statusIntent);
                lista_contacto = manager.obtenerContactoPorStatus(this.statusIntent);
                lista_nocompracliente = manager.obtenerNoCompraStatus(this.statusIntent);
            }
        } else {
            // Unfiltered mode: headers that are not the last operation, plus clients, contacts and
            // no-purchase reasons in any send state.
            lista_cabeceras = manager.obtenerTodasCabeceras_noesUltimaOperacion();
            lista_cliente = manager.obtenerClientesPendientesDeEnvioyEnviados();
            lista_contacto = manager.obtenerContactoPorStatusEnviadoErrorPendiente();
            lista_nocompracliente = manager.obtenerNoCompraTodos();
        }
        // Advances are not filtered by statusIntent; the advance section below reloads them with
        // the same query.
        listaCobranza = manager.obtenerClientesPendientesDeEnvioCobranza();

        // Util.init is called before the loop, which uses the database and date helpers for each
        // header.
        Util.init(getApplicationContext());
        if (lista_cabeceras != null) {
            List<LineaPedido> lineaPedidos;
            // Each header gets its date, title and client filled in here, but only when it has at
            // least one order line; headers without lines stay in the list unchanged.
            for (Cabecera cabeceraAux : lista_cabeceras) {
                lineaPedidos = manager.obtenerLineaPedidoPorIdCabecera(cabeceraAux.getId());

                // The checks that follow run once per header, so large lists mean one line query
                // and one client query per row.
                if (lineaPedidos != null && !lineaPedidos.isEmpty()) {
                    try {
                        // Marks headers that have lines as regular orders, not last-order entries,
                        // before the adapter reads the flag.
                        cabeceraAux.setEsUltimoPedido(false);
                        if (cabeceraAux.getFechaEntrega() != null && !cabeceraAux.getFechaEntrega().isEmpty()) {

                            Date date = null;
                            SimpleDateFormat sdfNew = new SimpleDateFormat("yyyy/MM/dd");
                            SimpleDateFormat sdfMain = new SimpleDateFormat("dd/MM/yyyy");
                            try {

                                // Accepts dates written with dashes or slashes: dashes become
                                // slashes, then a four-digit year at the start picks yyyy/MM/dd,
                                // and any other layout is parsed as dd/MM/yyyy.
                                String cadena = cabeceraAux.getFechaEntrega().replaceAll("-", "/");
                                if(cadena.matches("([0-9]{4})/([0-9]{2})/([0-9]{2})")){
                                    date = sdfNew.parse(cadena);
                                }else{
                                    date = sdfMain.parse(cadena);
                                }

                                sdfMain.format(date);
                            } catch (Exception ex) {
                            }

                            // If parsing failed, date is still null, and the header is stored with
                            // a null order date.
                            cabeceraAux.setFecha_pedido(date);
                            String titulo = "";
                            // The title is the voucher description, or the voucher document when
                            // there is no description, or an empty string when there is no
                            // voucher.
                            titulo = cabeceraAux.getComprobante() != null ? (cabeceraAux.getComprobante().getDsc() != null ? cabeceraAux.getComprobante().getDsc() : cabeceraAux.getComprobante().getDoc()) : "";
                            cabeceraAux.setTitulo(titulo);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // A failure while preparing the date or title skips the client lookup for
                        // this header, but the header stays in the list.
                        continue;
                    }
                    Cliente clienteAux = null;
                    try {
                        // A non-empty code other than "0" is looked up as an external client code;
                        // otherwise the header's internal client id is used.
                        if (cabeceraAux.getCli() != null && !cabeceraAux.getCli().equals("") && !cabeceraAux.getCli().equals("0")) {
                            clienteAux = manager.obtenerClientexCli(cabeceraAux.getCli());
                        } else {
                            clienteAux = manager.obtenerClientexId(cabeceraAux.getClienteInterno());
                        }

                        // When no client is found, any client already set on the header is kept.
                        if (clienteAux != null) {
                            cabeceraAux.setCliente(clienteAux);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        try {
            // The adapter is cleared first, so the old adapter is detached even if building the
            // new one throws.
            rv.setAdapter(null);
            if (lista_cabeceras != null && !lista_cabeceras.isEmpty()) {
                // The adapter gets the same list instance, so later edits to lista_cabeceras reach
                // it without being copied.
                adapter_rv = new CabeceraAdapter(manager, this, mContext, lista_cabeceras, null, empresaDao, false);
                rv.setAdapter(adapter_rv);
            } else {
                // A list with one image entry and the message builds the placeholder card shown in
                // place of an empty list.
                List<Integer> image = new ArrayList<>();
                image.add(2);
                InfoCard infoCard = new InfoCard(getApplicationContext(), this, image, "No tenes movimientos para mostrar.");
                rv.setAdapter(infoCard);
            }
            rv.invalidate();
        } catch (Exception e) {
        }

        try {
            // The same clear, then fill or show placeholder, pattern is repeated for the
            // no-purchase reasons, the advances and the clients.
            rv_nocompra.setAdapter(null);
            if (lista_nocompracliente != null && !lista_nocompracliente.isEmpty()) {
                adapter_nocompra = new NoCompraAdapter(manager, this, clienteSel, getApplicationContext(), lista_nocompracliente);
                rv_nocompra.setAdapter(adapter_nocompra);
            } else {
                List<Integer> image = new ArrayList<>();
                image.add(2);
                InfoCard infoCard = new InfoCard(getApplicationContext(), this, image, "No tenes movimientos de no compra para mostrar.");
                rv_nocompra.setAdapter(infoCard);
            }

            rv_nocompra.invalidate();
        } catch (Exception e) {
        }

        try {
            rv_anticipo.setAdapter(null);
            // The advances are read into lista_anticipos, a separate field from listaCobranza, and
            // this one is the list the adapter receives.
            lista_anticipos = manager.obtenerClientesPendientesDeEnvioCobranza();

            if (lista_anticipos != null && !lista_anticipos.isEmpty()) {
                adapter_anticipo = new AdapterAnticipos(manager, this, clienteSel, getApplicationContext(), lista_anticipos);
                rv_anticipo.setAdapter(adapter_anticipo);
            } else {
                List<Integer> image = new ArrayList<>();
                image.add(2);
                InfoCard infoCard = new InfoCard(getApplicationContext(), this, image, "No tenes movimientos anticipos para mostrar.");
                rv_anticipo.setAdapter(infoCard);
            }
            rv_anticipo.invalidate();
        } catch (Exception e) {
        }

        try {
            rv_cliente.setAdapter(null);

            // Unlike the other lists, the empty case is checked first, but the result is the same
            // either way.
            if (lista_cliente == null || lista_cliente.isEmpty()) {
                List<Integer> image = new ArrayList<>();
                image.add(2);
                InfoCard infoCard = new InfoCard(getApplicationContext(), this, image, "No tenes modificaciones o  nuevos clientes en estado pendiente.");
                rv_cliente.setAdapter(infoCard);
            } else {
                adapter_clientes = new ClienteCardAdapter(manager, this, getApplicationContext(), lista_cliente);
                rv_cliente.setAdapter(adapter_clientes);
            }

            rv_cliente.invalidate();
        } catch (Exception e) {
        }

        try {
            // Always hidden at the end, even when a section above failed and was skipped.
            this.ln_cargando.setVisibility(View.GONE);
        } catch (Exception E) { }
    }

    /**
     * Clase para enviar el motivo de no compra por el cliente.
     */
    protected class task_enviar_nocompracliente extends AsyncTask<Integer, String, RespuestaEnvio> {
        JSONObject json;
        boolean ret = false;
        String resultadoConexion = "";
        boolean isProcesoCorrecto = false;
        String msj = "";
        /**
         * Starts at 3 and is replaced in onPostExecute by the server status, or by 1 when there is
         * no response.
         */
        int status = 3;
        String msjError = ""; //Error al enviar
        NoCompraCliente noCompraCliente;

        /**
         * Keeps the record passed in; onPostExecute writes the returned status and message back
         * into this same object.
         */
        task_enviar_nocompracliente(NoCompraCliente motivoCliente) {
            this.noCompraCliente = motivoCliente;
        }

        /**
         * The dialog is created on the UI thread before doInBackground runs; showing it is guarded
         * so that a failure here does not stop the send.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ListaMovimientos.this);
            progressDialog.setTitle(getResources().getString(R.string.aguarde_por_favor));
            progressDialog.setProgressStyle(progressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(true);
            ListaMovimientos.this.setProgressBarVisibility(true);
            try {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception E) { }

            progressDialog.setProgressNumberFormat(null);
            progressDialog.setProgressPercentFormat(null);
        }

        @Override
        protected RespuestaEnvio doInBackground(Integer... integers) {
            // Returns null without contacting the server when there is no record or no manager,
            // and onPostExecute handles that as an error.
            if (this.noCompraCliente != null && manager != null) {
                return new EnviarMovimientosVendedor(mContext, this.noCompraCliente.getCli(), manager, this.noCompraCliente.getMot()).enviarMotivoNoCompra();
            } else {
                return null;
            }
        }

        /**
         * Runs on the UI thread: it dismisses the dialog, stores the result in the record, picks
         * the message, then refreshes the lists.
         */
        @Override
        protected void onPostExecute(RespuestaEnvio respuestaEnvio) {
            super.onPostExecute(respuestaEnvio);
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception E) { }
            // A null response is treated as status 1 with the generic no-purchase error text, so
            // the record is never left with the default status 3.
            if (respuestaEnvio != null) {
                this.msjError = respuestaEnvio.getMensaje();
                this.status = respuestaEnvio.getStatus();
            } else {
                this.status = 1;
                this.msjError = getString(R.string.ocurri_un_error_al_enviar_el_motivo_no_compra);
            }

            // Status and message are set on the object even in the delete branch, where they are
            // not saved to the database.
            noCompraCliente.setStatus(this.status);
            noCompraCliente.setMsj(this.msjError);

            // Motive 0 marks a deletion (set by dialogDeleteMotivo). Once the server accepts it
            // the record is removed physically by client; otherwise it stays and the error is
            // shown. No log line is written.
            if(noCompraCliente.getMot() == 0){
                if (this.status == 2) {
                    msj = "Listo!";
                    manager.borrarMNC_fisico_xCliente(noCompraCliente.getCli());
                } else {
                    msj = this.msjError;
                }
            } else {
                // Non-delete results are saved with their status, so a failed reason stays on the
                // list and can be sent again, while status 2 blocks resending through
                // enviarMotivo.
                manager.updateNoCompraCliente(noCompraCliente);

                // A status other than 1, 2 or 3 leaves msj empty, and the Snackbar then shows
                // empty text.
                if (this.status == 1) {
                    msj = this.msjError;
                } else if (this.status == 3) {
                    msj = getResources().getString(R.string.error_de_procesamiento_de_datos_mnc);
                } else if (this.status == 2) {
                    msj = "Listo!";
                }

                try {
                    Util.guardaLog("CREA MOTIVO NO COMPRA - ListaMovimientos cli:" + noCompraCliente.getCli(), getApplicationContext());
                } catch (Exception ex) {
                }
            }

            // The lists are refreshed after the message, so a deleted or updated reason shows its
            // new state.
            Snackbar.make(ln_cargando, msj, Snackbar.LENGTH_SHORT).show();
            refrescagrilla();
        }
    }

    /**
     * Tarea para eliminar un contacto del cliente.
     */
    protected class task_eliminar_contacto extends AsyncTask<String, String, RespuestaEnvio> {
        /**
         * Its own dialog, not the shared field, so this task does not replace a dialog opened by
         * another task.
         */
        ProgressDialog progressDialog;
        int status = 3;
        String msjError = ""; //Error al enviar
        String msj = "";
        boolean isCambioDePrecio = false;
        boolean isGraboConWarning = false;
        boolean isLlamaServicioCambiaPrecio = false;
        ContactosDao contacto;
        DatabaseManager manager;
        Context mContext;
        Cliente cliente;

        /**
         * Uses the manager and context passed in rather than the activity's fields.
         */
        task_eliminar_contacto(ContactosDao contacto, DatabaseManager manager, Context mContext, Cliente cliente) {
            this.contacto = contacto;
            this.manager = manager;
            this.mContext = mContext;
            this.cliente = cliente;
        }

        /**
         * The dialog can be dismissed with back, but not by touching outside it; dismissing it
         * does not cancel the task.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ListaMovimientos.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.conectado));
            progressDialog.setProgressStyle(progressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(true);
            ListaMovimientos.this.setProgressBarVisibility(true);
            progressDialog.show();
            progressDialog.setProgressNumberFormat(null);
            progressDialog.setProgressPercentFormat(null);
        }

        /**
         * cliente must be non-null whenever contacto is, because its id and code are read here
         * with no check.
         */
        @Override
        protected RespuestaEnvio doInBackground(String... strings) {

            if (this.contacto != null) {
                return new EnviarMovimientosVendedor(this.contacto, this.manager, this.mContext, this.cliente).eliminarContacto(ListaMovimientos.this, this.contacto.getMail(), this.cliente.getId(), this.cliente.getCli());
            } else {
                return null;
            }
        }

        /**
         * A null response shows no message, but the lists are still refreshed.
         */
        @Override
        protected void onPostExecute(RespuestaEnvio respuestaEnvio) {
            super.onPostExecute(respuestaEnvio);
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
            }
            if (respuestaEnvio != null) {
                Snackbar.make(ln_cargando, respuestaEnvio.getMensaje(), Snackbar.LENGTH_SHORT).show();
            }

            refrescagrilla();
        }
    }

    /**
     * Metodo para enviar los datos del cliente al ERP.
     */
    protected class task_enviar_cliente extends AsyncTask<Integer, String, RespuestaEnvio> {
        JSONObject json;
        boolean ret = false;
        String resultadoConexion = "";
        boolean isProcesoCorrecto = false;
        String msj = "";
        /**
         * Starts at 3 and is overwritten in onPostExecute; the value is not used to choose the
         * message shown.
         */
        int status = 3;
        String msjError = ""; //Error al enviar
        Cliente cliente;

        /**
         * @param cliente Cliente a enviar.
         */
        task_enviar_cliente(Cliente cliente) {
            // The task works on the client object passed in; a null client makes doInBackground
            // return null.
            this.cliente = cliente;
        }

        /**
         * Uses the shared progressDialog field, like task_enviar_nocompracliente.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ListaMovimientos.this);
            progressDialog.setTitle(getResources().getString(R.string.aguarde_por_favor));
            progressDialog.setProgressStyle(progressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(true);
            ListaMovimientos.this.setProgressBarVisibility(true);
            try {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception E) { }

            progressDialog.setProgressNumberFormat(null);
            progressDialog.setProgressPercentFormat(null);
        }

        /**
         * Runs on a worker thread and returns the server response, or null when there is no client
         * or no manager.
         */
        @Override
        protected RespuestaEnvio doInBackground(Integer... integers) {
            if (this.cliente != null && manager != null) {
                EnviarMovimientosVendedor envio = new EnviarMovimientosVendedor(mContext, this.cliente, manager);

                // With an ERP server configured in the user parameters, the client goes to the
                // ERP; otherwise the regular client service is used.
                if (parametrosUsuario != null && parametrosUsuario.getServidorerp() != null) {
                    return envio.enviarClienteERP();
                } else {
                    return envio.enviarCliente();
                }
            } else {
                return null;
            }
        }

        /**
         * The server message is shown only when there is a response; the fallback error text
         * stored on a null response is not displayed.
         */
        @Override
        protected void onPostExecute(RespuestaEnvio respuestaEnvio) {
            super.onPostExecute(respuestaEnvio);
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception E) { }

            // The status and error fields are set here but only kept in the task object.
            if (respuestaEnvio != null) {
                this.msjError = respuestaEnvio.getMensaje();
                this.status = respuestaEnvio.getStatus();
            } else {
                this.status = 1;
                this.msjError = getString(R.string.error_al_enviar_datos_intentelo_nuevamente);
            }

            if (respuestaEnvio != null) {
                Snackbar.make(ln_cargando, respuestaEnvio.getMensaje(), Snackbar.LENGTH_SHORT).show();
            }
            refrescagrilla();
        }
    }

    /**
     * Tarea para eliminar un cliente.
     */
    protected class task_eliminar_cliente extends AsyncTask<Void, String, RespuestaEnvio> {
        JSONObject json;
        boolean ret = false;
        String resultadoConexion = "";
        boolean isProcesoCorrecto = false;
        String msj = "";
        int status = 3;
        String msjError = ""; //Error al enviar
        Cliente cliente;

        /**
         * @param cliente Cliente a eliminar.
         */
        task_eliminar_cliente(Cliente cliente) {
            this.cliente = cliente;
        }

        /**
         * Deleting a client is local only, but the same wait dialog is shown so the screen looks
         * the same as for the other operations.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ListaMovimientos.this);
            progressDialog.setTitle(getResources().getString(R.string.aguarde_por_favor));
            progressDialog.setProgressStyle(progressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(true);
            ListaMovimientos.this.setProgressBarVisibility(true);
            try {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception E) { }

            progressDialog.setProgressNumberFormat(null);
            progressDialog.setProgressPercentFormat(null);
        }

        /**
         * No network call is made; the response is built here so onPostExecute can handle it like
         * the other tasks.
         */
        @Override
        protected RespuestaEnvio doInBackground(Void... integers) {
            // The response starts with status 3 and no price change or warning, and each branch
            // below sets the final status and message.
            RespuestaEnvio respuesta = new RespuestaEnvio();
            respuesta.setStatus(this.status);
            respuesta.setCambioPrecio(false);
            respuesta.setGraboConWarning(false);

            if (this.cliente != null && manager != null) {
                if (this.cliente.getCli() == null) { //Si el cliente es nuevo, lo borramos directamente de la db
                    manager.borrarClienteNuevoFisico(this.cliente);
                    // Status 2 is returned only for a client without cli (new, never sent), which
                    // is actually deleted here; no server call is made.
                    respuesta.setStatus(2);
                    respuesta.setMensaje("Listo!");
                } else {
                    // A client that has a code has already been sent, and this screen does not
                    // delete it.
                    respuesta.setStatus(3);
                    respuesta.setMensaje("Ups!, vendo no puede eliminar este cliente");
                }
            } else {
                respuesta.setStatus(3);
                respuesta.setMensaje("Ups!, vendo no puede eliminar este cliente");
            }

            return respuesta;
        }

        /**
         * The response is never null here, so a message is always shown before the lists refresh.
         */
        @Override
        protected void onPostExecute(RespuestaEnvio respuestaEnvio) {
            super.onPostExecute(respuestaEnvio);
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception E) { }

            if (respuestaEnvio != null) {
                Snackbar.make(ln_cargando, respuestaEnvio.getMensaje(), Snackbar.LENGTH_SHORT).show();
            }
            refrescagrilla();
        }
    }

    /**
     * Tarea para eliminar el pedido seleccionado.
     */
    protected class task_eliminar extends AsyncTask<String, String, RespuestaEnvio> {
        /**
         * Its own dialog, kept separate from the shared activity field.
         */
        ProgressDialog progressDialog;
        int status = 3;
        String msjError = "";
        String msj = "";
        boolean isCambioDePrecio = false;
        boolean isGraboConWarning = false;
        boolean isLlamaServicioCambiaPrecio = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ListaMovimientos.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.conectado));
            progressDialog.setProgressStyle(progressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(true);
            ListaMovimientos.this.setProgressBarVisibility(true);
            progressDialog.show();
            progressDialog.setProgressNumberFormat(null);
            progressDialog.setProgressPercentFormat(null);
        }

        /**
         * Deletes the order header held in cabeceraSel through EnviarMovimientosVendedor, which
         * receives this activity as well.
         */
        @Override
        protected RespuestaEnvio doInBackground(String... strings) {
            // With no selected header nothing is sent, and onPostExecute only refreshes the lists.
            if (cabeceraSel != null) {
                EnviarMovimientosVendedor enviar = new EnviarMovimientosVendedor(cabeceraSel.getId(), manager, mContext, true);
                return enviar.eliminarPedido(ListaMovimientos.this, cabeceraSel);
            } else {
                return null;
            }
        }

        /**
         * The result message is shown with LENGTH_LONG, longer than the other tasks use, and then
         * the lists refresh.
         */
        @Override
        protected void onPostExecute(RespuestaEnvio respuestaEnvio) {
            super.onPostExecute(respuestaEnvio);
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
            }
            if (respuestaEnvio != null) {
                Snackbar.make(ln_cargando, respuestaEnvio.getMensaje(), Snackbar.LENGTH_LONG).show();
            }

            refrescagrilla();
        }
    }

    /**
     * Click handler that takes a View so it can be bound from the layout; it closes the screen.
     */
    public void salir(View v) {
        finish();
    }

    /**
     * Metodo para mostrar un mensaje generico.
     *
     * @param activity Contexto.
     * @param titulo   Titulo de la advertencia.
     * @param mensaje  Mensaje a mostrar.
     */
    private void dialogGenericoOKNoAction(Activity activity, String titulo, String mensaje) {
        // Shows a dialog with a single accept button that only closes it.
        final ColorDialog dialog = new ColorDialog(activity);
        dialog.setTitle(titulo);
        dialog.setContentText(mensaje);
        // Not cancelable, so the user has to press accept to close it.
        dialog.setCancelable(false);
        dialog.setPositiveListener(getString(R.string.aceptar), new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        });
        // Skipped when the activity is finishing, since a dialog shown then would have no live
        // window.
        if (!isFinishing())
            dialog.show();
    }

    /**
     * Unregisters the receiver registered in onCreate, so it is not called after this activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Caught because unregistering a receiver that was never registered throws
            // IllegalArgumentException.
            this.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the client ordering stored in the OrdenCliente preference and updates the banner set
     * up in onCreate; it shows no progress dialog.
     */
    public class task_reordenarCliente extends AsyncTask<String, String, RespuestaEnvio> {
        RespuestaEnvio retornarRespuesta = new RespuestaEnvio();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected RespuestaEnvio doInBackground(String... params) {
            // Uses the application context held in ctx, so the task does not depend on this
            // activity's window.
            EnviarMovimientosVendedor enviar = new EnviarMovimientosVendedor(ctx, manager);
            retornarRespuesta = enviar.OrdenarClientes(manager, ctx);
            return retornarRespuesta;
        }

        /**
         * Status 2 is a successful send, and only that case hides the send prompt and swaps the
         * icon; any other status leaves the banner as it is and shows an error toast.
         */
        @Override
        protected void onPostExecute(RespuestaEnvio respuestaEnvio) {
            super.onPostExecute(respuestaEnvio);

            if (respuestaEnvio.getStatus() == 2) {
                tv_orden.setText("Orden de cliente enviado correctamente");
                Toast.makeText(mContext, "Orden de cliente enviado correctamente", Toast.LENGTH_SHORT).show();
                tv_orden_enviar.setVisibility(View.GONE);
                card_info_imv_icon.setImageDrawable(mContext.getDrawable(R.drawable.ic_info_white_18dp));
            } else {
                Toast.makeText(mContext, "Ocurrió un error al enviar el ordenamiento de clientes.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
