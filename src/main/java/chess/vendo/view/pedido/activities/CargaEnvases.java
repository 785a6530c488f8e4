/*
 * Shows, for the selected client, one row per comodatable article (an empty and full article pair)
 * with its balance, the units delivered in the current order and an editable amount to take back.
 * Each edit becomes a comodato ("C"), initial comodato ("CI") or contracomodato line. onCreate
 * reads the client, header and line lists from the intent extras, and addList builds the rows. The
 * rows' text watchers call generarComodatoContracomodato, which keeps lineasComodatos and
 * lineasContraComodatos in step with the typed values. The same rows fill listaComodatosCompartir,
 * which CompartirWs and ImprimirTicket turn into a text to share or print over USB or a Bluetooth
 * driver kept in a static field. Leaving passes the lists to ResumenPedido, or back to CargaPedido
 * after also serializing them to files, while from plan único the screen is read-only and leaving
 * just finishes it.
 */
package chess.vendo.view.pedido.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import chess.vendo.R;
import chess.vendo.clases.ArticuloComodato;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Comodatos;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.Vacios;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.util.UtilPedido;

import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CargaEnvases extends Actividad {
    /**
     * Static, so the printer driver outlives this activity instance; onCreate creates it only
     * while it is null, and onResume and onActivityResult start and connect it for the
     * MODEL_RONGTA model.
     */
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER;
    /**
     * Remote device resolved from the stored MAC address; also static and overwritten on each
     * connection attempt.
     */
    private static BluetoothDevice device;
    /**
     * Set only in onCreate, and only when a printer MAC is stored at that time; onResume skips
     * connecting while it is null.
     */
    public BluetoothAdapter bluetooth_adapter;
    Activity activity;
    /**
     * Request code handled in onActivityResult by connecting to the device whose address comes
     * back in the result extras.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    /**
     * Request code for the system prompt that enables Bluetooth; on success onActivityResult
     * creates the driver.
     */
    public static final int REQUEST_ENABLE_BT = 0;
    /**
     * Order header from the extras; guardarLineaComodatoTemporal reads its client code, so that
     * path needs it non-null.
     */
    private Cabecera cabeceraSel;
    private Cliente clienteSel;
    /**
     * Company parameters loaded once in onCreate; aceptaEnvases reads isComodata from it to decide
     * whether rows are editable and the add button works.
     */
    private Empresa parametrosUsuario;
    private LinearLayout listContainer;
    private Button addEnvases;
    private Map<LineaPedido, Integer> productoAgregado;
    /**
     * Holds both "C" lines (comodato, difference in resto) and "CI" lines (initial comodato
     * balance), each keyed by the empty article code in codigo.
     */
    private ArrayList<LineaPedido> lineasComodatos;
    /**
     * Holds contracomodato ("T") lines keyed by empty code; generarComodatoContracomodato removes
     * the article's "C" line when it writes here and the reverse, so at most one side stays active
     * per article.
     */
    private ArrayList<LineaPedido> lineasContraComodatos;
    /**
     * Order lines from the extras; only their delivered units are read, to fill the delivered
     * column of every row.
     */
    private ArrayList<LineaPedido> lineasPedido;
    private boolean isEditaPedido;
    private LinearLayout ln_retira_todo;
    private LinearLayout ln_compartir;
    private LinearLayout ln_imprimir;
    List<ArticuloComodato> listaComodatos;
    /**
     * Rows built by addList in display order and reused by CompartirWs and ImprimirTicket;
     * generarComodatoContracomodato writes the typed retira amount into the matching entries.
     */
    List<ArticuloComodato> listaComodatosCompartir = new ArrayList<>();
    private boolean retiratodo = false;
    /**
     * Read-only mode: hides the edit buttons and the delivered and retira columns, skips the
     * unsaved warning on share and print, and makes salir only finish.
     */
    private boolean isVieneDePlanUnico=false;
    private boolean isVieneEntregas=false;
    private boolean IsVieneRetira=false;
    private boolean IsVieneCargaPedido = false;
    /**
     * Empty string means no Bluetooth printer is configured; reloaded from preferences in onResume
     * and ImprimirTicket.
     */
    private String PRINTER_MACADDRESS = "";
    /**
     * Loaded from preferences in onResume and ImprimirTicket; the value "MODEL_RONGTA" selects the
     * start-and-connect path for the static driver.
     */
    private String PRINTER_MODEL = "";

    private Context mContext;

    /**
     * Obtained by checkDatabaseManager; every query in this activity goes through it.
     */
    DatabaseManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carga_envases);
        addEnvases = findViewById(R.id.addEnvases);
        listContainer = findViewById(R.id.listContainer);
        // Application context used for the preference reads, so it does not hold on to this
        // activity.
        mContext = getApplicationContext();
        ln_retira_todo = findViewById(R.id.ln_retira_todo);
        ln_compartir = findViewById(R.id.ln_compartir);
        ln_imprimir = findViewById(R.id.ln_imprimir);
        // Kept for the Util share and print calls and the result calls that need the Activity
        // itself.
        activity = this;

        // All state comes from the extras; checkDatabaseManager runs first because the client
        // lookup right below queries the database.
        if (getIntent().getExtras() != null) {
            checkDatabaseManager();
            // The external client code takes precedence; the internal numeric id is used only when
            // no code was passed, and 0 means none.
            if (getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null) != null) {
                clienteSel = manager.obtenerClientexCli(getIntent().getExtras().getString("IDCLIENTE_SELECCIONADO", null));
            } else if (getIntent().getExtras().getInt("IDCLIENTEINTERNO_SELECCIONADO", 0) != 0) {
                clienteSel = manager.obtenerClientexId(getIntent().getExtras().getInt("IDCLIENTEINTERNO_SELECCIONADO", 0));
                if (clienteSel == null) {
                    // A client that cannot be found by internal id is only logged here.
                    Util.guardaLog("Acción: cliente sel es null", getApplicationContext());
                }
            }
            // Integer flag: any non-zero value means an existing order is being edited, and salir
            // hands it back as 1 or 0.
            if (getIntent().getExtras().getInt("IS_EDITAPEDIDO", 0) != 0){
                isEditaPedido = true;
            }
            if (getIntent().getSerializableExtra("CABECERA_SELECCIONADA") != null){
                cabeceraSel = (Cabecera) getIntent().getSerializableExtra("CABECERA_SELECCIONADA");
            }

            // These flags arrive as serialized Boolean values, so they are read with
            // getSerializable and cast; a missing key keeps the false default.
            if(getIntent().getExtras().getSerializable("KEY_BUNDLE_IS_INGRESA_DESDE_PLA_UNICO")!=null){
                isVieneDePlanUnico=(Boolean)getIntent().getExtras().getSerializable("KEY_BUNDLE_IS_INGRESA_DESDE_PLA_UNICO");
            }

            if(getIntent().getExtras().getSerializable("2")!=null){
                isVieneEntregas=(Boolean)getIntent().getExtras().getSerializable("2");
            }

            if(getIntent().getExtras().getSerializable("3")!=null){
                IsVieneRetira=(Boolean) getIntent().getExtras().getSerializable("3");
            }

            if(getIntent().getExtras().getSerializable("4")!=null){
                IsVieneCargaPedido=(Boolean) getIntent().getExtras().getSerializable("4");
            }

            // The order lines are the source of the delivered quantity shown on every row.
            if(getIntent().getExtras().getSerializable("LINEA_PEDIDO")!=null){
                lineasPedido=(ArrayList<LineaPedido>)getIntent().getExtras().getSerializable("LINEA_PEDIDO");
            }

            // Both adjustment lists fall back to empty lists, so later code can add to and iterate
            // them without null checks.
            if(getIntent().getExtras().getSerializable("LINEA_PEDIDO_COMODATO")!=null){
                lineasComodatos=(ArrayList<LineaPedido>)getIntent().getExtras().getSerializable("LINEA_PEDIDO_COMODATO");
            }else{
                lineasComodatos= new ArrayList<>();
            }

            if(getIntent().getExtras().getSerializable("LINEAS_PEDIDO_CONTRACOMODATO")!=null){
                lineasContraComodatos=(ArrayList<LineaPedido>)getIntent().getExtras().getSerializable("LINEAS_PEDIDO_CONTRACOMODATO");
            }else{
                lineasContraComodatos= new ArrayList<>();
            }
        }

        // Loaded before addList, whose field enabling depends on aceptaEnvases.
        parametrosUsuario = manager.obtenerEmpresa();
        productoAgregado = new HashMap<>();

        // From plan único sharing starts at once; in any other flow mostrarAlertDialogCompartir
        // first warns that the envases are not yet saved.
        ln_compartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVieneDePlanUnico){
                    CompartirWs();
                }else{
                    mostrarAlertDialogCompartir();
                }
            }
        });

        // Same choice as for sharing: direct printing from plan único, a confirmation dialog
        // otherwise.
        ln_imprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVieneDePlanUnico){
                    ImprimirTicket();
                }else{
                    mostrarAlertDialogImprimir();
                }
            }
        });

        // A toolbar failure is printed and ignored so the screen still opens.
        try {
            initToolbar("Comodatos y contracomodatos", this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ln_retira_todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retiratodo = true;
                addList();
            }
        });

        // Without comodato permission the summary is not opened and only a toast is shown.
        addEnvases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (aceptaEnvases()){
                   guardarLineaComodatoTemporal();
               }else{
                   Toast.makeText(getApplicationContext(), R.string.permisos_comodato, Toast.LENGTH_LONG).show();
               }
            }
        });

        // Rows are built even without permission; their fields are then disabled by addList.
        addList();

        if (parametrosUsuario != null && !parametrosUsuario.isComodata()) {
            Toast.makeText(getApplicationContext(), R.string.permisos_comodato, Toast.LENGTH_LONG).show();
        }

        // The printer setup below runs only when a MAC address is stored.
        PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", mContext);

        if (!PRINTER_MACADDRESS.equals("")) {
            bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();
            // A disabled adapter triggers the system enable prompt, and the driver is then created
            // in onActivityResult under REQUEST_ENABLE_BT; with the adapter enabled or absent the
            // driver is set up here.
            if (bluetooth_adapter != null && !bluetooth_adapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                // The driver is a singleton held in the static field; the handler is attached only
                // when it is first created here, so it keeps pointing at that activity instance.
                if (BLUETOOTH_PRINTER == null) {
                    BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
                    BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
                }else{
                    // With no live connection, a result intent is set carrying the MAC under a key
                    // equal to the stored MAC preference value itself.
                    if (BLUETOOTH_PRINTER.IsNoConnection()) {
                        Intent intent = new Intent();
                        intent.putExtra(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", mContext), PRINTER_MACADDRESS);
                        activity.setResult(activity.RESULT_OK, intent);
                    } else {
                        if(PRINTER_MODEL.equals("MODEL_RONGTA")){
                            BLUETOOTH_PRINTER.stop();
                            Intent intent = new Intent();
                            intent.putExtra(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", mContext), PRINTER_MACADDRESS);
                            activity.setResult(activity.RESULT_OK, intent);
                        }
                    }
                }

            }
        }

    }

    /**
     * Builds the list of comodatable articles that have a balance or a delivery in the current
     * order, adding each one to listaComodatosCompartir as well. For every article from
     * obtenerArticulosComodatablesYVacios it copies unidades into the saldo and sums the units
     * delivered by lineasPedido, using the same counting rule as addList. An article is kept when
     * the delivered total or the saldo is above zero: saldo 0 with 0 delivered drops it, saldo 0
     * with 4 delivered keeps it.
     */
    private ArrayList<ArticuloComodato> obtenerComodatables() {
        Empresa parametros = manager.obtenerEmpresa();
        List<ArticuloComodato> lstComodatables = new ArrayList<>();
        List<LineaPedido> lstLineasPedido = new ArrayList<>();
        List<LineaPedido> lstLineasPedidoVaciosIngresados = new ArrayList<>();

        // Obtenemos si hay pedidos grabados.
        List<Cabecera> lstCabecerasGrabadas = manager.obtenerListaCabecerasxCliente(clienteSel.getCli());
        // lstLineasPedido is reassigned for each saved header and its "C" lines are moved to
        // lstLineasPedidoVaciosIngresados, so after the loop it holds the non-"C" lines of the
        // last header only.
        for (Cabecera cabecera : lstCabecerasGrabadas) {
            lstLineasPedido = manager.obtenerLineaPedidoPorIdCabecera(cabecera.getId());
            Iterator<LineaPedido> linea_iterator = lstLineasPedido.iterator();
            // Removing through the iterator lets lines be dropped while walking the list without a
            // ConcurrentModificationException.
            while (linea_iterator.hasNext()) {
                LineaPedido linea = linea_iterator.next();
                if (linea.getTipoOperacion() != null && linea.getTipoOperacion().equals("C")) {
                    lstLineasPedidoVaciosIngresados.add(linea);
                    linea_iterator.remove();
                }
            }
        }

        if (parametros != null && parametros.getMmv() != null) {
            List<Comodatos> lstComodatos = manager.obtenerComodatosPorCliente(clienteSel.getCli());
            // UtilPedido.tieneVacios runs only when comodato is enabled and the client has no
            // imported comodatos.
            if (parametros.isComodata() && lstComodatos.isEmpty()) {
                UtilPedido.tieneVacios(lstLineasPedido, manager);
            }
        }

        lstComodatables = manager.obtenerArticulosComodatablesYVacios(clienteSel.getCli());


        int cantVaciosIngresadosPedido = 0;
        int cantEntregada = 0;
        ArrayList<ArticuloComodato> comodatablesConSaldoOEntrega = new ArrayList<>();
        //recorremos los artculos comodatables importados desde el ws
        for (ArticuloComodato comodatable : lstComodatables) {
            // The delivered total restarts for each article, so it covers only order lines
            // matching that article's empty code.
            cantVaciosIngresadosPedido = 0;

            ArticuloComodato comodatoAux = new ArticuloComodato();
            //agregamos el saldo de los comodatos que nos importo
            comodatable.setUnidaes_saldo(comodatable.getUnidades());

            // recorremos las lineas de vacios del pedido
            for (LineaPedido linea : lineasPedido) {
                Articulo lleno = manager.obtenerArticuloxId(comodatable.getCodlleno());
                Articulo vacio = manager.obtenerArticuloxId(comodatable.getCodvacio());
                //si la linea no es un vacio
                if (linea.getTipoOperacion() == null || !linea.getTipoOperacion().equals("X")) {
                    //obtenemos los vacos asociados al articulo de la linea del pedido; se cuenta solo el primero que coincide
                    List<Vacios> vaciosXiD = manager.obtenerVaciosXiDArticulo(linea.getCodigo());
                    for (Vacios vac : vaciosXiD) {
                        // A line counts toward this article when one of its vacios has the
                        // article's empty code and the line is not marked "D"; the break stops at
                        // the first matching vacio, so one line adds at most once.
                        if (vacio != null && vac.getCodvacio() == vacio.getCod() && (linea.getModificado() == null || (linea.getModificado() != null && !linea.getModificado().equals("D")))) {
                            cantEntregada = Util.obtenerUnidades(linea.getCantidad(), linea.getResto(), lleno.getRes());
                            // When the empty's res is 1 the units are converted to whole
                            // full-article packs: with full res 12, 30 units give 30 / 12 = 2.5,
                            // truncated to 2, and 8 units, being below 12, give 0.
                            if (vacio.getRes() == 1) {
                                if (lleno == null || cantEntregada < lleno.getRes()) {
                                    cantEntregada = 0;
                                } else {
                                    cantEntregada = Double.valueOf(Double.parseDouble(String.valueOf(cantEntregada)) / lleno.getRes()).intValue();
                                }
                            }
                            cantVaciosIngresadosPedido = cantVaciosIngresadosPedido + cantEntregada;
                            break;
                        }
                    }
                }
                // Written after each order line with the running total, so the article ends with
                // the full sum; with no order lines it is left unset.
                comodatable.setUnidades_entrega(cantVaciosIngresadosPedido);
            }
            if (cantVaciosIngresadosPedido > 0 || comodatable.getUnidaes_saldo() > 0) {
                listaComodatosCompartir.add(comodatable);
                comodatablesConSaldoOEntrega.add(comodatable);
            }
        }
        return comodatablesConSaldoOEntrega;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Printer settings are reloaded on every resume, so a printer chosen in another screen
        // applies here too.
        PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext());
        PRINTER_MODEL=Util.cargarPreferencia("KEY_PRINTER_MODEL","",getApplicationContext());
        // Only MODEL_RONGTA connects here, and only when a MAC is stored and onCreate obtained the
        // adapter; if the driver does not exist yet only the device is resolved.
        if(PRINTER_MODEL.equals("MODEL_RONGTA")){
            if (!PRINTER_MACADDRESS.equals("") && bluetooth_adapter != null) {
                Intent intent = new Intent();
                intent.putExtra(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext()), PRINTER_MACADDRESS);
                setResult(activity.RESULT_OK, intent);
                try {
                    // getRemoteDevice throws IllegalArgumentException for a malformed address; any
                    // such error is printed and the screen carries on.
                    device = bluetooth_adapter.getRemoteDevice(PRINTER_MACADDRESS);
                    if (BLUETOOTH_PRINTER != null) {
                        BLUETOOTH_PRINTER.start();
                        BLUETOOTH_PRINTER.connect(device);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                }
            }

        // Read-only layout: INVISIBLE, unlike GONE, keeps the hidden headers' space, matching the
        // INVISIBLE delivered and retira fields in each row.
        if (isVieneDePlanUnico){
            ln_retira_todo.setVisibility(View.GONE);
            addEnvases.setVisibility(View.GONE);

            ((TextView) findViewById(R.id.tv_titulo_grilla_saldo)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_titulo_grilla_entrega)).setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.tv_titulo_grilla_retira)).setVisibility(View.INVISIBLE);
        }
        }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The address is read from the result extras under the key equal to the stored MAC
            // preference value, the same key used when results are set in onCreate and onResume.
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    if(PRINTER_MODEL!=null){
                        if(PRINTER_MODEL.equals("MODEL_RONGTA")){
                            Bundle bundle = data.getExtras();
                            String address = bundle.getString(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext()));
                            device = bluetooth_adapter.getRemoteDevice(address);
                            BLUETOOTH_PRINTER.start();
                            BLUETOOTH_PRINTER.connect(device);
                        }
                    }
                }
                break;
            // Once the user enables Bluetooth the singleton driver is created with its handler; a
            // refusal only shows a toast. Both happen only for MODEL_RONGTA.
            case REQUEST_ENABLE_BT:
                if(PRINTER_MODEL!=null){
                    if(PRINTER_MODEL.equals("MODEL_RONGTA")){
                        if (resultCode == Activity.RESULT_OK) {
                            BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
                            BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
                        } else {
                            Toast.makeText(this, "Falla al conectar impresora Rongta", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            default:
                break;
        }

    }

    /*
     * Empaqueta en un bundle los comodatos y contracomodatos cargados
     * y redirige el flujo al resúmen de pedido para confirmar el mismo.
     * */
    private void guardarLineaComodatoTemporal() {
        // cabeceraSel must be non-null here: the client is taken from the header, preferring its
        // external code over the internal id, the same order of precedence onCreate uses when
        // reading it back.
        Intent intent = new Intent(this, ResumenPedido.class);

        //obtenemos el cliente seleccionado
        if (cabeceraSel.getCli() != null) {
            intent.putExtra("IDCLIENTE_SELECCIONADO", cabeceraSel.getCli());
        } else {
            intent.putExtra("IDCLIENTEINTERNO_SELECCIONADO", cabeceraSel.getClienteInterno());
        }
        intent.putExtra("CABECERA_SELECCIONADA", cabeceraSel);
        intent.putExtra("CARGA_ENVASES", true);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle bundle = new Bundle();

        List<LineaPedido> lineaPedidos = new ArrayList<>();
        for (LineaPedido linea : lineasPedido) {
            if (linea.getCantidad() >= 0) {
                lineaPedidos.add(linea);
            }
        }
        bundle.putString("LINEA_PEDIDO", "LINEA_PEDIDO");
        // Copies go into the bundle only when a list has entries, so the summary finds no key at
        // all for an empty list.
        if (lineasComodatos != null && !lineasComodatos.isEmpty()) {
            ArrayList<LineaPedido> list2 = new ArrayList<>();
            list2.addAll(lineasComodatos);
            bundle.putSerializable("LINEA_PEDIDO_COMODATO", list2);
        }

        if (lineasContraComodatos != null && !lineasContraComodatos.isEmpty()) {
            ArrayList<LineaPedido> list2 = new ArrayList<>();
            list2.addAll(lineasContraComodatos);
            bundle.putSerializable("LINEAS_PEDIDO_CONTRACOMODATO", list2);
        }

        intent.putExtras(bundle);
        // finish removes this screen, so going back from the summary does not return here.
        startActivity(intent);
        finish();
    }

    /**
     * Public with a single View argument, the signature a layout onClick attribute needs; it just
     * delegates to salir().
     */
    public void salir(View vista) {
        salir();
    }

    /*
     * Al salirse se debe persistir la información colocada en la pantalla
     * y luego redirigirse a la pantalla de pedidos.
     * */
    private void salir() {
        // From plan único there is nothing to hand back, so the screen just closes.
        if(isVieneDePlanUnico){
            this.finish();
        }else{
            try {
                //ACTUALIZAMOS LOS ARCHIVOS DE OBJETOS PARA EVITAR CONFLICTOS
                Intent intent = new Intent(this, CargaPedido.class);
                // Client code and header stay null when there is no header, and are still put into
                // the extras.
                String cliSel = null;
                Cabecera cabeceraSel2 = null;
                if (cabeceraSel != null) {
                    cliSel = cabeceraSel.getCli();
                    cabeceraSel2 = cabeceraSel;
                }
                intent.putExtra("IDCLIENTE_SELECCIONADO", cliSel);
                Bundle bundle = new Bundle();

                bundle.putSerializable("CABECERA_SELECCIONADA", cabeceraSel2);
                bundle.putString("LINEA_PEDIDO", "LINEA_PEDIDO");
                // Encoded as an int because onCreate reads IS_EDITAPEDIDO with getInt.
                bundle.putInt("IS_EDITAPEDIDO", isEditaPedido ? 1 : 0);

                // Unlike guardarLineaComodatoTemporal, empty lists are passed on too; only null
                // ones are left out.
                if (lineasComodatos != null) {
                    ArrayList<LineaPedido> list2 = new ArrayList<>();
                    list2.addAll(lineasComodatos);
                    bundle.putSerializable("LINEA_PEDIDO_COMODATO", list2);
                }
                if (lineasContraComodatos != null) {
                    ArrayList<LineaPedido> list2 = new ArrayList<>();
                    list2.addAll(lineasContraComodatos);
                    bundle.putSerializable("LINEAS_PEDIDO_CONTRACOMODATO", list2);
                }


                ObjectOutputStream oos = null;

                try {
                    FileOutputStream fos = null;

                    //BORRAR LOS ARCHIVOS Y CREARLOS DE NUEVO PARA QUE NO QUEDEN CON CONTENIDO VIEJO
                    String path = Constantes.RUTA_COMPLETA;
                    // Each of the three files is deleted and recreated before writing, so no
                    // earlier content survives; creation errors are ignored because
                    // FileOutputStream creates a missing file by itself when its folder exists.
                    File file = new File(path + File.separator + "pedidos.ser");

                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                        }
                    } else {
                        file.delete();
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                        }
                    }

                    File merTemp2 = new File(path + File.separator + "pedidosComodato.ser");
                    //BORRAR LOS ARCHIVOS Y CREARLOS DE NUEVO PARA QUE NO QUEDEN CON CONTENIDO VIEJO
                    if (!merTemp2.exists()) {
                        try {
                            merTemp2.createNewFile();
                        } catch (IOException e) {
                        }
                    } else {
                        merTemp2.delete();
                        try {
                            merTemp2.createNewFile();
                        } catch (IOException e) {
                        }
                    }

                    File merTemp3 = new File(path + File.separator + "pedidosContracomodato.ser");
                    //BORRAR LOS ARCHIVOS Y CREARLOS DE NUEVO PARA QUE NO QUEDEN CON CONTENIDO VIEJO
                    if (!merTemp3.exists()) {
                        try {
                            merTemp3.createNewFile();
                        } catch (IOException e) {
                        }
                    } else {
                        merTemp3.delete();
                        try {
                            merTemp3.createNewFile();
                        } catch (IOException e) {
                        }
                    }


                    // One serialized list per file, in the order order lines, comodato lines,
                    // contracomodato lines; the first two streams are closed at once and the third
                    // by the finally block.
                    fos = new FileOutputStream(path + File.separator + "pedidos.ser");
                    oos = new ObjectOutputStream(fos);
                    oos.writeObject(lineasPedido);
                    oos.close();

                    fos = new FileOutputStream(path + File.separator + "pedidosComodato.ser");
                    oos = new ObjectOutputStream(fos);
                    oos.writeObject(lineasComodatos);
                    oos.close();

                    fos = new FileOutputStream(path + File.separator + "pedidosContracomodato.ser");
                    oos = new ObjectOutputStream(fos);
                    oos.writeObject(lineasContraComodatos);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    if (oos != null) {
                        try {
                            oos.close();
                        }catch(Exception x) {}
                    }
                }

                // Navigation still happens when writing failed, since IO errors are caught above;
                // only an exception outside that block skips it and leaves this screen open.
                intent.putExtras(bundle);
                startActivity(intent);

                finish();
            } catch (Exception e) {
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes through salir; false is returned for every key and super.onKeyDown is
        // never called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            salir();
        }
        return false;
    }

    /**
     * Turns the retira amount typed for one article into at most one adjustment line. Below the
     * delivered quantity it keeps a "C" line with the difference and drops the article's
     * contracomodato; above it, a "T" line with the excess, dropping the "C" line; equal drops
     * both. With 10 delivered, typing 6 gives "C" resto 4, typing 13 gives "T" resto 3, and typing
     * 10 removes both. "CI" lines are never touched. Text that is not an integer throws
     * NumberFormatException before any list changes.
     */
    private void generarComodatoContracomodato(String cantidad_retirar, int cantidad_entrega,
                                               ArticuloComodato articuloComodato) {
        //Recorremos la lista de comodatos compartir viendo si es igual al conodato que obtuvimos de la grilla
        for (ArticuloComodato comodatosCompartir : listaComodatosCompartir) {
            // Matched by empty code, full code and description, so every shared entry for the same
            // pair receives the typed amount.
            if (comodatosCompartir.getCodvacio()==articuloComodato.getCodvacio() && comodatosCompartir.getCodlleno()==articuloComodato.getCodlleno() && comodatosCompartir.getDescvacios().equals(articuloComodato.getDescvacios())) {
                comodatosCompartir.setUnidades_retira(Integer.parseInt(cantidad_retirar));
            }
        }
        //si la cantidad ingresada por el usuario es menor a la cantidad entregada lo mandamos a
        // comodato
        if(Integer.parseInt(cantidad_retirar)<cantidad_entrega){
            boolean encontrado = false;
            // New lines always get header 0: idCab is set only on the found branch, which then
            // adds nothing.
            int idCab = 0;
            for (LineaPedido linea : lineasComodatos) {
                // An existing "C" line for this empty is updated in place, so repeated edits never
                // add a second one.
                if (linea.getCodigo() == articuloComodato.getCodvacio() && linea.getTipoOperacion().equals("C")) {
                    linea.setResto(cantidad_entrega-Integer.parseInt(cantidad_retirar));
                    idCab = linea.getCodigoCabecera();
                    encontrado = true;
                    break;
                }
            }
            if (!encontrado) {
                LineaPedido comodato = new LineaPedido();
                comodato.setCodigoCabecera(idCab);
                comodato.setTipoOperacion("C");
                comodato.setCodigo(articuloComodato.getCodvacio());
                comodato.setResto(cantidad_entrega-Integer.parseInt(cantidad_retirar));
                lineasComodatos.add(comodato);
            }

            // Only the first contracomodato with this empty code is removed.
            Iterator<LineaPedido> itContra = lineasContraComodatos.iterator();
            while (itContra.hasNext()) {
                if (itContra.next().getCodigo() == articuloComodato.getCodvacio()) {
                    itContra.remove();
                    break;
                }
            }
            // si la cantidad ingresada por el usuario es mayor a la cantidad entregada lo mandamos a
            // contracomodato
        }else if (Integer.parseInt(cantidad_retirar)>cantidad_entrega){
            boolean encontrado = false;
            int idCab = 0;
            // Contracomodato lines are matched by code alone, without checking the "T" type.
            for (LineaPedido linea : lineasContraComodatos) {
                if (linea.getCodigo() == articuloComodato.getCodvacio()) {
                    linea.setResto(Integer.parseInt(cantidad_retirar)-cantidad_entrega);
                    idCab = linea.getCodigoCabecera();
                    encontrado = true;
                    break;
                }
            }
            if (!encontrado) {
                LineaPedido Contracomodato = new LineaPedido();
                Contracomodato.setCodigoCabecera(idCab);
                Contracomodato.setTipoOperacion("T");
                Contracomodato.setCodigo(articuloComodato.getCodvacio());
                Contracomodato.setResto(Integer.parseInt(cantidad_retirar)-cantidad_entrega);
                lineasContraComodatos.add(Contracomodato);
            }
            Iterator<LineaPedido> itComodato = lineasComodatos.iterator();
            while (itComodato.hasNext()) {
                LineaPedido lineaComodato = itComodato.next();
                if (lineaComodato.getCodigo() == articuloComodato.getCodvacio() && "C".equals(lineaComodato.getTipoOperacion())) {
                    itComodato.remove();
                    break;
                }
            }
            //si la cantidad ingresada por el usuario es igual a la cantidad entregada lo sacamos de
            //comodato solo si existe
        }else{
            // Equal amounts leave no difference to record, so the first "C" line and the first
            // contracomodato for the article are both removed.
            Iterator<LineaPedido> itComodato = lineasComodatos.iterator();
            while (itComodato.hasNext()) {
                LineaPedido lineaComodato = itComodato.next();
                if (lineaComodato.getCodigo() == articuloComodato.getCodvacio() && "C".equals(lineaComodato.getTipoOperacion())) {
                    itComodato.remove();
                    break;
                }
            }
            Iterator<LineaPedido> itContra = lineasContraComodatos.iterator();
            while (itContra.hasNext()) {
                if (itContra.next().getCodigo() == articuloComodato.getCodvacio()) {
                    itContra.remove();
                    break;
                }
            }
        }

    }

    /**
     * Rebuilds every row from the client's comodatable articles after clearing the container and
     * listaComodatosCompartir. For each article it shows the balance, the units delivered by
     * lineasPedido, a hint of balance plus delivered, and a retira value restored from existing
     * "C", "CI" and contracomodato lines. Any exception ends the loop and is printed, leaving the
     * rows already added on screen.
     */
    private void addList() {

        try {
            Articulo cabeceraLleno;
            Articulo cabeceraVacio;
            Empresa empresa = manager.obtenerEmpresa();
            if (listContainer != null) {
                listContainer.removeAllViews();
            }
            listaComodatosCompartir.clear();
            //obtenemos los artículos que pueden ser comodatados
            List<ArticuloComodato> lstComodatados = manager.obtenerArticulosComodatablesYVacios(clienteSel.getCli());
            int cantidadEntregadaPedido = 0;
            int cantEntregada = 0;

            //recorremos los artculos comodatables importados desde el ws
            for (ArticuloComodato articuloComodato : lstComodatados) {
                cantidadEntregadaPedido = 0;
                ArticuloComodato comodatoAux = new ArticuloComodato();
                cabeceraLleno = manager.obtenerArticuloxId(articuloComodato.getCodlleno());
                cabeceraVacio = manager.obtenerArticuloxId(articuloComodato.getCodvacio());
                //cargamos los datos desde el ws
                View list_comodato_item = getLayoutInflater().inflate(
                        R.layout.view_newenvases_list_item, null, false);
                ((TextView) list_comodato_item.findViewById(R.id.productId)).setText("#"+ articuloComodato.getCodvacio());
                ((TextView) list_comodato_item.findViewById(R.id.productDesc))
                        .setText(articuloComodato.getDescvacios());
                EditText productVta = list_comodato_item
                        .findViewById(R.id.productEnv);
                EditText productSaldo = list_comodato_item
                        .findViewById(R.id.productSaldo);
                // Without comodato permission both fields start disabled; the saldo field may be
                // re-enabled just below.
                if (aceptaEnvases()){
                    productVta.setEnabled(true);
                    productSaldo.setEnabled(true);
                }else{
                    productVta.setEnabled(false);
                    productSaldo.setEnabled(false);
                }
                //Edito el campo saldo
                productSaldo.setText("" + articuloComodato.getUnidades());
                articuloComodato.setUnidaes_saldo(articuloComodato.getUnidades());
                // When the company allows an initial comodato, a zero balance stays editable even
                // without comodato permission, so typing a first balance records it as a "CI"
                // line.
                if (empresa.isComodatainicial() && articuloComodato.getUnidades() == 0) {
                    productSaldo.setEnabled(true);
                }
                //Listener que registra el comodato inicial al editar el saldo
                ComodatoInicialListener listener = (ComodatoInicialListener) productSaldo.getTag();
                // The tag holds the watcher so a field gets at most one, and the watcher is then
                // pointed at this row's article.
                if (listener == null) {
                    listener = new ComodatoInicialListener();
                    productSaldo.setTag(listener);
                    productSaldo.addTextChangedListener(listener);
                }
                listener.comodatoInicial = productSaldo;
                listener.devolucion = articuloComodato;

                //relleno el campo entregados
                for (LineaPedido linea : lineasPedido) {

                    //si la linea es un vacio
                    if (linea.getTipoOperacion() != null && linea.getTipoOperacion().equals("X")) {
                        continue;
                    }
                    //obtenemos los vacos asociados al articulo de la linea del pedido; se cuenta solo el primero que coincide
                    List<Vacios> vaciosXiD = manager.obtenerVaciosXiDArticulo(linea.getCodigo());
                    // A line adds to this article only through its first vacio with the article's
                    // empty code, and only when the line is not marked "D"; both articles must
                    // have been found.
                    for (Vacios vac : vaciosXiD) {
                        if (cabeceraVacio !=null && cabeceraLleno != null && vac.getCodvacio() == cabeceraVacio.getCod() && (linea.getModificado() == null || (linea.getModificado() != null && !linea.getModificado().equals("D")))) {
                            cantEntregada = Util.obtenerUnidades(linea.getCantidad(), linea.getResto(), cabeceraLleno.getRes());
                            //si el vacio se puede facturar
                            if (cabeceraVacio.getRes() == 1) {
                                //si el articulo es nulo o la cantidad de la linea del pedido es menor que el articulo entonces cantEntregada=0;
                                if (cabeceraLleno == null || cantEntregada < cabeceraLleno.getRes()) {
                                    cantEntregada = 0;
                                    //sino podemos facturar
                                } else {
                                    // Integer truncation: 25 units with full res 12 give 2 packs.
                                    cantEntregada = Double.valueOf(Double.parseDouble(String.valueOf(cantEntregada)) / cabeceraLleno.getRes()).intValue();
                                }
                            }
                            cantidadEntregadaPedido = cantidadEntregadaPedido + cantEntregada;
                            break;
                        }
                    }
                }
                ((TextView) list_comodato_item.findViewById(R.id.productEnt)).setText(String.valueOf(cantidadEntregadaPedido));
                // The hint set below is balance plus delivered, e.g. balance 5 and delivered 10
                // give 15; a total of 0 or less shows "0".
                articuloComodato.setUnidades_entrega(cantidadEntregadaPedido);
                //calculo el campo entregar
                int unidad_entregar = articuloComodato.getUnidades() + cantidadEntregadaPedido;
                //Devolución
                productVta
                        .setHint(unidad_entregar > 0 ? ""
                                + unidad_entregar : "0");
                // Normal mode restores the retira field from existing lines, the inverse of
                // generarComodatoContracomodato: with 10 delivered, a "C" line with resto 4 shows
                // 6 and a contracomodato with resto 3 shows 13. These setText calls run before the
                // retira watcher is attached, so they do not rewrite the lines.
                if(!retiratodo){
                    //Si el pedido se esta editando cargamos el todos los calculos que obtuvimos hasta el momento
                    if (lineasComodatos!=null&&!lineasComodatos.isEmpty() && lineasComodatos.size() > 0) {
                        // Every matching line is applied, without a break, so a "CI" line also
                        // restores the saldo field; that setText fires ComodatoInicialListener,
                        // which writes the same value back to the line.
                        for (LineaPedido linea : lineasComodatos) {
                            if (linea.getCodigo() == articuloComodato.getCodvacio() && linea.getTipoOperacion().equals("C")) {
                                productVta.setText("" + (cantidadEntregadaPedido - linea.getResto()));
                                articuloComodato.setUnidades_retira(cantidadEntregadaPedido - linea.getResto());
                            } else if (linea.getCodigo() == articuloComodato.getCodvacio() && linea.getTipoOperacion().equals("CI")) {
                                productSaldo.setText("" + linea.getResto());
                                articuloComodato.setUnidaes_saldo(linea.getResto());
                            }
                        }

                    }
                    // A contracomodato for the article overrides any retira value set from a "C"
                    // line above.
                    if (lineasContraComodatos!=null&&!lineasContraComodatos.isEmpty()) {
                        for (LineaPedido linea : lineasContraComodatos) {
                            if (linea.getCodigo() == articuloComodato.getCodvacio()) {
                                productVta.setText("" + (linea.getResto() + cantidadEntregadaPedido));
                                articuloComodato.setUnidades_retira(linea.getResto() + cantidadEntregadaPedido);
                                break;
                            }
                        }
                    }
                }else{
                    productVta.setText("" + (articuloComodato.getUnidades() +cantidadEntregadaPedido));
                    articuloComodato.setUnidades_retira(articuloComodato.getUnidades()+cantidadEntregadaPedido);

                    generarComodatoContracomodato("" + (articuloComodato.getUnidades() + cantidadEntregadaPedido), cantidadEntregadaPedido, articuloComodato);

                }
                // Attached after the value is set; it is given this row's article and delivered
                // count, which generarComodatoContracomodato compares the typed amount against.
                ProductQuantityListener sListener = (ProductQuantityListener) productVta
                        .getTag();
                if (sListener == null) {
                    sListener = new ProductQuantityListener();
                    productVta.setTag(sListener);
                    productVta.addTextChangedListener(sListener);
                }
                sListener.devolucion = articuloComodato;
                sListener.cantidad_entrega = cantidadEntregadaPedido;
                sListener.productVta = productVta;

                if (listContainer != null) {
                    // Read-only rows hide the delivered and retira fields and lock the balance.
                    if (isVieneDePlanUnico){
                        ((TextView) list_comodato_item.findViewById(R.id.productEnt)).setVisibility(View.INVISIBLE);
                        ((TextView) list_comodato_item.findViewById(R.id.productEnv)).setVisibility(View.INVISIBLE);
                        ((TextView) list_comodato_item.findViewById(R.id.productSaldo)).setEnabled(false);
                        ((TextView) list_comodato_item.findViewById(R.id.productSaldo)).setFocusable(false);
                    }
                    listContainer.addView(list_comodato_item);
                }
                //Obtengo el saldo actual
                List<ArticuloComodato> comodatables = Util.obtenerComodatables(clienteSel);
                for (ArticuloComodato c : comodatables) {
                    if (articuloComodato.getCodlleno() ==c.getCodlleno() &&
                            articuloComodato.getCodvacio() == c.getCodvacio() &&
                            articuloComodato.getDescvacios().equals(c.getDescvacios())){

                        articuloComodato.setUnidades_saldo_actual(c.getUnidades_saldo_actual());
                        ((TextView) list_comodato_item.findViewById(R.id.productSaldoActual)).setText(String.valueOf(articuloComodato.getUnidades_saldo_actual()));
                        break;
                    }
                }
                // With no current balances at all, the row's saldo is shown as its current
                // balance; when the list has entries but none match, the field keeps its layout
                // value.
                if (comodatables!=null && comodatables.size() == 0){
                    articuloComodato.setUnidades_saldo_actual(articuloComodato.getUnidaes_saldo());
                    ((TextView) list_comodato_item.findViewById(R.id.productSaldoActual)).setText(String.valueOf(articuloComodato.getUnidades_saldo_actual()));
                }

                // The list used for sharing and printing is emptied at the start of each run, so it
                // holds this run's rows only.
                listaComodatosCompartir.add(articuloComodato);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gets the DatabaseManager singleton only while manager is null; a failure is printed and
     * leaves manager null.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null) {
                manager = DatabaseManager.getInstance(this.getApplicationContext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Watches one row's retira field and forwards each final text to generarComodatoContracomodato
     * with that row's article and delivered count.
     */
    private class ProductQuantityListener implements TextWatcher {
        protected ArticuloComodato devolucion;
        protected int cantidad_entrega;
        protected EditText productVta;

        @Override
        public void afterTextChanged(Editable arg0) {
            String text = arg0.toString();
            try {
                // A cleared field counts as 0 retired, so with 10 delivered it records a "C" line
                // of 10; a parse error is printed and the lists stay as they were.
                text = StringUtils.isBlank(text) ? "0" : text;
                generarComodatoContracomodato(text, cantidad_entrega, devolucion);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }

    /**
     * Watches one row's balance field and keeps a single "CI" line per empty code in
     * lineasComodatos, holding the typed balance in resto.
     */
    private class ComodatoInicialListener implements TextWatcher {
        protected ArticuloComodato devolucion;
        protected EditText comodatoInicial;

        @Override
        public void afterTextChanged(Editable arg0) {
            String text = arg0.toString();
            try {
                // Blank text is ignored, so clearing the field leaves the last "CI" line as it
                // was; text that is not an integer is printed and changes nothing.
                if (!StringUtils.isBlank(text)) {
                    boolean encontrado = false;
                    int idCab = 0;
                    for (LineaPedido linea : lineasComodatos) {
                        if (linea.getCodigo() == devolucion.getCodvacio() && linea.getTipoOperacion().equals("CI")) {
                            linea.setResto(Integer.parseInt(text));
                            idCab = linea.getCodigoCabecera();
                            encontrado = true;
                            break;
                        }
                    }
                    if (!encontrado) {
                        LineaPedido comodato = new LineaPedido();
                        comodato.setCodigoCabecera(idCab);
                        comodato.setTipoOperacion("CI");
                        comodato.setCodigo(devolucion.getCodvacio());
                        comodato.setResto(Integer.parseInt(text));
                        lineasComodatos.add(comodato);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }

    private void dialogEnvases(Articulo art, int cantMax, boolean todosLosArticulos) {
        final ColorDialog dialog = new ColorDialog(this);
        dialog.setTitle("Error");
        if (todosLosArticulos) {
            dialog.setContentText(getString(R.string.error_cantidad_ingresada, art.getDes(), cantMax));
        } else {
            dialog.setContentText(getString(R.string.error_cantidad_ingresada_bot, art.getDes(), cantMax));
        }
        dialog.setCancelable(false);
        dialog.setPositiveListener(getString(R.string.si), new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * True only when company parameters were loaded and comodato is enabled; it gates the add
     * button and whether the row fields start enabled.
     */
    private boolean aceptaEnvases() {
        boolean isPermiteEnvases = false;
        if (parametrosUsuario != null && parametrosUsuario.isComodata()) {
            isPermiteEnvases = true;
        }
        return isPermiteEnvases;
    }

    /**
     * Asks before printing envases that are not yet saved; NO lets the dialog close with nothing
     * done, SI calls ImprimirTicket.
     */
    private void mostrarAlertDialogImprimir(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        dialog.setTitle("Advertencia!");
        dialog.setMessage("Los envases que está por imprimir aún no fueron grabados en el sistema. ¿Desea imprimirlos igualmente?");

        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });

        dialog.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ImprimirTicket();
            }
        });

        AlertDialog dialog1 = dialog.create();
        dialog1.show();
    }

    /**
     * Asks before sharing envases that are not yet saved; NO lets the dialog close with nothing
     * done, SI calls CompartirWs.
     */
    private void mostrarAlertDialogCompartir(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        dialog.setTitle("Advertencia!");
        dialog.setMessage("Los envases que está por compartir aún no fueron grabados en el sistema. ¿Desea compartirlos igualmente?");

        dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });

        dialog.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CompartirWs();
            }
        });

        AlertDialog dialog1 = dialog.create();
        dialog1.show();
    }

    /**
     * Builds the text from listaComodatosCompartir as last filled by addList, passing the origin
     * flags to Util.enviarWhatsappComodatos, and offers it as plain text through the system share
     * chooser; failures are only printed.
     */
    void CompartirWs(){
        this.getPackageManager();

        List<ArticuloComodato> lstComodatados = listaComodatosCompartir;

        SpannableStringBuilder mensaje = Util.enviarWhatsappComodatos(activity,lstComodatados, isVieneDePlanUnico,isVieneEntregas,IsVieneRetira);

        try {
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");

            String text = "Tu pedido";

            waIntent.putExtra(Intent.EXTRA_SUBJECT, text);
            waIntent.putExtra(Intent.EXTRA_TEXT, mensaje.toString());
            waIntent.putExtra(Intent.EXTRA_TITLE, "Vendo");
            startActivity(Intent.createChooser(waIntent, "Vendo"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Printer settings are read again so the latest choice applies. The USB path is taken only
     * when no Bluetooth MAC is stored and the USB preference is "SI". MODEL_RONGTA goes through
     * Util.imprimirComodato with the static driver. Every other case, including no MAC with USB
     * off, goes to Util.imprimirComodatoZebra, whose exceptions are printed.
     */
    void ImprimirTicket(){
        PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext());
        PRINTER_MODEL=Util.cargarPreferencia("KEY_PRINTER_MODEL","",getApplicationContext());

        List<ArticuloComodato> lstComodatados = listaComodatosCompartir;

        SpannableStringBuilder mensaje = Util.enviarWhatsappComodatos(activity,lstComodatados, isVieneDePlanUnico,isVieneEntregas,IsVieneRetira);


            if (PRINTER_MACADDRESS.equals("") && (Util.cargarPreferencia("KEY_IMPRESORA_USB_POS_ACTIVA", "NO", this.getApplicationContext())).equals("SI")) {
                Util.imprimirComodatoUSB(mensaje,activity);
            }else if ((PRINTER_MODEL = Util.cargarPreferencia("KEY_PRINTER_MODEL", "", this.getApplicationContext())).equals("MODEL_RONGTA")){
                Util.imprimirComodato(PRINTER_MACADDRESS,mensaje,bluetooth_adapter,BLUETOOTH_PRINTER,activity);
            } else {
                try {
                    Util.imprimirComodatoZebra(BLUETOOTH_PRINTER,mensaje,PRINTER_MACADDRESS,activity,bluetooth_adapter,manager);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

    }

    /**
     * Shows the title in the custom toolbar TextView and turns off the action bar's own title so
     * it is not shown twice; a missing title view is printed and ignored.
     */
    @Override
    protected void initToolbar(String title, Activity activity) {

        Toolbar toolbar = findViewById(R.id.toolbar);
        LinearLayout ln_clientes = findViewById(R.id.ln_clientes);
        LinearLayout ln_progreso = findViewById(R.id.grid_ln_agrupado_progreso);
        ImageButton btn_volver = findViewById(R.id.imbVolver);
        try {
            TextView tituloActividad = findViewById(R.id.text_view_toolbar_title_standard);
            tituloActividad.setText(title);
            tituloActividad.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Static and holding only a WeakReference, so queued driver messages do not keep a finished
     * activity alive; messages that arrive after it is collected are dropped.
     */
    static class BluetoothHandler extends Handler {
        private final WeakReference<CargaEnvases> myWeakReference;

        BluetoothHandler(CargaEnvases activity) {
            myWeakReference = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            CargaEnvases mainActivity = myWeakReference.get();
            if (mainActivity != null) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                // The driver reports the kind of event in the "flag" int of the message data.
                int Result = data.getInt("flag");
                // 32: cambio de estado de la conexion
                if (Result == 32) {
                    int state = data.getInt("state");
                }
            }
        }
    }

}
