/*
 * Lists a client's order headers (Cabecera) in a RecyclerView and runs the actions offered on
 * them: starting a new movement, sending, deleting, reversing and printing. newInstance stores the
 * client ids, context, activity and DatabaseManager in static fields, which onCreateView, onResume
 * and the inner tasks read later, so it is expected to run before the fragment is shown;
 * onCreateView falls back to getContext and getActivity when those fields are null. onResume calls
 * refrescagrilla, which loads, sorts and fills in the headers and hands them to CabeceraAdapter
 * together with the static fragment reference. Sending and deleting run in AsyncTasks that call
 * EnviarMovimientosVendedor off the UI thread, write the outcome back to the header and refresh
 * the list. A successful send calls imprimir, which chooses Bluetooth (Rongta or Zebra) or USB
 * printing from stored preferences.
 */
package chess.vendo.view.pedido.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.ArticuloComodato;
import chess.vendo.clases.InfoCard;
import chess.vendo.clases.ParamprintDao;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Combo;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.MotivosRechazo;
import chess.vendo.dao.OperacionesHabilitadas;
import chess.vendo.dao.Talonarios;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.dao.Vacios;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.dialog.HelpDialog;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.services.ObtenerPedidos;
import chess.vendo.view.general.activities.ImpresionUSBActivity;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.services.EnviarMovimientosVendedor;
import chess.vendo.view.general.util.DateUtils;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.general.widget.PDVEncabezado;
import chess.vendo.view.pedido.CabeceraAdapter;
import chess.vendo.view.pedido.activities.CargaInicialPedido;
import chess.vendo.view.pedido.activities.CargaPedido;
import chess.vendo.view.pedido.classes.CalculosTotales;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.printer.ZebraPrinter;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import printer.usb.RenglonPrintUSB;

/**
 * Nearly all collaborators are static fields shared by every instance in the process, so a later
 * newInstance call replaces the client ids, activity, context and the fragment reference that the
 * adapter receives, for any instance still on screen.
 */
public class ListaPedidosFragment extends Fragment {

    /**
     * Activity used to build dialogs, intents and the Bluetooth result; newInstance sets it, and
     * onCreateView and onResume refill it from getActivity when it is null.
     */
    static Activity actividad;
    private static Context mContext;
    /**
     * Set by newInstance to the instance it returns and passed to CabeceraAdapter in
     * refrescagrilla, so it is the most recently created instance, which need not be this one.
     */
    static Fragment fragment;
    /**
     * Database access for every query here; checkDatabaseManager and onCreateView recreate it when
     * it is null.
     */
    static DatabaseManager manager;
    /**
     * Client whose headers are listed. When it is null, refrescagrilla returns without touching
     * the list, the accept button finishes the activity and task_enviaPedido sends nothing.
     */
    private static Cliente clienteSel;
    /**
     * Internal client id, the fallback when idcliente does not identify a client; 0 counts as
     * unset in the lookups.
     */
    static int idClienteInterno;
    /**
     * Client code; null, empty and "0" are treated as missing by the lookups in newInstance and
     * the accept button.
     */
    static String idcliente;
    RecyclerView.Adapter adapter_nocompra;
    CabeceraAdapter adapter_rv;
    protected ZebraPrinter printer;
    RecyclerView rv;
    /**
     * Headers as read from the database for the current client, replaced on each refresh.
     */
    private List<Cabecera> listaCabeceras;
    private ProgressDialog pdialog;
    private Button browse_product_accept_btn;
    /**
     * Header the current action works on. eliminar, enviaPedido and anularComprobante set it, and
     * task_enviaPedido sends and updates whatever it holds when the task runs.
     */
    private Cabecera cabeceraSel;
    /**
     * Company row loaded in onCreateView; refrescagrilla reads getMmv from it to choose the card
     * menu, and Task_imprimeTicket reloads it.
     */
    private Empresa empresaDao;
    /**
     * Payment code compared with the header's getPgo on the Bluetooth ticket, to print the
     * cash-payment text instead of the default payment label.
     */
    public static final int CONTADO = 2;
    ViewGroup root;
    /**
     * Filled-in headers passed to CabeceraAdapter; an empty list makes refrescagrilla show an
     * InfoCard instead.
     */
    List<Cabecera> listaCabecerafinal;
    LinearLayout ln_cargando;
    ProgressWheel wheel;
    /**
     * Sent as the FRECUENCIA_ARTICULOS extra to both order screens; starts empty.
     */
    private String jsonListaFav = "";
    /**
     * Bluetooth printer address loaded from the KEY_PRINTER_MACADDRESS preference before each
     * print. An empty value means no Bluetooth printer is set, which routes printing to USB when
     * that is enabled.
     */
    private String PRINTER_MACADDRESS = "";
    /**
     * Printer model from KEY_PRINTER_MODEL; "MODEL_RONGTA" selects the Rongta calls and any other
     * value the Zebra ones.
     */
    private String PRINTER_MODEL = "";
    private AsyncTask<String, Void, Integer> task_imprimeTicket;
    /**
     * Formatted order total written by calcularTotales: the company's currency prefix, or "$ "
     * when it has none, followed by the amount rounded to two decimals.
     */
    String importe_total = "";
    private PDVEncabezado pdvEncabezadoWidget;
    private static final String TAG = "ListaPedidosFragment";

    /**
     * Stores its arguments in the static fields and resolves the client at once, so the fields are
     * ready before onCreateView runs. Failures are printed and logged and the fragment is still
     * returned, possibly with clienteSel null; the accept button and onResume retry the lookup
     * later.
     */
    public static Fragment newInstance(Context context, Activity activ, String idcli, int idClienteInt) {

        fragment = new ListaPedidosFragment();

        try {
            mContext = context;
            actividad = activ;
            manager = DatabaseManager.getInstance(context);
            idcliente = idcli;
            idClienteInterno = idClienteInt;
            Util.init(context);
            // The code lookup wins when idcliente is usable; otherwise the internal id is tried.
            // For idcli "0" and idClienteInt 15 the client comes from obtenerClientexId(15). For
            // idcli "" and 0 no lookup runs and clienteSel keeps its previous static value.
            if (idcliente != null && !idcliente.equals("") && !idcliente.equals("0")) {
                clienteSel = manager.obtenerClientexCli(idcliente);
            } else {
                if (idClienteInterno != 0) {
                    clienteSel = manager.obtenerClientexId(idClienteInterno);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            try{
                Util.guardaLog(TAG+" Error creando Fragment newInstance() - "+e.getMessage(), context);
            }catch (Exception e2){e2.printStackTrace();}

        }

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_listado, null);

        // These fallbacks cover static fields that were never set in this process, for example
        // when the fragment is created without newInstance.
        if(mContext==null){
            mContext=getContext();
        }
        if (manager == null) {
            manager = DatabaseManager.getInstance(mContext);
        }
        if (actividad==null) {
            actividad = getActivity();
        }

            // Loaded once per view creation; refrescagrilla reads it for the card menu, so a null
            // result there skips setting the menu id.
            empresaDao = manager.obtenerEmpresa();


        wheel = (ProgressWheel) root.findViewById(R.id.progress_wheel);

        ln_cargando = (LinearLayout) root.findViewById(R.id.ln_cargando);
        // The loading panel starts hidden.
        ln_cargando.setVisibility(View.GONE);

        /*recycler view init*/
        LinearLayoutManager llm_row = new LinearLayoutManager(this.getActivity());
        llm_row.setOrientation(LinearLayoutManager.VERTICAL);
        rv = (RecyclerView) root.findViewById(R.id.rv);
        rv.setLayoutManager(llm_row);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents.
        rv.setHasFixedSize(true);


        /* Boton Aceptar */
        browse_product_accept_btn = (Button) root.findViewById(R.id.browse_product_accept_btn);
        // Starts a new movement for the client. It resolves the client if needed, then asks for
        // confirmation when the client already has stored headers.
        browse_product_accept_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The manager may be null if the static fields were cleared, and the lookups below
                // need it.
                checkDatabaseManager();
                // Same lookup order as newInstance: client code first, then the internal id.
                if (clienteSel == null) {
                    if (idcliente != null && !idcliente.equals("") && !idcliente.equals("0")) {
                        clienteSel = manager.obtenerClientexCli(idcliente);
                    } else {
                        if (idClienteInterno != 0) {
                            clienteSel = manager.obtenerClientexId(idClienteInterno);
                        }
                    }
                }

                // Without a client nothing can be started, so the hosting activity is closed and a
                // toast explains why.
                if (clienteSel == null) {
                    actividad.finish();
                    Toast.makeText(mContext, "Cliente seleccionado Nulo.", Toast.LENGTH_LONG).show();
                } else {
                    // && binds tighter than ||, so the test reads (usable idcliente AND headers
                    // found by code) OR (non-zero idClienteInterno AND headers found by internal
                    // id). With idcliente "0" and idClienteInterno 7 owning two headers, the
                    // second half is true and the dialog appears.
                    try {

                                /*Verifica si existen cabeceras previas solo del cliente seleccionado*/
                        if (idcliente != null && !idcliente.equals("") && !idcliente.equals("0") &&
                                manager.obtenerListaCabecerasxCliente(idcliente).size() > 0 ||
                                idClienteInterno != 0 &&
                                        manager.obtenerListaCabecerasxClienteInterno(idClienteInterno).size() > 0) {

                            // Yes continues to CargaInicialPedido; No only closes the dialog and
                            // leaves the user on the list.
                            AlertDialog.Builder builder = new AlertDialog.Builder(actividad);
                            builder.setTitle(R.string.titulo_pedidos_cargados);
                            builder.setMessage(R.string.pedidos_cargados_anteriormente);
                            builder.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    irCargaInicialCabecera();
                                    dialog.cancel();
                                }
                            });
                            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                            builder.show();

                        } else {
                            irCargaInicialCabecera();
                        }

                    } catch (Exception e) {
                        // Any failure in the header check, such as a null list, still opens the
                        // initial load screen, so the button keeps working.
                        irCargaInicialCabecera();
                    }
                }
            }
        });

        // When the activity was started with KEY_BUNDLE_IS_OPEN_VENTA_INTELIGENTE_AUTOMATICAMENTE
        // set to true, the list is bypassed and CargaPedido opens at once with the client id and
        // the same flag forwarded. This check runs on every view creation while that extra stays
        // in the intent.
        try {
            if (actividad.getIntent().getExtras() != null && actividad.getIntent().getExtras().getBoolean("KEY_BUNDLE_IS_OPEN_VENTA_INTELIGENTE_AUTOMATICAMENTE")) {
                Intent inteResp = new Intent(actividad, CargaPedido.class);
                inteResp.putExtra("FRECUENCIA_ARTICULOS", jsonListaFav);
                // Sends the client code when it is usable and the internal id otherwise, matching
                // the lookup rule.
                if (idcliente != null && !idcliente.equals("") && !idcliente.equals("0")) {
                    inteResp.putExtra("IDCLIENTE_SELECCIONADO", idcliente);
                } else {
                    inteResp.putExtra("IDCLIENTEINTERNO_SELECCIONADO", idClienteInterno);
                }
                inteResp.putExtra("KEY_BUNDLE_IS_OPEN_VENTA_INTELIGENTE_AUTOMATICAMENTE", true);

                startActivity(inteResp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return root;
    }


    /**
     * Opens CargaInicialPedido with the favourites extra and the ACTUALIZAR_DATOS_PDV marker. Only
     * null and "0" are tested here, so an empty idcliente is still sent as IDCLIENTE_SELECCIONADO.
     */
    private void irCargaInicialCabecera() {
        Intent inteResp = new Intent(actividad, CargaInicialPedido.class);
        inteResp.putExtra("FRECUENCIA_ARTICULOS", jsonListaFav);
        inteResp.putExtra("ACTUALIZAR_DATOS_PDV", "ACTUALIZAR_DATOS_PDV");

        if (idcliente != null && !idcliente.equals("0")) {
            inteResp.putExtra("IDCLIENTE_SELECCIONADO", idcliente);
        } else {
            inteResp.putExtra("IDCLIENTEINTERNO_SELECCIONADO", idClienteInterno);
        }
        startActivity(inteResp);
    }

    /**
     * Opens CargaPedido directly. Only a null idcliente falls back to the internal id, so a "0"
     * code is sent as IDCLIENTE_SELECCIONADO.
     */
    private void irCargaPedido() {
        Intent inteResp = new Intent(actividad, CargaPedido.class);
        inteResp.putExtra("FRECUENCIA_ARTICULOS", jsonListaFav);
        if (idcliente != null) {
            inteResp.putExtra("IDCLIENTE_SELECCIONADO", idcliente);
        } else {
            inteResp.putExtra("IDCLIENTEINTERNO_SELECCIONADO", idClienteInterno);
        }
        startActivity(inteResp);
    }


    /**
     * Refreshes the list each time the fragment comes back, so headers created or sent on other
     * screens appear without a manual reload. Any failure is printed and logged instead of
     * crashing.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {

            if (actividad==null) {
                actividad = getActivity();
            }
            // A client that is still missing is looked up from idcliente with obtenerClientexId;
            // if it stays null, refrescagrilla leaves the list untouched.
            if (clienteSel == null) {
                if (idcliente != null) {
                    clienteSel = manager.obtenerClientexId(idcliente);
                }
            }

            rv.setVisibility(View.VISIBLE);

            refrescagrilla();


        } catch (Exception e) {
            e.printStackTrace();
            try{Util.guardaLog("ListaPedidosFragment - error onresume refrezca grilla"+e.getMessage(), getContext());

            }catch (Exception ex){}
        }
    }

    private static final int REQUEST_CONNECT_DEVICE = 1;
    /**
     * Request code passed with ACTION_REQUEST_ENABLE when Bluetooth is off in
     * ImprimirTicketComodatos.
     */
    public static final int REQUEST_ENABLE_BT = 0;
    public static final int DIALOG_DISCOVERY = 0;
    public static final int DIALOG_ABOUT = 1;
    /**
     * Shared Bluetooth print driver, created lazily by ImprimirTicketComodatos and kept across
     * instances because it is static.
     */
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER = null;
    private static BluetoothDevice device = null;
    /**
     * Default Bluetooth adapter cached by ImprimirTicketComodatos and passed to the Rongta and
     * Zebra print helpers; it is null until that method runs, and on devices without Bluetooth.
     */
    public BluetoothAdapter bluetooth_adapter = null;


    /**
     * For every comodatable or empty article of the client, counts the empties delivered by the
     * header's order lines, the units returned by its comodato lines and those delivered by its
     * contra-comodato lines, and derives unidades_retira. Only articles with a positive delivery,
     * balance, return or loan count are returned. The returned objects are the ones from
     * obtenerArticulosComodatablesYVacios, updated in place.
     */
    public ArrayList<ArticuloComodato> obtenerComodatables(Cliente clienteSel, Cabecera cabecera) {

        manager.obtenerEmpresa();
        List<Cabecera> listaCabecera = new ArrayList<>();
        List<LineaPedido> lineaPedidos = new ArrayList<>();
        List<LineaPedido> lineaPedidosComodatos = new ArrayList<>();
        List<LineaPedido> lineaPedidosContraComodato = new ArrayList<>();

        // The list holds just the given header, so the loop below runs once and leaves the three
        // line lists holding that header's lines.
        listaCabecera.add(cabecera);

        for (Cabecera caboriginal : listaCabecera) {
            lineaPedidos = manager.obtenerLineaPedidoPorIdCabecera(caboriginal.getId());
            lineaPedidosComodatos = manager.obtenerLineaPedidoComodatoPorIdCabecera(caboriginal.getId());
            lineaPedidosContraComodato = manager.obtenerLineaPedidoContraComodatoPorIdCabecera(caboriginal.getId());

        }

        // clienteSel here is the parameter, not the static field; a null client throws at getCli.
        List<ArticuloComodato> comodatables = manager.obtenerArticulosComodatablesYVacios(clienteSel.getCli());
        ArrayList<ArticuloComodato> lineasToImprimir = new ArrayList<>();

        for (ArticuloComodato comodato : comodatables) {

            int entregas = 0;
            int unidadeentregadas_vacios = 0;
            int comodato_entregado = 0;
            int comodato_devuelto = 0;

            // The balance starts from the article's own unit count and is not changed by the order
            // lines.
            comodato.unidaes_saldo = comodato.getUnidades();

            for (LineaPedido lineaPedido : lineaPedidos) {//RECORRO LAS LINEAS DEL PEDIDO

                // The full and empty articles depend only on the comodatable entry, so they are
                // the same for every order line.
                Articulo artLleno = manager.obtenerArticuloxId(comodato.getCodlleno());
                Articulo artVacio = manager.obtenerArticuloxId(comodato.getCodvacio());

                // Lines whose tipoOperacion is "X" contribute nothing. For the rest, only the
                // first vacío of the ordered article whose code matches the empty article counts,
                // and lines marked modificado "D" are skipped.
                if (lineaPedido.getTipoOperacion() == null || !lineaPedido.getTipoOperacion().equals("X"))
                    for (Vacios vacios : manager.obtenerVaciosXiDArticulo(lineaPedido.getCodigo())) {//RECORRO LOS VACIOS DE ESE ARTICULO
                        if (artVacio != null && artLleno != null && vacios.getCodvacio() == artVacio.getCod() &&
                                (lineaPedido.getModificado() == null || !lineaPedido.getModificado().equals("D"))
                                ) {

                            // When the empty article's res is 1, deliveries are turned into whole
                            // packs of the full article and counted only if at least one pack
                            // results: 30 units with res 12 give 30 / 12 = 2.5, truncated to 2,
                            // while 8 units add nothing. Otherwise the delivered units are added
                            // as they are.
                            entregas = Util.obtenerUnidades(lineaPedido.getCantidad(), lineaPedido.getResto(), artLleno.getRes());
                            // AJUSTE PARA MOSTRAR EL VACIO EN UNIDADES BULTOS
                            if (artVacio.getRes() == 1) {
                                if (artLleno != null && entregas >= artLleno.getRes()) {
                                    entregas = Double.valueOf(Double.parseDouble(String.valueOf(entregas)) / artLleno.getRes()).intValue();
                                    unidadeentregadas_vacios += entregas;

                                }
                            } else {
                                unidadeentregadas_vacios += entregas;
                            }
                            // solo se toma el primer vacio coincidente
                            break;
                        }
                    }

                // Written after each line, so once the loop ends it holds the running total over
                // all lines.
                comodato.unidades_entrega = unidadeentregadas_vacios;

            }

            // Returned loan units: the resto of every comodato line whose code is the empty
            // article's code.
            if (lineaPedidosComodatos != null && !lineaPedidosComodatos.equals(""))
                for (LineaPedido lineaPedido : lineaPedidosComodatos) {//RECORRO LAS LINEAS DEL PEDIDO

                    if (comodato.getCodvacio() == lineaPedido.getCodigo()) {
                        comodato_devuelto = comodato_devuelto + lineaPedido.getResto();
                    }

                }

            // Delivered loan units, summed the same way from the contra-comodato lines.
            if (lineaPedidosContraComodato != null && !lineaPedidosContraComodato.equals(""))
                for (LineaPedido lineaPedidoContraComodato : lineaPedidosContraComodato) {//RECORRO LAS LINEAS DEL PEDIDO

                    if (comodato.getCodvacio() == lineaPedidoContraComodato.getCodigo()) {
                        comodato_entregado = comodato_entregado + lineaPedidoContraComodato.getResto();
                    }
                }

            // With returns, unidades_retira is deliveries minus returns (10 delivered and 4
            // returned give 6). Without returns but with loan deliveries, it is loan deliveries
            // minus empties delivered (15 and 10 give 5). With neither, it equals the empties
            // delivered.
            if (comodato_devuelto != 0) {
                comodato.unidades_retira = unidadeentregadas_vacios - comodato_devuelto;
            } else {
                if (comodato_entregado != 0) {
                    comodato.unidades_retira = comodato_entregado - unidadeentregadas_vacios;
                }
            }

            if (comodato_devuelto == 0 && comodato_entregado == 0) {
                comodato.unidades_retira = unidadeentregadas_vacios;
            }

            // Articles with nothing to show are left off the ticket.
            if (unidadeentregadas_vacios > 0 || comodato.unidaes_saldo > 0 || comodato_devuelto > 0 || comodato_entregado > 0) {
                lineasToImprimir.add(comodato);
            }

        }

        return lineasToImprimir;
    }


    /**
     * Asks for confirmation and, on accept, deletes the header through task_eliminar on the thread
     * pool. The task receives cabeceraSel as it is when the button is pressed and keeps its own
     * reference afterwards.
     */
    public void eliminar(Cabecera pedido) {

        cabeceraSel = pedido;


        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(actividad);

        builder.setTitle("¿Seguro?");
        builder.setMessage("¿Desea eliminar el pedido?");

        builder.setPositiveButton(R.string.eliminar_pedido, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                new task_eliminar(cabeceraSel).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

            }
        });

        builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();

        builder.show();


    }


    /**
     * Shows an indefinite Snackbar saying the automatic ERP connection failed. Reintentar starts
     * task_obtenerPedidosTask with the medium timeout and refreshes from local data at once,
     * before the task has finished; when it completes, the task refreshes again or shows this
     * Snackbar again.
     */
    private void mostrar_mensaje_no_conexion_contra_erp() {

        String mensaje = getString(R.string.app_no_pudo_conectar_con_el_erp_automaticamente);
        final Snackbar snackBar = Snackbar.make(rv, mensaje, Snackbar.LENGTH_INDEFINITE);

        TextView snackTV = (TextView) snackBar.getView().findViewById(R.id.snackbar_text);
        // Allows up to four lines so the long message is not cut short.
        snackTV.setMaxLines(4);
        snackBar.setActionTextColor(ContextCompat.getColor(actividad.getApplicationContext(), R.color.colorAccent));
        snackBar.setAction("Reintentar", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new task_obtenerPedidosTask(Constantes.timeout_mediano).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                refrescagrilla();
                snackBar.dismiss();

            }
        });
        snackBar.show();
    }


    /**
     * Recreates the manager from the activity's application context when it is null. Exceptions,
     * such as a null activity, are only printed, so callers may still see a null manager.
     */
    private void checkDatabaseManager() {
        try {

            if (manager == null) {
                manager = DatabaseManager.getInstance(actividad.getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Prints the loan ticket for a header when obtenerComodatables finds at least one article. The
     * ticket text comes from Util.enviarWhatsappComodatos. It goes to the USB printer when no
     * Bluetooth address is stored and the USB preference is "SI", and otherwise to the Rongta or
     * Zebra Bluetooth helper chosen by the stored model.
     */
    public void ImprimirTicketComodatos(Cliente clienteSel, Cabecera cabeceraSel) {
        List<ArticuloComodato> listaComodatos = obtenerComodatables(clienteSel, cabeceraSel);

        if (listaComodatos != null && listaComodatos.size() > 0) {


            PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", mContext);
            PRINTER_MODEL = Util.cargarPreferencia("KEY_PRINTER_MODEL", "", mContext);

            PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", mContext);

            //CONFIGURO EL BLUETOOTH SI HAY UNA IMPRESORA CONFIGURADA
            if (!PRINTER_MACADDRESS.equals("")) {
                bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetooth_adapter == null || bluetooth_adapter.isEnabled()) {
                    // First use creates the shared driver and attaches a BluetoothHandler that
                    // holds this fragment weakly.
                    if (BLUETOOTH_PRINTER == null) {
                        BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
                        BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
                    } else {
                        // When an existing driver has no connection, the address is placed in the
                        // activity's result; a connected Rongta driver is stopped first.
                        if (BLUETOOTH_PRINTER.IsNoConnection()) {
                            Intent data = new Intent();
                            data.putExtra(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", mContext), PRINTER_MACADDRESS);
                            actividad.setResult(Activity.RESULT_OK, data);

                        } else {
                            if (PRINTER_MODEL.equals("MODEL_RONGTA")) {
                                BLUETOOTH_PRINTER.stop();
                                Intent data = new Intent();
                                data.putExtra(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", mContext), PRINTER_MACADDRESS);
                                actividad.setResult(Activity.RESULT_OK, data);
                            }
                        }
                    }
                } else {
                    // Asks the user to enable Bluetooth. The request returns asynchronously, so
                    // the printing below still runs in this same call.
                    Intent enableIntent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                }

            }

            if (listaComodatos != null && listaComodatos.size() > 0) {
                SpannableStringBuilder ticket = Util.enviarWhatsappComodatos(actividad, listaComodatos, false, false, true);

                // USB printing is used only when there is no Bluetooth address and the USB
                // preference is "SI".
                if (PRINTER_MACADDRESS.equals("") && Util.cargarPreferencia("KEY_IMPRESORA_USB_POS_ACTIVA", "NO", mContext).equals("SI")) {

                    Util.imprimirComodatoUSB(ticket, actividad);

                } else {
                    // The model is read again: "MODEL_RONGTA" selects the Rongta helper and any
                    // other value, including empty, the Zebra one, whose exceptions are printed
                    // and otherwise ignored.
                    PRINTER_MODEL = Util.cargarPreferencia("KEY_PRINTER_MODEL", "", mContext);
                    if (PRINTER_MODEL.equals("MODEL_RONGTA")) {
                        Util.imprimirComodato(PRINTER_MACADDRESS, ticket, bluetooth_adapter, BLUETOOTH_PRINTER, actividad);
                    } else {

                        //IMPRESION POR ZEBRA
                        try {
                            Util.imprimirComodatoZebra(BLUETOOTH_PRINTER, ticket, PRINTER_MACADDRESS, actividad, bluetooth_adapter, manager);

                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }

                }
            }
        }
    }


    /**
     * Sends a header unless its status is 2, in which case a dialog reports that it was already
     * sent; a null header is ignored. Before task_enviaPedido starts, the calling thread sleeps
     * 500 ms and the attempt is logged. The task runs on AsyncTask's serial executor, so it waits
     * behind other tasks started with execute.
     */
    public void enviaPedido(Cabecera pedido) {

        if (pedido == null) {
            return;
        }

        cabeceraSel = pedido;

        if (cabeceraSel.getStatus() != 2) {
            try {
                Thread.sleep(500);
                Util.guardaLog("ENVIA_PEDIDO",getContext());
            } catch (Exception e) {}

            new task_enviaPedido().execute();

        } else {
            Util.getDialogOk(getString(R.string.atenci_n), getString(R.string.el_pedido_ya_fue_enviado), actividad).show();
        }
    }

    /**
     * Shows a non-cancellable ColorDialog whose single button only dismisses it; no follow-up
     * action is attached.
     */
    private void dialogGenericoOKNoAction(final Activity actividad, String titulo, String mensaje) {

        ColorDialog alert = new ColorDialog(actividad);
        alert.setTitle(titulo);
        alert.setContentText(mensaje);
        alert.setCancelable(false);
        alert.setPositiveListener(getString(R.string.aceptar), new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        });
        alert.show();

    }

    /**
     * Sends cabeceraSel to the server, stores the outcome on the header, prints it on success and
     * refreshes the list. The fields start as an error outcome (status 3) and are overwritten from
     * the response.
     */
    protected class task_enviaPedido extends AsyncTask<String, String, RespuestaEnvio> {

        ProgressDialog pdialog;

        String msj = "";
        int status = 3;
        String msjError = "";
        boolean isCambioDePrecio = false;
        boolean isGraboConWarning = false;
        boolean isLlamaServicioCambiaPrecio = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress dialog can be dismissed with the back key but not by touching outside
            // it; clearing the number and percent formats after show hides the progress counters.
            pdialog = new ProgressDialog(actividad);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(true);
            pdialog.setMessage(getString(R.string.enviando_pedido));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            actividad.setProgressBarVisibility(true);
            pdialog.show();
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
        }

        @Override
        protected RespuestaEnvio doInBackground(String... params) {
            RespuestaEnvio respuestaEnvio = null;
            if (clienteSel != null) {
                EnviarMovimientosVendedor enviarMovimiento = new EnviarMovimientosVendedor(cabeceraSel.getId(), manager, mContext, true);
                respuestaEnvio = enviarMovimiento.enviarCabeceraPedido();
            }
            return respuestaEnvio;
        }

        @Override
        protected void onPostExecute(RespuestaEnvio respuestaEnvio) {
            super.onPostExecute(respuestaEnvio);

            try {
                pdialog.dismiss();
            } catch (Exception e) {
            }
            // The header is reloaded by id, so the fields set below start from the stored row
            // rather than the in-memory object.
            if (respuestaEnvio != null) {
                status = respuestaEnvio.getStatus();
                msjError = respuestaEnvio.getMensaje();
                isLlamaServicioCambiaPrecio = respuestaEnvio.isLlamaServicioCambioPrecio();
                isGraboConWarning = respuestaEnvio.isGraboConWarning();
                isCambioDePrecio = respuestaEnvio.isCambioPrecio();
                cabeceraSel = manager.obtenerCabeceraxId(cabeceraSel.getId());
            } else {
                // No response is treated as status 1 with the connection-error message.
                status = 1;
                msjError = getString(R.string.ocurri_un_error_al_conectarse);
            }


            // Flags per status: 1 sets confirmaEnvio true and controlEnvio 0; 2 sets confirmaEnvio
            // false and controlEnvio 1; 3 and other values set false and 0. The status itself is
            // copied onto the header.
            if (status == 1) {
                cabeceraSel.setConfirmaEnvio(true);
            } else {
                cabeceraSel.setConfirmaEnvio(false);
            }

            cabeceraSel.setStatus(status);
            cabeceraSel.setGraboConWarning(isGraboConWarning);
            cabeceraSel.setControlEnvio((status == 2) ? 1 : 0);

            // A price change or a save with warning adds a note to the stored message, and a
            // second note to msj, which only the status-1 dialog shows.
            if (isCambioDePrecio || isGraboConWarning) {
                msjError += "\nSe realizaron cambios de precio en algunas lineas de artículos.";
                msj += "\nExisten cambios de precio en algunos artículos.Se aconseja sincronizar datos, para actualizar los mismos. ";
            }

            cabeceraSel.setMsj(msjError);
            // The header is persisted before printing and before the dialog, so the stored state
            // does not depend on either.
            manager.UpdateCabecera(cabeceraSel);

            // Status 2 prints the header and then shows the success dialog with any message; a
            // print failure is printed and does not stop the dialog. Status 1 shows the message
            // plus msj, 3 shows the message under an error title, and other values show nothing.
            switch (status) {
                case 2:
                    try {


                        imprimir(cabeceraSel);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    dialogGenericoOKNoAction(actividad, getString(R.string.app_name), getString(R.string.pedido_enviado_correctamente) + "\n" + msjError);

                    break;

                case 1:
                    dialogGenericoOKNoAction(actividad, getString(R.string.app_name), msjError + "\n" + msj);
                    break;

                case 3:
                    dialogGenericoOKNoAction(actividad, getString(R.string.error), msjError);

                    break;
                default:
                    break;
            }
            // The list is refreshed in every case so the card shows the new status.
            refrescagrilla();
        }

    }

    /**
     * Deletes one header through EnviarMovimientosVendedor in the background, then refreshes the
     * list depending on the response.
     */
    protected class task_eliminar extends AsyncTask<String, String, RespuestaEnvio> {

        ProgressDialog pdialog;

        String msj = "";
        int status = 3;
        String msjError = "";
        boolean isCambioDePrecio = false;
        boolean isGraboConWarning = false;
        boolean isLlamaServicioCambiaPrecio = false;
        Cabecera cabecera;

        /**
         * The header is kept in the task, so later changes to cabeceraSel do not change which one
         * is deleted.
         */
        public task_eliminar(Cabecera cabecera) {
            this.cabecera = cabecera;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pdialog = new ProgressDialog(actividad);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(true);
            pdialog.setMessage(getString(R.string.conectado));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            actividad.setProgressBarVisibility(true);
            pdialog.show();
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
        }

        @Override
        protected RespuestaEnvio doInBackground(String... params) {
            RespuestaEnvio respuestaEnvio = null;
            // The remote deletion runs only when there is a header and the client has a code other
            // than null, empty or "0". Otherwise no call is made and a local response with status
            // 1 and the cliente_sin_crear_sistema message is returned.
            if (this.cabecera != null && clienteSel != null && clienteSel.getCli() != null &&
                    !clienteSel.getCli().equals("") && !clienteSel.getCli().equals("0")
                    ) {
                EnviarMovimientosVendedor enviarMovimiento = new EnviarMovimientosVendedor(this.cabecera.getId(), manager, mContext, true);
                respuestaEnvio = enviarMovimiento.eliminarPedido(actividad, this.cabecera);
            } else {
                respuestaEnvio = new RespuestaEnvio();
                respuestaEnvio.setMensaje(getString(R.string.cliente_sin_crear_sistema));
                respuestaEnvio.setStatus(1);
                respuestaEnvio.setCambioPrecio(false);
                respuestaEnvio.setGraboConWarning(false);
            }
            return respuestaEnvio;
        }

        @Override
        protected void onPostExecute(RespuestaEnvio respuestaEnvio) {
            super.onPostExecute(respuestaEnvio);
            try {
                pdialog.dismiss();
            } catch (Exception e) {
            }
            // With a non-empty message, the message is shown and the list is refreshed only for
            // status 2, so the local status-1 response shows its text and leaves the list as it
            // was. A response without a message, or a null response, refreshes the list. Refresh
            // failures are logged.
            if (respuestaEnvio != null && respuestaEnvio.getMensaje() != null && !respuestaEnvio.getMensaje().equals("")) {
                dialogGenericoOKNoAction(actividad, "Atención", respuestaEnvio.getMensaje());
                if (respuestaEnvio.getStatus() == 2) {
                    try {
                        refrescagrilla();

                    } catch (Exception e) {
                        try{Util.guardaLog("ListaPedidosFragment - error onresume refrezca grilla"+e.getMessage(), getContext());

                        }catch (Exception ex){}
                    }
                }
            } else {
                try {
                    refrescagrilla();
                } catch (Exception e) {
                    try{Util.guardaLog("ListaPedidosFragment - error onresume refrezca grilla"+e.getMessage(), getContext());

                    }catch (Exception ex){}
                }
            }

        }

    }

    /**
     * Downloads the client's movements through ObtenerPedidos with the given timeout, then
     * refreshes the list, or shows the retry Snackbar when the download reports status 3.
     */
    class task_obtenerPedidosTask extends AsyncTask<Void, Void, RespuestaEnvio> {
        int timeout;
        RespuestaEnvio respuestaEnvio;

        public task_obtenerPedidosTask(int timeout) {
            this.timeout = timeout;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected RespuestaEnvio doInBackground(Void... params) {
            // Reads the static client, activity and manager from the fragment.
            ObtenerPedidos helper = new ObtenerPedidos(manager, mContext, clienteSel, actividad);
            respuestaEnvio = helper.ObtenerPedidos(timeout);

            // A null result becomes a status-3 response, so onPostExecute shows the retry
            // Snackbar.
            if (respuestaEnvio == null) {
                respuestaEnvio = new RespuestaEnvio();
                respuestaEnvio.setMensaje("Error al recuperar movimientos.");
                respuestaEnvio.setStatus(3);
                respuestaEnvio.setCambioPrecio(false);
                respuestaEnvio.setGraboConWarning(false);

            }
            return respuestaEnvio;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            this.cancel(true);
        }

        @Override
        protected void onPostExecute(RespuestaEnvio s) {
            super.onPostExecute(s);
            try {
                rv.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The field set in doInBackground is tested rather than the parameter; both refer
                // to the same response.
                if (respuestaEnvio != null && respuestaEnvio.getStatus() != 3) {
                    refrescagrilla();
                } else {
                    mostrar_mensaje_no_conexion_contra_erp();
                }

            } catch (Exception e) {
                try{Util.guardaLog("ListaPedidoFragment - error onresume refrezca grilla"+e.getMessage(), mContext);

                }catch (Exception ex){}
            }
        }
    }

    /**
     * Rebuilds the list from the database. It loads the client's headers, sorts them, and fills in
     * the client, parsed date, title and card menu on each header not flagged existeEnListado. It
     * then installs a new CabeceraAdapter, or an InfoCard when nothing is left; errors while
     * installing are swallowed.
     */
    private void refrescagrilla() {

        checkDatabaseManager();
        // Both lists are recreated first, so a refresh never appends to the previous contents. A
        // null client returns before the RecyclerView is touched, leaving whatever adapter it had.
        listaCabecerafinal = new ArrayList<Cabecera>();
        listaCabeceras = new ArrayList<Cabecera>();

        if(clienteSel==null){
            return;
        }

        // Headers are fetched by client code when it is usable and by internal id otherwise.
        if (clienteSel.getCli() != null && !clienteSel.getCli().equals("") && !clienteSel.getCli().equals("0")) {
            listaCabeceras = manager.obtenerListaCabecerasxCliente(clienteSel.getCli());

        } else {
            listaCabeceras = manager.obtenerListaCabecerasxClienteInterno(clienteSel.getId());

        }

        if (listaCabeceras != null) {
            // Sorts by descending fechaEntrega string; when either string is null the pair
            // compares equal and keeps its order, since Collections.sort is stable.
            Collections.sort(listaCabeceras, new Comparator<Cabecera>() {
                @Override
                public int compare(Cabecera o1, Cabecera o2) {
                    if (o1.getFechaEntrega() != null && o2.getFechaEntrega() != null) {
                        return o2.getFechaEntrega().compareTo(o1.getFechaEntrega());
                    }
                    return 0;
                }
            });

            Util.init(actividad.getApplicationContext());

            for (Cabecera cabeza : listaCabeceras) {

                // Headers flagged existeEnListado are left out of the list.
                if (!cabeza.existeEnListado) {
                    cabeza.setEsUltimoPedido(false);
                    Date date = null;
                    SimpleDateFormat fmt_from = new SimpleDateFormat("yyyy/MM/dd");
                    SimpleDateFormat fmt_db = new SimpleDateFormat("dd/MM/yyyy");

                    try {
                        // Dashes become slashes; then four-two-two digit groups are parsed as
                        // year/month/day and anything else as day/month/year. A null date string
                        // or a failed parse leaves date null, and that null is stored as
                        // fecha_pedido.
                        String fechaFormateada = cabeza.getFechaEntrega().replaceAll("-", "/");
                        if (fechaFormateada.matches("([0-9]{4})/([0-9]{2})/([0-9]{2})")) {
                            date = fmt_from.parse(fechaFormateada);
                        } else {
                            date = fmt_db.parse(fechaFormateada);
                        }
                        fmt_db.format(date);
                    } catch (Exception ex) {
                    }

                    Cliente cliente = null;

                    // Each header gets its own client row, looked up by the header's code or
                    // internal id; when none is found, the header keeps the client it already had.
                    if (cabeza.getCli() != null && !cabeza.getCli().equals("") && !cabeza.getCli().equals("0")) {
                        cliente = manager.obtenerClientexCli(cabeza.getCli());

                    } else {
                        cliente = manager.obtenerClientexId(cabeza.getClienteInterno());

                    }

                    if (cliente != null) {
                        cabeza.setCliente(cliente);

                    }

                    // The title is the document's description, its doc code when the description
                    // is null, or empty when there is no document.
                    cabeza.setCabeceraSrv_nuevo(null);
                    cabeza.setFecha_pedido(date);
                    cabeza.setTitulo(cabeza.getComprobante() != null ? (cabeza.getComprobante().getDsc() != null ? cabeza.getComprobante().getDsc() : cabeza.getComprobante().getDoc()) : "");

                    try {

                        // Companies whose getMmv is "VD" or "FR" get the alternate card menu and
                        // headers that cannot be modified. If empresaDao is null, the exception
                        // skips setIdMenu and the header's menu id stays as it was.
                        int idMenu = R.menu.menu_cabeceracard;
                        if (empresaDao.getMmv() != null && (empresaDao.getMmv().equals("VD") || empresaDao.getMmv().equals("FR"))) {
                            idMenu = R.menu.menu_cabeceracard_vd;
                            cabeza.setModificable(false);

                        }
                        cabeza.setIdMenu(idMenu);
                    } catch (Exception e) {
                    }

                    // Inserting at index 0 reverses the sorted order: strings sorted C, B, A end
                    // up listed A, B, C, so the cards appear in ascending fechaEntrega order.
                    listaCabecerafinal.add(0, cabeza);
                }
            }
        } else {
            if (listaCabeceras != null && !listaCabeceras.isEmpty()) {
                for (Cabecera cabeza : listaCabeceras) {
                    cabeza.setEsUltimoPedido(false);
                    Date date = null;
                    SimpleDateFormat fmt_from = new SimpleDateFormat("yyyy/MM/dd");
                    SimpleDateFormat fmt_db = new SimpleDateFormat("dd/MM/yyyy");
                    try {
                        String fechaFormateada = cabeza.getFechaEntrega().replaceAll("-", "/");
                        if (fechaFormateada.matches("([0-9]{4})/([0-9]{2})/([0-9]{2})")) {
                            date = fmt_from.parse(fechaFormateada);
                        } else {
                            date = fmt_db.parse(fechaFormateada);
                        }
                        fmt_db.format(date);
                    } catch (Exception ex) {
                    }
                    cabeza.setFecha_pedido(date);

                    Cliente cliente = manager.obtenerClientexCli(cabeza.getCli());

                    if (cliente != null) {
                        cabeza.setCliente(cliente);
                    }

                    try {
                        cabeza.setTitulo("TU PEDIDO" + (cabeza.getComprobante() != null ? (" (" + cabeza.getComprobante().getDsc() + ")") : ""));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    listaCabecerafinal.add(cabeza);

                }
            } else {
                // Shown when the database returned no list: an InfoCard built with an empty id
                // list, and a cancellable help dialog pointing to the new-order button.
                try {
                    List<Integer> listaId = new ArrayList<Integer>();
                    InfoCard infoCard = new InfoCard(actividad.getApplicationContext(), actividad, listaId, "No hay movimientos en este PDV");
                    rv.setAdapter(infoCard);

                    HelpDialog helpDialog = new HelpDialog(actividad);
                    helpDialog.setJsonAnim(null);
                    helpDialog.setTitle("No hay movimientos en este PDV");
                    helpDialog.setContentText("Si querés crear un nuevo movimiento \npresioná el botón \"NUEVO PEDIDO\"");
                    helpDialog.setCancelable(true);
                    helpDialog.setPositiveListener("ENTENDIDO", new HelpDialog.OnPositiveListener() {
                        @Override
                        public void onClick(HelpDialog dialog) {
                            dialog.cancel();
                        }
                    }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {

            // The adapter is cleared and replaced on every refresh; an empty result shows an
            // InfoCard built with id 2 and the no-movements text.
            rv.setAdapter(null);
            if (listaCabecerafinal != null && !listaCabecerafinal.isEmpty()) {
                // The adapter receives the static fragment, which is the instance returned by the
                // latest newInstance, together with the company row.
                adapter_rv = new CabeceraAdapter(manager, getActivity(), mContext, listaCabecerafinal, fragment, empresaDao, false);
                rv.setAdapter(adapter_rv);

            } else {
                List<Integer> listaId = new ArrayList<Integer>();
                listaId.add(2);
                InfoCard infoCard = new InfoCard(getActivity().getApplicationContext(), getActivity(), listaId, "No tenes movimientos para mostrar.");
                rv.setAdapter(infoCard);
            }

            rv.invalidate();
        } catch (Exception e) {

        }

    }


    /**
     * Creates and sends the document that reverses a header. Unless a rejected header or one
     * related to this id already exists, the same Cabecera object becomes the reversing header.
     * The original's series, letter, number and document go into the R fields, and the document
     * becomes the one named by getRevierte. The id is reset and a new row created, then the
     * original lines are copied onto it, stock is recalculated and task_enviaPedido sends it.
     */
    public void anularComprobante(Cabecera caboriginal, MotivosRechazo itemSeleccionado) {

        try {
            Util.guardaLog(TAG + " - anularComprobante - ingresa", mContext);
        } catch (Exception e) {}


        boolean existeCabeceraAnterior = false;
        try {

            // An existing reversal is searched by number, series, letter and document code, then
            // by related header id; any exception here counts as none found.
            Cabecera cabeceraRechazada = manager.obtenerCabeceraRechazada(caboriginal.getNumero(), caboriginal.getSerie(), caboriginal.getLetra(), caboriginal.getComprobante().getDoc());

            if (cabeceraRechazada == null) {
                cabeceraRechazada = manager.obtenerCabeceraPorIdCabRelacionada(caboriginal.getId());
            }

            if (cabeceraRechazada != null) {

                existeCabeceraAnterior = true;
            }
        } catch (Exception ex) {
        }

        // The original is saved before the object is modified below, because the same instance
        // becomes the reversing header.
        manager.updateOrCreateCabecera(caboriginal);

        cabeceraSel = caboriginal;

        TiposDeDocumentos doc_orig = caboriginal.getComprobante();
        // Reversal document type named by the original's getRevierte; when none is found the
        // method ends with a toast.
        TiposDeDocumentos doc_revierte = manager.obtenerTipoDoc(doc_orig.getRevierte());

        // Lines are read while the object still carries the original id.
        List<LineaPedido> lineaspedido = manager.obtenerLineaPedidoPorIdCabecera(caboriginal.getId());

        Talonarios talonario = null;
        // The talonario uses the reversal document's letter when it has one, and otherwise the
        // letter of the original's talonario; with neither, talonario stays null and a toast is
        // shown.
        if (doc_revierte != null && doc_revierte.getLet() != null) {
            talonario = manager.obtenerTalonarios(doc_revierte.getDoc(), doc_revierte.getLet());
        } else if (caboriginal.getTalonario() != null && caboriginal.getTalonario().getLet() != null && doc_revierte != null) {
            talonario = manager.obtenerTalonarios(doc_revierte.getDoc(), caboriginal.getTalonario().getLet());
        }

        if (doc_revierte != null && talonario != null) {
            manager.obtenerEmpresa();

            if (!existeCabeceraAnterior) {
                if (itemSeleccionado != null) {
                    caboriginal.setMotivo(String.valueOf(itemSeleccionado.getMot()));
                } else {
                    caboriginal.setMotivo("");
                }

                // These copies must run before setComprobante and setId below, since they read the
                // original's serie, letra, nroped, document code and id.
                caboriginal.setRserie(caboriginal.getSerie());
                caboriginal.setRletra(caboriginal.getLetra());
                caboriginal.setRnrodoc(String.valueOf(caboriginal.getNroped()));
                caboriginal.setRiddoc(caboriginal.getComprobante().getDoc());
                caboriginal.setComprobante(doc_revierte);
                caboriginal.setFechaGuardado(DateUtils.toStandardYYYYHHNNSSDateFormat(Calendar.getInstance().getTime()));
                caboriginal.setIdCabRelacionada(caboriginal.getId());
                caboriginal.setTalonario(talonario);
                /* nuevo identificador para el comprobante que revierte */
                caboriginal.setIdentificador(Util.traerUUID(mContext.getApplicationContext()));

                // Id, number and status are reset to 0 before createCabecera. cabeceraSel is the
                // same object, so the lines below take whatever id createCabecera leaves on it.
                caboriginal.setNroped(0);
                caboriginal.setId(0);
                caboriginal.setStatus(0);
                caboriginal.setEliminado(0);
                caboriginal.setModificable(true);
                caboriginal.setMsj("");

                manager.createCabecera(caboriginal);

                // True when the reversal document's estadisticas is "-"; it is passed to
                // recalcularStock.
                boolean isCabeceraCantDecimales = (cabeceraSel.getComprobante() != null && cabeceraSel.getComprobante().getEstadisticas() != null && cabeceraSel.getComprobante().getEstadisticas().equals("-")) ? true : false;

                for (LineaPedido lineaPedido : lineaspedido) {
                    // Each original line is reset to id 0, pointed at the new header and stripped
                    // of its message before being created.
                    lineaPedido.setId(0);

                    lineaPedido.setCodigoCabecera(cabeceraSel.getId());
                    lineaPedido.setMsj("");
                    try {
                        Util.guardaLog(TAG + " - anularComprobante caboriginal.getId():" + caboriginal.getId() + " - lineas " + lineaPedido.toString(), mContext);
                    } catch (Exception e) {}
                    manager.createLineaPedido(lineaPedido);

                }

                // Stock is recalculated from the copied lines after all of them are saved.
                Util.recalcularStock(0, false, lineaspedido, manager, isCabeceraCantDecimales);

                // The send task reads cabeceraSel, which now holds the reversing header.
                new task_enviaPedido().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                Toast.makeText(mContext, "El comprobante seleccionado ya se encuentra revertido.", Toast.LENGTH_LONG).show();
            }


        } else {
            Toast.makeText(mContext, "No tiene ningún comprobante configurado que revierta al seleccionado. ", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Prints a header only for vendors whose modomovil is "VD" or "FR" and only when a Bluetooth
     * address or the USB printer is set up; otherwise nothing happens. A dialog refuses headers
     * with status 3, unsent headers with a positive bonificación, and headers with any line
     * message. Before printing, the header is stamped with the print time and made non-modifiable.
     * The ticket then goes to USB through ImpresionUSBActivity or to the Rongta or Zebra Bluetooth
     * helpers.
     */
    public void imprimir(Cabecera pedido) {
        VendedorVO vendedor = (VendedorVO) Util.cargarPreferenciaObjetoSerializado("vendedor", actividad.getApplicationContext(), VendedorVO.class);
        PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", actividad.getApplicationContext());
        boolean existeImpresoraUSB = Util.cargarPreferencia("KEY_IMPRESORA_USB_POS_ACTIVA", "NO", actividad).equals("SI");

        if (pedido != null) {
            List<LineaPedido> lineas = manager.obtenerLineaPedidoOrdenadaXIdCab(pedido.getId());

            if (lineas != null && vendedor != null && (vendedor.getModomovil().equals("VD") || vendedor.getModomovil().equals("FR")) && (!PRINTER_MACADDRESS.equals("") || existeImpresoraUSB)) {
                boolean existeFreeProducts = false;

                // Bonificaciones are checked only for headers whose status is not 2; a value that
                // does not parse as a number is ignored.
                if (pedido.getStatus() != 2) {

                    for (LineaPedido lineaPedido : lineas) {
                        if (lineaPedido != null && lineaPedido.getBonificacion() != null && !lineaPedido.getBonificacion().isEmpty()) {
                            try {
                                double exitsFree = Double.valueOf(lineaPedido.getBonificacion());
                                if (exitsFree > 0) {
                                    existeFreeProducts = true;
                                    break;
                                }

                            } catch (Exception e) {

                            }
                        }
                    }
                }
                // Status 0 is never blocked here. Status 3 is blocked; status 1 with a line
                // bonificación of "5" is blocked; status 0 with that same line passes on to the
                // line-message check.
                if (pedido.getStatus() != 0 && (pedido.getStatus() == 3 || existeFreeProducts)) {
                    String error = getString(R.string.pedido_vd_conerror);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    builder.setTitle("Ups! necesitamos que revises tu pedido.");
                    builder.setMessage(error);
                    builder.setPositiveButton(getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.setCancelable(false).create();

                    builder.show();
                } else {

                    /*No se imprime si alguna linea tiene un mensaje de error*/
                    boolean existeLineaConError = false;
                    for (LineaPedido lineaPedido : lineas) {
                        if (lineaPedido.getMsj() != null && !lineaPedido.getMsj().equals("")) {
                            existeLineaConError = true;
                            break;
                        }
                    }
                    if (existeLineaConError) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(actividad);
                        builder.setTitle("Problemas en el pedido");
                        builder.setMessage(getString(R.string.pedido_vd_conerror));
                        builder.setPositiveButton(android.R.string.ok, null);
                        builder.setCancelable(false).create();
                        builder.show();
                        return;
                    }

                    /*calcula el importe total del pedido*/
                    calcularTotales(lineas, pedido);

                    // The Bluetooth path runs when the USB preference is "NO"; with no address, a
                    // toast asks for a printer to be configured.
                    if (Util.cargarPreferencia("KEY_IMPRESORA_USB_POS_ACTIVA", "NO", actividad).equals("NO")) {
                        if (!PRINTER_MACADDRESS.equals("")) {

                            try {
                                // The header is stamped and locked before the print call, so it
                                // stays non-modifiable even when printing fails.
                                pedido.setFecha_impresion(DateUtils.toStandardYYYYHHNNSSDateFormat(java.util.Calendar.getInstance().getTime()));
                                pedido.setModificable(false);
                                manager.UpdateCabecera(pedido);

                                // FCVTA and DVVTA print as type 1, and PRVTA, BLVTA and PRDVO as
                                // type 2; other documents are stamped but not printed.
                                if (pedido.getComprobante() != null && (pedido.getComprobante().getDoc().equals("FCVTA") ||
                                        pedido.getComprobante().getDoc().equals("DVVTA"))) {
                                    PRINTER_MODEL = Util.cargarPreferencia("KEY_PRINTER_MODEL", "", actividad.getApplicationContext());
                                    if (PRINTER_MODEL.equals("MODEL_RONGTA")) {
                                        Util.ImprimirTicket(null, pedido, PRINTER_MACADDRESS, actividad, null, manager, clienteSel, lineas, 1);

                                    } else {//IMPRIME EN ZEBRA
                                        try {
                                            Util.imprimirZebra(null, pedido, PRINTER_MACADDRESS, actividad, null, manager, clienteSel, lineas, 1);
                                            Util.guardaLog("[IMPRESION] " + pedido.toString(), mContext);

                                        } catch (Exception e) {

                                        }
                                    }
                                } else {
                                    if (pedido.getComprobante() != null && (pedido.getComprobante().getDoc().equals("PRVTA") || pedido.getComprobante().getDoc().equals("BLVTA") || pedido.getComprobante().getDoc().equals("PRDVO"))) {

                                            PRINTER_MODEL = Util.cargarPreferencia("KEY_PRINTER_MODEL", "", actividad.getApplicationContext());
                                        if (PRINTER_MODEL.equals("MODEL_RONGTA")) {

                                            Util.ImprimirTicket(null, pedido, PRINTER_MACADDRESS, actividad, null, manager, clienteSel, lineas, 2);

                                        }else {
                                            try {
                                                Util.imprimirZebra(null, pedido, PRINTER_MACADDRESS, actividad, null, manager, clienteSel, lineas, 2);

                                            } catch (Exception e) {

                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Util.guardaLog("[ERROR IMPRESION]"+e.getMessage(), mContext);
                            }

                        } else {
                            Util.getToast(getString(R.string.debe_configurar_una_impresora_previamente_), -1, actividad).show();
                        }
                    } else {
                        // USB path: the same stamping, then Util.ImprimirTicketUSB builds the
                        // ticket rows, which are serialized to JSON with Gson and handed to
                        // ImpresionUSBActivity, started for a result with REQUEST_CODE_TEST_PRINT.
                        try {
                            pedido.setFecha_impresion(DateUtils.toStandardYYYYHHNNSSDateFormat(java.util.Calendar.getInstance().getTime()));
                            pedido.setModificable(false);
                            manager.UpdateCabecera(pedido);
                            //Impresion USB
                            if (pedido.getComprobante() != null && (pedido.getComprobante().getDoc().equals("FCVTA") ||
                                    pedido.getComprobante().getDoc().equals("DVVTA"))) {
                                ArrayList<RenglonPrintUSB> listaRenglones = Util.ImprimirTicketUSB(pedido, actividad, manager, clienteSel, lineas, 1);

                                Intent intent = new Intent(actividad, ImpresionUSBActivity.class);
                                Gson gson = new Gson();
                                String jsonEnviar = gson.toJson(listaRenglones);
                                intent.putExtra("KEY_BUNDLE_STRING_LISTA_RENGLONES_JSON", jsonEnviar);
                                intent.putExtra("TIPO_LLAMADO_IMPRESION", ImpresionUSBActivity.TIPO_LLAMADO_IMPRESION_PARA_IMPRIMIR_LISTA_RENGLONES);
                                startActivityForResult(intent, ImpresionUSBActivity.REQUEST_CODE_TEST_PRINT);
                            } else {
                                if (pedido.getComprobante() != null && (pedido.getComprobante().getDoc().equals("PRVTA") || pedido.getComprobante().getDoc().equals("BLVTA") || pedido.getComprobante().getDoc().equals("PRDVO"))) {

                                    ArrayList<RenglonPrintUSB> listaRenglones = Util.ImprimirTicketUSB(pedido, actividad, manager, clienteSel, lineas, 2);
                                    Intent intent = new Intent(actividad, ImpresionUSBActivity.class);
                                    Gson gson = new Gson();
                                    String jsonEnviar = gson.toJson(listaRenglones);
                                    intent.putExtra("KEY_BUNDLE_STRING_LISTA_RENGLONES_JSON", jsonEnviar);
                                    intent.putExtra("TIPO_LLAMADO_IMPRESION", ImpresionUSBActivity.TIPO_LLAMADO_IMPRESION_PARA_IMPRIMIR_LISTA_RENGLONES);
                                    startActivityForResult(intent, ImpresionUSBActivity.REQUEST_CODE_TEST_PRINT);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.guardaLog("[ERROR IMPRESION]"+e.getMessage(), mContext);
                        }
                    }

                }

            }
        }
    }

    public void validaImpresion() {
    }


    /**
     * Writes a ticket for one header straight to a Zebra Bluetooth connection: a header block, a
     * company block, a client block, one block per order line with combo components, then the
     * total and the footer. Each block is a separate command string ending in ENDML and PRINT. The
     * result is 2 when everything was written and the connection closed, and 1 after any
     * exception.
     */
    class Task_imprimeTicket extends AsyncTask<String, Void, Integer> {
        public Task_imprimeTicket(Cabecera cabeceraSel, List<LineaPedido> lineas) {
            super();
            this.cabeceraSel = cabeceraSel;
            this.lineasPedido = lineas;
        }


        Cabecera cabeceraSel;
        List<LineaPedido> lineasPedido;
        int pos_y = -10;
        int interlineado = 30;
        /**
         * Stays 1 unless the whole ticket is written.
         */
        int retOk = 1;
        /**
         * Read when choosing the line columns and whether the totals text is built; with 2, lines
         * show gross values including taxes.
         */
        int tipo_impresion;

        double totalImpuestos = 0;

        /**
         * Per-line gross values: linBrutoA is neto plus internal tax, and linBrutoB is neto plus
         * every tax.
         */
        double linBrutoA = 0;
        double linBrutoB = 0;
        double neto = 0;
        double iva = 0;
        double bonif = 0;
        double iinterno = 0;
        double per3337 = 0;
        double per212 = 0;
        double per5329 = 0;
        double perIibb = 0;
        double otrosimp = 0;

        double totbruto_factA = 0;
        double totbruto_factB = 0;
        double precioUnit = 0;
        double preciobruto = 0;


        @Override
        protected void onPreExecute() {

            // Uses the fragment's pdialog field, which onPostExecute dismisses.
            pdialog = new ProgressDialog(actividad);
            pdialog.setMessage(getString(R.string.enviando_impresi_n));
            pdialog.setIcon(R.drawable.ic_launcher);
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            actividad.setProgressBarVisibility(true);
            pdialog.show();
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
        }

        @Override
        protected Integer doInBackground(String... arg0) {
            ZebraPrinterConnection zpl = null;
            try {
                // Opens the Bluetooth connection to the stored address first; any exception after
                // this point closes it and returns retOk 1.
                zpl = new BluetoothPrinterConnection(PRINTER_MACADDRESS);
                zpl.open();
                manager.obtenerUsuario();
                Cliente cliente = null;
                // The ticket's client comes from the header, by code or by internal id.
                if (this.cabeceraSel.getCli() != null && !this.cabeceraSel.getCli().equals("") && !this.cabeceraSel.getCli().equals("0")) {
                    cliente = manager.obtenerClientexCli(this.cabeceraSel.getCli());
                } else {
                    cliente = manager.obtenerClientexId(this.cabeceraSel.getClienteInterno());
                }
                empresaDao = manager.obtenerEmpresa();
                ParamprintDao paramprintDao = manager.obtenerParamPrint();

                int DGIIMPRESOS = 0;
                // A company getCem of "600" sets DGIIMPRESOS, which changes the line columns and
                // skips the totals text.
                if (empresaDao.getCem().equals("600")) DGIIMPRESOS = 1;
                String piepagina = getString(R.string.piepaginaimpresion);
                String formaPago = getString(R.string.order_forma_pago_cuenta_corriente);

                String fecha = "";
                TiposDeDocumentos tipoDoc = null;
                try {
                    fecha = cabeceraSel.getFechaEntrega().substring(0, 10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    tipoDoc = manager.obtenerTipoDoc(cabeceraSel.getComprobante().getDoc());
                } catch (Exception e) {
                    e.printStackTrace();
                }


                String iddoc = "CUIT :";


                String descDoc = "";

                // When getPai is "2" and the document type was found, the document description,
                // payment text, footer and id label change.
                if (tipoDoc != null && empresaDao.getPai().equals("2")) {
                    descDoc =
                            "REPRESENTACION IMPRESA DE \r\n " + tipoDoc.getDsc() + " ELECTRONICA\r\n";
                    formaPago = "CREDITO";
                    piepagina =
                            "Recuerde: puede descargar sus \r\ncomprobantes y disponer de \r\nestadisticas de sus compras en:\r\nperu.compras.example.\r\nGracias por su compra!\r\n";
                    iddoc = "RUC :";
                }

                String nrodoc_sucursal = "";
                if (tipoDoc != null) {
                    try {
                        // Joins the description, the letter, the series padded to 4 digits and the
                        // number padded to 8: series "3" and number "125" give "0003 00000125".
                        // Null or literal "null" parts are left blank, and a non-numeric series or
                        // number leaves the whole string empty.
                        nrodoc_sucursal = ((tipoDoc.getDsc() != null) ? tipoDoc.getDsc() : " ") + "  " +
                                ((cabeceraSel.getLetra() != null && !cabeceraSel.getLetra().equals("null")) ? cabeceraSel.getLetra() : "") + " " +
                                ((cabeceraSel.getSerie() != null && !cabeceraSel.getSerie().equals("null")) ? String.format("%04d", Integer.valueOf(cabeceraSel.getSerie())) : "") + " " +
                                ((cabeceraSel.getNumero() != null && !cabeceraSel.getNumero().equals("null")) ? String.format("%08d", Integer.valueOf(cabeceraSel.getNumero())) : "");
                    } catch (Exception e) {}
                }

                /* Encabezado: comprobante y fecha */
                String strRongtaTmp = "! 0 200 200 110 1\r\n" + "ML 35 \r\n" +
                        "TEXT 7 0 5 5\r\n" +
                        nrodoc_sucursal + "\r\n" +
                        "FECHA: " + fecha + "\r\n" +
                        "ENDML\r\n" + "PRINT\r\n";
                zpl.write(strRongtaTmp.getBytes());

                /* Datos de la empresa */
                strRongtaTmp = "! 0 200 200 210 1\r\n" + "ML 30 \r\n" +
                        "TEXT 7 0 5 5\r\n";

                // Company name from the print parameters when present, otherwise from the company
                // row, upper-cased and wrapped at 30 characters; the address wraps at 24.
                strRongtaTmp += Util.newLineWrapReturn(((paramprintDao != null && paramprintDao.getEmp_razon_social() != null) ? paramprintDao.getEmp_razon_social() : empresaDao.getEmp().trim()).toUpperCase(), false, 30);
                strRongtaTmp += "\r\n";

                // Each optional company field is printed only when the print parameters have a
                // non-empty value for it.
                if (paramprintDao != null && paramprintDao.getEmp_direccion() != null && !paramprintDao.getEmp_direccion().isEmpty()) {
                    strRongtaTmp += Util.newLineWrapReturn(paramprintDao.getEmp_direccion().toUpperCase(), false, 24);
                    strRongtaTmp += "\r\n";
                }

                if (paramprintDao != null && paramprintDao.getEmp_cp() != null && !paramprintDao.getEmp_cp().isEmpty() && paramprintDao.getEmp_localidad() != null && !paramprintDao.getEmp_localidad().isEmpty()) {
                    strRongtaTmp += paramprintDao.getEmp_cp().toUpperCase() + " " + paramprintDao.getEmp_localidad().toUpperCase() + "\r\n";
                    strRongtaTmp += "\r\n";
                }

                if (paramprintDao != null && paramprintDao.getEmp_telefono() != null && !paramprintDao.getEmp_telefono().isEmpty()) {
                    strRongtaTmp += paramprintDao.getEmp_telefono() + "\r\n";
                    strRongtaTmp += "\r\n";
                }

                if (paramprintDao != null && paramprintDao.getEmp_contribuyente() != null && !paramprintDao.getEmp_contribuyente().isEmpty()) {
                    strRongtaTmp += paramprintDao.getEmp_contribuyente().toUpperCase() + "\r\n";
                    strRongtaTmp += "\r\n";
                }

                if (paramprintDao != null && paramprintDao.getEmp_cuit() != null && !paramprintDao.getEmp_cuit().isEmpty()) {
                    strRongtaTmp += iddoc + paramprintDao.getEmp_cuit().toUpperCase() + "\r\n";
                    strRongtaTmp += "\r\n";
                }

                if (paramprintDao != null && paramprintDao.getEmp_ing_bru() != null && !paramprintDao.getEmp_ing_bru().isEmpty()) {
                    strRongtaTmp += "ING BRU: " + paramprintDao.getEmp_ing_bru().toUpperCase() + "\r\n";
                }

                if (paramprintDao != null && paramprintDao.getEmp_inicio_actividades() != null && !paramprintDao.getEmp_inicio_actividades().isEmpty()) {
                    strRongtaTmp += "INI. ACTIV.: " + paramprintDao.getEmp_inicio_actividades().toUpperCase() + "\r\n";
                    strRongtaTmp += "\r\n";
                }
                strRongtaTmp += "ENDML\r\n" + "PRINT\r\n";
                zpl.write(strRongtaTmp.getBytes());

                /* Datos del cliente */
                strRongtaTmp = "! 0 200 200 400 1\r\n" + "ML 35 \r\n" +
                        "TEXT 7 0 5 5\r\n";
                strRongtaTmp += "CLIENTE " + "\r\n";
                strRongtaTmp += "-------------------------------\r\n";
                try {
                    // A null client throws here; the exception is printed and the name line
                    // skipped, and the block below also needs a client.
                    strRongtaTmp += Util.newLineWrapReturn("#" + cliente.getCli() + "  " + cliente.getNom(), true, 30);
                    strRongtaTmp += "\r\n";
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The tax id, address, tax condition, payment and seller lines print only for a
                // client with a non-empty getNum.
                if (cliente != null && cliente.getNum() != null && !cliente.getNum().isEmpty()) {
                    if (empresaDao.getPai().equals("2")) {
                        strRongtaTmp += "RUC / DNI: " + cliente.getNum().toUpperCase();
                    } else {
                        strRongtaTmp += iddoc + cliente.getNum().toUpperCase();
                    }

                    strRongtaTmp += "\r\n";

                    // Street and number print only when both are present and neither is the
                    // literal "null".
                    if (!(cliente.getCalle() == null || cliente.getCalle().equals("") || cliente.getCalle().equals("null") || cliente.getAltura() == null || cliente.getAltura().equals("") || cliente.getAltura().equals("null"))) {
                        strRongtaTmp += cliente.getCalle() + "\r\n";
                        strRongtaTmp += " ";
                        strRongtaTmp += cliente.getAltura() + "\r\n";
                    }


                    // Tax condition codes NC, RI, CF, MT and EX map to labels. Any other code
                    // prints an empty line, and a null code throws and ends the ticket with retOk
                    // 1.
                    if (cliente.getIva().equals("NC")) {
                        strRongtaTmp += "No Categorizado";
                    } else if (cliente.getIva().equals("RI")) {
                        strRongtaTmp += "Resp. Inscripto";
                    } else if (cliente.getIva().equals("CF")) {
                        strRongtaTmp += "Consumidor Final";
                    } else if (cliente.getIva().equals("MT")) {
                        strRongtaTmp += "Resp. Monotributo";
                    } else if (cliente.getIva().equals("EX")) {
                        strRongtaTmp += "Exento";
                    }
                    strRongtaTmp += "\r\n";

                    // Payment code 2 prints the cash label. Any other code prints formaPago, which
                    // is the account label, or CREDITO under the getPai "2" case above.
                    if (this.cabeceraSel.getPgo() == CONTADO) {
                        strRongtaTmp += getString(R.string.order_forma_pago_contado);
                    } else {
                        strRongtaTmp += formaPago;
                    }

                    strRongtaTmp += "\r\n";

                    // VISUALIZO EL NOMBRE DEL VENDEDOR
                    try {
                        // Seller comes from the serialized preference; a missing seller is printed
                        // as an exception and the rest of the block is kept.
                        VendedorVO vendedor = (VendedorVO) Util.cargarPreferenciaObjetoSerializado("vendedor", getActivity(), VendedorVO.class);
                        strRongtaTmp += "VENDEDOR: ";
                        strRongtaTmp += "\r\n";
                        strRongtaTmp += " #" + vendedor.getIdvendedor() + " " + vendedor.getNombre().toUpperCase();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                strRongtaTmp += "\r\nDETALLE: " + "\r\n";
                strRongtaTmp += "-------------------------------\r\n";
                strRongtaTmp += "    CANT   BRUTO  SUBTOTAL\r\n";
                strRongtaTmp += "ENDML\r\n" + "PRINT\r\n";

                zpl.write(strRongtaTmp.getBytes());

                /*Detalle de lineas*/

                StringBuilder buffer = new StringBuilder();
                // The block header's value grows by 70 per order line: five lines give 350.
                buffer.append("! 0 200 200 " + (lineasPedido.size() * 70) + " 1\r\n");
                buffer.append("ML 35 \r\n");
                buffer.append("TEXT 7 0 5 5\r\n");

                double totalIIBB;
                try {
                    // The IIBB total comes from one calculator over the whole order; on failure it
                    // is 0.
                    CalculosTotales metTemprano = new CalculosTotales(lineasPedido, manager, cliente, cabeceraSel);
                    totalIIBB = metTemprano.calcularIIBBTotal();
                } catch (Exception e) {
                    e.printStackTrace();
                    totalIIBB = 0;
                }

                boolean incluirValorImpuestos = false;
                // IS_PRIORIZA_ESPACIOS, "SI" by default, adds an extra blank line before each item
                // and combo component.
                if (Util.cargarPreferencia("IS_PRIORIZA_ESPACIOS", "SI", mContext).equals("SI")) {
                    incluirValorImpuestos = true;
                }

                double totalOtrosImpuestos = 0;
                double subtotal_neto = 0;
                double totalIva = 0;
                double totalPer5329 = 0;
                double totalImpuestoInterno = 0;
                double totalPerc212 = 0;
                double totalPerc3337 = 0;

                for (LineaPedido lineaPedido : lineasPedido) {
                    // Per-line values are class fields, so they are zeroed before each line.
                    precioUnit = 0d;
                    bonif = 0d;
                    iva = 0d;
                    iinterno = 0d;
                    per212 = 0d;
                    per3337 = 0d;
                    per5329 = 0d;
                    neto = 0d;

                    try {
                        OperacionesHabilitadas operacionesHabilitadas = manager.obtenerOperacionesHabilitadasxLetra(lineaPedido.getTipoOperacion());

                        double precio = 0;
                        // When the operation is not "X", and the line is not an "X" line with
                        // aplicacambios on, the price comes from the line or, when that is 0, from
                        // the client's price list, and is written back to the line. Otherwise the
                        // line price is set to 0.
                        if ((operacionesHabilitadas == null || !operacionesHabilitadas.getOpe().equals("X")) &&
                                (lineaPedido.getTipoOperacion() == null ||
                                        !(manager.obtenerVendedorVO().isAplicacambios() && lineaPedido.getTipoOperacion().equals("X")))) {
                            if (clienteSel != null) {
                                if (lineaPedido.getPrecioProducto() != 0) {
                                    precio = lineaPedido.getPrecioProducto();
                                } else {
                                    ListaPrecio listaPrecio = manager.obtenerListaPrecioxIdXArt(clienteSel.getPre(), lineaPedido.getCodigo());

                                    if (listaPrecio != null) {
                                        precio = listaPrecio.getPre();/*precio venta*/
                                        lineaPedido.setPrecioProducto(precio);
                                    }
                                }
                            }
                        } else {
                            lineaPedido.setPrecioProducto(0);
                        }

                        Articulo articulo = manager.obtenerArticuloxId(lineaPedido.getCodigo());
                        if (articulo != null) {
                            // Uses the static clienteSel's price list, not the ticket's client; a
                            // null clienteSel throws here and the line's error is logged.
                            ListaPrecio listaPrecioArticulo = manager.obtenerListaPrecioxIdXArt(clienteSel.getPre(), articulo.getCod());

                            String bonificacion = "0";
                            // A bonificación that does not parse as a number is replaced by "0".
                            if (lineaPedido.getBonificacion() != null && !lineaPedido.getBonificacion().equals("null")) {
                                try {
                                    Double.parseDouble(lineaPedido.getBonificacion());
                                    bonificacion = lineaPedido.getBonificacion();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            CalculosTotales calculosTotales = null;
                            // Amounts are calculated only when the article has an entry in the
                            // client's price list.
                            if (listaPrecioArticulo != null) {
                                calculosTotales = new CalculosTotales(articulo, precio, lineaPedido, manager,
                                        String.valueOf(lineaPedido.getCantidad()), String.valueOf(lineaPedido.getResto()), bonificacion, clienteSel, this.cabeceraSel);

                                // A second calculator without bonificación feeds totbruto_factA
                                // and totbruto_factB; the printed values are then taken from the
                                // calculator with the bonificación.
                                CalculosTotales metTemprano_impuestos = new CalculosTotales(articulo, precio, lineaPedido, manager,
                                        String.valueOf(lineaPedido.getCantidad()), String.valueOf(lineaPedido.getResto()), "0", clienteSel, this.cabeceraSel);
                                neto = metTemprano_impuestos.calcularNetoTotal();
                                per212 = metTemprano_impuestos.calcularPerc212Total();
                                per5329 = metTemprano_impuestos.calcularPer5329();
                                per3337 = metTemprano_impuestos.calcularPerc3337Total();
                                iinterno = metTemprano_impuestos.calcularImpIntTotal();
                                iva = metTemprano_impuestos.calcularIVAInscTotal();
                                otrosimp = metTemprano_impuestos.calcularOtrosImpuestosUnitario(lineaPedido);
                                perIibb = metTemprano_impuestos.calcularIIBBUnitario(lineaPedido);
                                bonif = metTemprano_impuestos.calcularBonificacionTotal();


                                totbruto_factA = neto + iva + iinterno + perIibb + per212 + per3337 + per5329 + otrosimp;
                                totbruto_factB = neto + iva + iinterno + perIibb + per212 + per3337 + per5329 + otrosimp;

                                //valores que imprimen las calculadoras
                                neto = calculosTotales.calcularNetoTotal();
                                per212 = calculosTotales.calcularPerc212Total();
                                per3337 = calculosTotales.calcularPerc3337Total();
                                per5329 = calculosTotales.calcularPer5329();
                                iinterno = calculosTotales.calcularImpIntTotal();
                                iva = calculosTotales.calcularIVAInscTotal();
                                otrosimp = calculosTotales.calcularOtrosImpuestosUnitario(lineaPedido);
                                perIibb = calculosTotales.calcularIIBBUnitario(lineaPedido);
                                bonif = calculosTotales.calcularBonificacionTotal();

                                // Example: neto 100, IVA 21, internal tax 5 and no other taxes
                                // give linBrutoA 105 and linBrutoB 126.
                                linBrutoA = neto + iinterno;
                                linBrutoB = neto + iva + iinterno + perIibb + per212 + per3337 + per5329 + otrosimp;

                                totalPerc212 += per212;
                                totalPerc3337 += per3337;
                                totalPer5329 += per5329;
                                subtotal_neto += neto;
                                totalIva += iva;
                                totalOtrosImpuestos += otrosimp;
                                totalImpuestoInterno += iinterno;
                            }

                            try {
                                Empresa empresa = manager.obtenerEmpresa();
                                // The running 5329 total is zeroed while it stays below the
                                // company's minimum.
                                if (empresa != null && totalPer5329 < empresa.getMin5329()) {
                                    totalPer5329 = 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if (incluirValorImpuestos) {
                                    buffer.append("\r\n");
                                }
                                buffer.append("\r\n");
                                buffer.append("#");
                                buffer.append(lineaPedido.getCodigo());
                                buffer.append(" ");
                                // fixedLengthString pads the description to at least 20 characters
                                // and Util.newLineWrapReturn wraps it at 20; weighable articles
                                // get a per-kilogram suffix.
                                buffer.append(Util.newLineWrapReturn(fixedLengthString(articulo.getDes(), 20), true, 20));
                                if (articulo.isPesable()) {
                                    buffer.append(" x");
                                    buffer.append("klg.");
                                }
                                buffer.append("\r\n");
                                // Quantity prints as packs from the calculator for non-weighable
                                // articles, and otherwise as the raw cantidad rounded to two
                                // decimals.
                                if (!articulo.isPesable() && calculosTotales != null) {
                                    buffer.append("Can:");
                                    buffer.append(fixedLengthString(calculosTotales.calcularBultosTotalFormato(), 8).trim());
                                    buffer.append(" ");
                                } else {
                                    buffer.append("Can:");
                                    buffer.append(fixedLengthString(Util.redondear2dec_double_a_string(lineaPedido.getCantidad()), 8).trim());
                                    buffer.append(" ");
                                }
                                // Columns: with DGIIMPRESOS, the second column is linBrutoB
                                // divided by cantidad (126 over 4 gives 31.5) and the third is
                                // linBrutoB; with tipo_impresion 2 both show linBrutoB; otherwise
                                // they show neto and linBrutoA.
                                if (DGIIMPRESOS != 0) {
                                    buffer.append("Can:");
                                    buffer.append(fixedLengthString(Util.redondear(manager, linBrutoB / lineaPedido.getCantidad()), 8).trim());
                                    buffer.append(" ");
                                } else if (tipo_impresion == 2) {
                                    buffer.append("Bru:");
                                    buffer.append(fixedLengthString(Util.redondear(manager, linBrutoB), 8));
                                    buffer.append(" ");
                                } else {
                                    buffer.append("Bru:");
                                    buffer.append(fixedLengthString(Util.redondear(manager, neto), 8));
                                    buffer.append(" ");
                                }
                                if (DGIIMPRESOS != 0) {
                                    buffer.append("Sub:");
                                    buffer.append(fixedLengthString(Util.redondear(manager, linBrutoB), 8));
                                    buffer.append(" ");
                                } else if (tipo_impresion == 2) {
                                    buffer.append("Sub:");
                                    buffer.append(fixedLengthString(Util.redondear(manager, linBrutoB), 8));
                                    buffer.append(" ");
                                } else {
                                    buffer.append("Sub:");
                                    buffer.append(fixedLengthString(Util.redondear(manager, linBrutoA), 8));
                                    buffer.append(" ");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A line whose article is missing prints a notice with its code
                            // instead of amounts.
                            buffer.append("Artículo #" + lineaPedido.getCodigo() + " no encontrado ");
                            if (incluirValorImpuestos) {
                                buffer.append("\r\n");
                            }
                            buffer.append("\r\n");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On failure the partial buffer and the message are logged; the partial
                        // buffer is still written below.
                        try {
                            Util.guardaLog("ErrorImpresion->Stringbuilder:" + buffer.toString(), actividad.getApplicationContext());
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        try {
                            Util.guardaLog("ErrorImpresion->Exception:" + e.getMessage(), actividad.getApplicationContext());
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    // Each line is sent as soon as it is built and the buffer is reset, so the
                    // detail block reaches the printer in pieces.
                    zpl.write(buffer.toString().getBytes());
                    buffer = new StringBuilder();
                    Articulo articuloLinea = manager.obtenerArticuloxId(lineaPedido.getCodigo());
                    // Combo articles list their components: packs with BL, units with UN, and the
                    // component description padded to 8, followed by the combo's weighable suffix.
                    if (articuloLinea != null && articuloLinea.isCombo()) {
                        List<Combo> combos = manager.obtenerArticulosComboPorIdCombo(articuloLinea.getCod());
                        if (combos != null && combos.size() > 0) {
                            buffer = new StringBuilder();
                            buffer.append("Art. Combo:");
                            buffer.append("\r\n");
                            zpl.write(buffer.toString().getBytes());
                        }
                        for (Combo combo : combos) {
                            Articulo articuloCombo = manager.obtenerArticuloxId(combo.getCodart());
                            buffer = new StringBuilder();
                            if (incluirValorImpuestos) {
                                buffer.append("\r\n");
                            }
                            buffer.append("\r\n");
                            if (combo.getCant() > 0) {
                                buffer.append(combo.getCant() + "BL");
                                buffer.append(" ");
                            }
                            if (combo.getResto() > 0) {
                                buffer.append(combo.getResto() + "UN");
                                buffer.append(" ");
                            }
                            buffer.append(fixedLengthString(articuloCombo.getDes(), 8));
                            if (articuloLinea.isPesable()) {
                                buffer.append(" x");
                                buffer.append("klg.");
                            }
                            zpl.write(buffer.toString().getBytes());
                            buffer = new StringBuilder();
                        }
                    }
                }

                // Closes the detail block opened before the loop.
                zpl.write(buffer.append("ENDML\r\n").append("PRINT\r\n").toString().getBytes());

                //RESUMEN TICKET
                if (tipo_impresion != 2 && DGIIMPRESOS == 0) {
                    // Totals text, with zero amounts shown as "0,00"; built only for tickets that
                    // are not type 2 and have no DGIIMPRESOS.
                    strRongtaTmp = "! 0 200 200 210 1\r\n" + "TEXT 7 0 5 5\r\n";
                    strRongtaTmp += "TOTALES:" + "\r\n";
                    strRongtaTmp += "-------------------------------\r\n";
                    strRongtaTmp += "TOTAL NETO: " + fixedLengthString(Util.redondear(manager, subtotal_neto), 12) + "\r\n" + "\r\n";
                    strRongtaTmp += "IVA:      " + fixedLengthString(Util.redondear(manager, totalIva), 12) + "\r\n";
                    strRongtaTmp += "IMP. INT: " + fixedLengthString((totalImpuestoInterno == 0d) ? "0,00" : Util.redondear(manager, totalImpuestoInterno), 12) + "\r\n";
                    strRongtaTmp += "PER212:   " + fixedLengthString((totalPerc212 == 0d) ? "0,00" : Util.redondear(manager, totalPerc212), 12) + "\r\n";
                    strRongtaTmp += "PER3337:  " + fixedLengthString((totalPerc3337 == 0d) ? "0,00" : Util.redondear(manager, totalPerc3337), 12) + "\r\n";
                    strRongtaTmp += "IIBB:     " + fixedLengthString((totalIIBB == 0d) ? "0,00" : Util.redondear(manager, totalIIBB), 12) + "\r\n";
                    strRongtaTmp += "OTROS IMP:" + fixedLengthString((totalOtrosImpuestos == 0d) ? "0,00" : Util.redondear(manager, totalOtrosImpuestos), 12) + "\r\n";
                }

                // Grand total is the sum of neto, IVA, internal tax, the 212 and 3337 perceptions,
                // IIBB and other taxes.
                String totales_texto = Util.redondear(manager, totalIva + subtotal_neto + totalImpuestoInterno + totalPerc212 + totalPerc3337 + totalIIBB + totalOtrosImpuestos) + "\r\n";

                // The total is printed in its own block.
                strRongtaTmp = "! 0 200 200 120 1\r\n" + "ML 38 \r\n" + "TEXT 7 1 10 20\r\n";
                strRongtaTmp += "         IMP. TOTAL: " + totales_texto;
                strRongtaTmp += "ENDML\r\n" + "PRINT\r\n";
                zpl.write(strRongtaTmp.getBytes());

                strRongtaTmp = "! 0 200 200 340 1\r\n" + "ML 35 \r\n";
                strRongtaTmp += "TEXT 7 0 5 5\r\n";

                // Footer: getPai "2" prints the document description; getPai "1" with a company
                // marked monotributista A and a client whose IVA is "MT" prints the fiscal-credit
                // notice; anything else prints piepagina.
                if (empresaDao.getPai().equals("2")) {
                    strRongtaTmp += descDoc;
                    strRongtaTmp += "\r\n";
                } else if (empresaDao.getPai().equals("1") && empresaDao.isMonotributistaA() && cliente.getIva() != null && cliente.getIva().equals("MT")) {
                    strRongtaTmp += "\r\n";
                    strRongtaTmp += "El credito fiscal discriminado en el presente comprobante, solo podra ser computado a efectos del Regimen de Sostenimiento e Inclusion Fiscal para Pequenos Contribuyentes de la Ley N 27.618";
                    strRongtaTmp += "\r\n";
                } else {
                    strRongtaTmp += piepagina;
                }

                strRongtaTmp += "ENDML\r\n" + "PRINT\r\n";
                zpl.write(strRongtaTmp.getBytes());

                /* fin RESUMEN TICKET*/

                Thread.sleep(500);
                zpl.close();

                // Reached only after every block was written and the connection closed.
                retOk = 2;

            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (zpl != null) zpl.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            return retOk;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                pdialog.dismiss();

            } catch (Exception e) {

            }

        }

    }


    /**
     * Computes importe_total for a header. The stored totalLinea values are summed first, and only
     * when that sum is 0 are the amounts rebuilt per line through CalculosTotales. Nothing happens
     * with null lines or a null clienteSel, and any exception leaves importe_total as it was.
     */
    private void calcularTotales(List<LineaPedido> lineasPedido, Cabecera cabecera) {
        try {

            if (lineasPedido != null && clienteSel != null) {

                double total = 0;
                if (lineasPedido.size() > 0)
                    for (LineaPedido linea : lineasPedido)
                        total = total + linea.getTotalLinea();

                // Whole-order IIBB and other taxes come from one calculator; the rest is
                // accumulated per line.
                if (total == 0) {
                    CalculosTotales metTemprano = new CalculosTotales(lineasPedido, manager, clienteSel, cabecera);
                    double totalIIBB = metTemprano.calcularIIBBTotal();
                    double totalOtrosImpuestos = metTemprano.calcularOtrosImpuestosTotal();

                    double per5329 = 0;
                    double per212 = 0;
                    double per3337 = 0;
                    double iinterno = 0;
                    double iva = 0;

                    double impciva21 = 0;
                    double impciva10 = 0;

                    for (LineaPedido lineaPedido : lineasPedido) {
                        Articulo articulo = manager.obtenerArticuloxId(lineaPedido.getCodigo());

                        if (articulo != null) {
                            OperacionesHabilitadas operacionesHabilitadas = manager.obtenerOperacionesHabilitadasxLetra(lineaPedido.getTipoOperacion());
                            double precio = 0;

                            // Same price rule as the ticket: the line's own price, else the
                            // client's price-list price written back to the line, and 0 for "X"
                            // operations.
                            if ((operacionesHabilitadas == null || !operacionesHabilitadas.getOpe().equals("X")) &&
                                    (lineaPedido.getTipoOperacion() == null ||
                                            !(manager.obtenerVendedorVO().isAplicacambios() && lineaPedido.getTipoOperacion().equals("X")))) {
                                if (lineaPedido.getPrecioProducto() != 0) {
                                    precio = lineaPedido.getPrecioProducto();
                                } else {
                                    if (clienteSel != null) {
                                        ListaPrecio listaPrecio = manager.obtenerListaPrecioxIdXArt(clienteSel.getPre(), lineaPedido.getCodigo());

                                        if (listaPrecio != null) {
                                            precio = listaPrecio.getPre();/*precio venta*/
                                            lineaPedido.setPrecioProducto(precio);
                                        }
                                    }
                                }
                            } else {
                                lineaPedido.setPrecioProducto(0);
                            }

                            CalculosTotales calculosTotales = new CalculosTotales(manager.obtenerArticuloxId(lineaPedido.getCodigo()), precio, lineaPedido, manager, String.valueOf(lineaPedido.getCantidad()), String.valueOf(lineaPedido.getResto()), lineaPedido.getBonificacion(), clienteSel, cabecera);
                            per5329 += calculosTotales.calcularPer5329();
                            per212 += calculosTotales.calcularPerc212Total();
                            per3337 += calculosTotales.calcularPerc3337Total();
                            iinterno += calculosTotales.calcularImpIntTotal();
                            iva += calculosTotales.calcularIVAInscTotal();
                            // A line's net is its price total minus its bonificación. It goes to
                            // impciva21 when the article's IVA is non-zero and to impciva10
                            // otherwise.
                            double netoLinea = calculosTotales.calcularPrecioTotal() - calculosTotales.calcularBonificacionTotal();
                            if (articulo.getIva() != 0)
                                impciva21 += netoLinea;
                            else
                                impciva10 += netoLinea;

                            calculosTotales.calcularBonificacionTotal();

                        } else {
                            // A line with no article and code 0 adds its price to impciva21.
                            if (lineaPedido.getCodigo() == 0)
                                impciva21 = impciva21 + lineaPedido.getPrecioProducto();
                        }

                        // A line with a positive totalLinea replaces the accumulated amounts:
                        // impciva21 becomes that line's total, and every other amount, including
                        // the whole-order IIBB and other taxes, is cleared.
                        if (lineaPedido.getTotalLinea() > 0) {
                            impciva21 = lineaPedido.getTotalLinea();
                            totalOtrosImpuestos = 0;
                            per5329 = 0;
                            per3337 = 0;
                            per212 = 0;
                            impciva10 = 0;
                            iva = 0;
                            iinterno = 0;
                            totalIIBB = 0;
                        }
                    }

                    try {
                        Empresa empresa = manager.obtenerEmpresa();
                        // The 5329 perception is dropped when it is below the company's minimum.
                        if (empresa != null && per5329 < empresa.getMin5329())
                            per5329 = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Example: one line with net 100 and IVA 21 and no other taxes gives a total
                    // of 121.
                    total = impciva21 + impciva10 + iva + totalIIBB + iinterno + per212 + per3337 + per5329 + totalOtrosImpuestos;
                }

                // The prefix is the company's getMon or "$ "; the amount is rounded to two
                // decimals and padded with zeros to two decimals.
                importe_total = ((manager.obtenerEmpresa().getMon() != null) ? manager.obtenerEmpresa().getMon() : "$ ") + String.valueOf(
                        String.valueOf(
                                Util.completarCerosDerecha(Util.redondear2Decimales(total) + "", 2)
                        ));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Right-aligns by padding on the left to at least length characters and never truncates:
     * ("12,50", 8) gives "   12,50", and a 10-character string comes back unchanged. A null string
     * prints as "null".
     */
    public static String fixedLengthString(String string, int length) {
        return String.format("%1$" + length + "s", string);
    }

    /**
     * Receives messages from the Bluetooth print driver. The fragment is held weakly, so a pending
     * message does not keep it alive, and messages that arrive after it is collected are ignored.
     */
    static class BluetoothHandler extends Handler {
        private final WeakReference<ListaPedidosFragment> myWeakReference;

        BluetoothHandler(ListaPedidosFragment weakReference) {
            this.myWeakReference = new WeakReference<ListaPedidosFragment>(weakReference);
        }

        @Override
        public void handleMessage(Message msg) {
            if (myWeakReference.get() != null) {
                super.handleMessage(msg);
                Bundle bundle = msg.getData();

                if (bundle.getInt("flag") == 0x20) {
                    bundle.getInt("state");
                }
            }
        }
    }
}
