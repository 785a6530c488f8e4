/*
 * Shows a stock settlement adjustment built from two groups of lines: a group that subtracts stock
 * ("resta") and a group that adds stock ("suma"). In mode 2 the rows come from recount arrays
 * passed as JSON in the intent, and the apply button turns them into up to two saved documents
 * (Cabecera plus LineaPedido). Those documents are then sent with EnviarMovimientosVendedor and
 * recorded as one Ajuste. Any other mode rebuilds the same rows read-only from headers already
 * stored in the database. onCreate must load the company, seller, client, document types and
 * talonarios before onResume starts the loading task. The resta save runs first and its send task
 * starts the suma save, passing totalCabeceraResta and ajusteParaGuardar between the two runs.
 */
package chess.vendo.view.ajusteComprobantes.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.AgrupacionFiltroDao;
import chess.vendo.dao.Ajuste;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.DiaVisita;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.GamaDao;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.LocationDao;
import chess.vendo.dao.MotivosRechazo;
import chess.vendo.dao.OperacionesHabilitadas;
import chess.vendo.dao.ParametrosGpsDao;
import chess.vendo.dao.Talonarios;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.dialog.ColorDialog;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.ajusteComprobantes.adapters.ResumenAjusteRecyclerViewAdapter;
import chess.vendo.view.ajusteComprobantes.clases.EncabezadoRestaForList;
import chess.vendo.view.ajusteComprobantes.clases.EncabezadoSumaForList;
import chess.vendo.view.ajusteComprobantes.clases.LineaPedidoAjusteForList;
import chess.vendo.view.ajusteComprobantes.clases.RecuentoForList;
import chess.vendo.view.ajusteComprobantes.clases.ResumenAjusteForList;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.services.EnviarMovimientosVendedor;
import chess.vendo.view.general.util.DateUtils;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.classes.CalculosTotales;
import chess.vendo.view.pedido.util.UtilPedido;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import location.service.LocationService;

/**
 * Activity for the adjustment summary; it registers itself as the adapter's click listener, but
 * row taps do nothing.
 */
public class ResumenAjusteLiquidacionActivity extends AppCompatActivity implements ResumenAjusteRecyclerViewAdapter.ItemClickListener{

    /**
     * Database facade used for every read and write on this screen; checkDatabaseManager sets it
     * once in onCreate, before anything else uses it.
     */
    DatabaseManager manager;
    RecyclerView recyclerView;
    Button b_aplicar_ajuste;
    TextView tv_mensaje_empty;

    //Variables
    private final String TAG = ResumenAjusteLiquidacionActivity.class.getSimpleName();
    /**
     * Application context, used for toasts, preferences and the sender; dialogs need an activity
     * context, so they are built with ResumenAjusteLiquidacionActivity.this instead.
     */
    Context mContext;
    VendedorVO vendedorVO;
    Empresa mEmpresa;
    Cliente clienteAsociadoAVendedor;

    /**
     * Read from the intent inside the loading task: 2 builds a new adjustment from recounts and
     * shows the apply button, and any other value shows stored headers with the button hidden.
     */
    int modo;
    /**
     * Negated total of the saved resta header, set only when a suma document follows. It is later
     * added to the suma total, e.g. resta 150 becomes -150, and with a suma total of 40 the
     * combined valuation is -110.
     */
    double totalCabeceraResta;
    /**
     * Ajuste started after the resta send with the resta header id and a suma id of 0, then
     * completed with the suma id and combined valuation once the suma send finishes.
     */
    Ajuste ajusteParaGuardar;
    /**
     * Becomes true when any send returns a status other than 2 and is never reset, so a failed
     * resta send still makes the dialog after the suma send report an error.
     */
    boolean isGabroAlgunComprobanteConError;
    /**
     * Currency prefix put before every formatted amount; it falls back to "$ " when the company
     * has none.
     */
    String moneda;
    /**
     * Document type whose isDocAjusteRestaStk flag is set; it becomes the comprobante of the
     * subtracting header.
     */
    TiposDeDocumentos tipoDeDocumentoResta;
    /**
     * Document type whose isDocAjusteSumaStk flag is set; it becomes the comprobante of the adding
     * header.
     */
    TiposDeDocumentos tipoDeDocumentoSuma;
    /**
     * Numbering book for the resta document, chosen by document code and, when available, by
     * invoice letter; its pno gives the order number.
     */
    private Talonarios talonarioResta;
    /**
     * Numbering book for the suma document, chosen the same way as talonarioResta.
     */
    private Talonarios talonarioSuma;

    /**
     * Rows shown in the RecyclerView: resta rows first, then suma rows. The first row of each
     * group carries that group's header.
     */
    List<ResumenAjusteForList> listResumenAjusteForList = new ArrayList<>();
    /**
     * The same row objects as the resta part of the display list; the button handler and the save
     * task build the resta document lines from it.
     */
    List<ResumenAjusteForList> listResumenAjusteForListParaEnvioResta = new ArrayList<>();
    /**
     * The same row objects as the suma part of the display list; they feed the suma document, and
     * a non-empty list means a suma send must follow the resta one.
     */
    List<ResumenAjusteForList> listResumenAjusteForListParaEnvioSuma = new ArrayList<>();
    ResumenAjusteRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resumen_ajuste_liquidacion);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mContext= getApplicationContext();
        // The manager must exist before the company is read on the next line.
        checkDatabaseManager();
        // The company must be loaded before initVendedorClienteYTalonarios, which passes its
        // country to the letter lookup and reads no other source for it.
        mEmpresa = manager.obtenerEmpresa();
        // A null currency code is replaced by "$ " so the amount strings never start with "null".
        moneda = mEmpresa.getMon()!=null?mEmpresa.getMon():"$ ";

        // If anything required is missing this calls finish(), but onCreate still goes on to bind
        // the views below.
        initVendedorClienteYTalonarios();

        tv_mensaje_empty = findViewById(R.id.tv_mensaje_empty);
        recyclerView = findViewById(R.id.rv);
        b_aplicar_ajuste = findViewById(R.id.b_aplicar_ajuste);

        // Only the apply button gets a listener; the list adapter is attached later by the loading
        // task.
        onClicksYListeners();
    }

    /**
     * Resolves the seller, the client tied to the seller (through getIdclifleteroint), and the
     * resta and suma document types with their talonarios. For each flagged type it asks
     * UtilPedido.traerLetrasDoc for letters using the company country and the client IVA; a
     * non-empty first letter selects the talonario by code and letter, otherwise by code alone.
     * Because of the else-if, a type flagged for both resta and suma counts only as resta, and
     * with several flagged types the last one wins.
     */
    private void initVendedorClienteYTalonarios() {
        //Tipos de documentos resta y suma
        try {
            vendedorVO = manager.obtenerVendedorVO();
            clienteAsociadoAVendedor = manager.obtenerClientexIdC(vendedorVO.getIdclifleteroint());
            List<TiposDeDocumentos> listTiposDeDocumentos = manager.obtenerTodosTiposDeDocumentos();
            if (listTiposDeDocumentos != null && listTiposDeDocumentos.size() > 0) {
                for (TiposDeDocumentos tiposDeDocumentos : listTiposDeDocumentos) {
                    if (tiposDeDocumentos.isDocAjusteRestaStk()) {
                        tipoDeDocumentoResta = tiposDeDocumentos;
                        String[] letras = UtilPedido.traerLetrasDoc(tiposDeDocumentos.getDoc(), mEmpresa.getPai(), clienteAsociadoAVendedor.getIva(), manager);
                        if (letras != null && letras.length != 0 && !letras[0].equals("")) {
                            String let = letras[0];
                            talonarioResta = manager.obtenerTalonarios(tiposDeDocumentos.getDoc(), let);
                        } else {
                            talonarioResta = manager.obtenerTalonarios(tiposDeDocumentos.getDoc());
                        }
                    }else if (tiposDeDocumentos.isDocAjusteSumaStk()) {
                        tipoDeDocumentoSuma = tiposDeDocumentos;
                        String[] letras = UtilPedido.traerLetrasDoc(tiposDeDocumentos.getDoc(), mEmpresa.getPai(), clienteAsociadoAVendedor.getIva(), manager);
                        if (letras != null && letras.length != 0 && !letras[0].equals("")) {
                            String let = letras[0];
                            talonarioSuma = manager.obtenerTalonarios(tiposDeDocumentos.getDoc(), let);
                        } else {
                            talonarioSuma = manager.obtenerTalonarios(tiposDeDocumentos.getDoc());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // finish() does not leave this method, so every failing check below still runs and shows
        // its own toast.
        if(vendedorVO == null) {
            Toast.makeText(mContext, "Ocurrió un problema al recuperar vendedor", Toast.LENGTH_SHORT).show();
            finish();
        }
        if(clienteAsociadoAVendedor == null){
            Toast.makeText(mContext, "Ocurrió un problema al recuperar cliente", Toast.LENGTH_SHORT).show();
            finish();
        }
        if(tipoDeDocumentoResta==null || tipoDeDocumentoSuma==null){
            Toast.makeText(mContext, "Vendo no cuenta con los tipos de documentos correspondientes para realizar la acción.", Toast.LENGTH_LONG).show();
            finish();
        }
        if(talonarioResta == null || talonarioSuma == null){
            Toast.makeText(mContext, "Ocurrió un problema al recuperar talonarios", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Guards the loading task so it runs on the first onResume only; the lists are only ever
     * appended to, so a second run would duplicate every row.
     */
    private boolean isInitPantalla;

    @Override
    protected void onResume() {
        super.onResume();

        if (!isInitPantalla) {
            new CargarListadoAsyncTask().execute();
            isInitPantalla = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow simply closes the screen and discards nothing, because mode 2 saves
        // only when the button is pressed.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gets the shared DatabaseManager lazily; an exception is swallowed and leaves manager null.
     */
    private void checkDatabaseManager() {
        try {
            if (manager == null) {
                manager = DatabaseManager.getInstance(getApplicationContext());
            }
        } catch (Exception e) {
        }
    }

    private void onClicksYListeners() {

        // Resta lines take priority: when there are any, only the resta task starts, and its send
        // task starts the suma task later. The suma task starts here directly only when there is
        // nothing to subtract.
        b_aplicar_ajuste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(listResumenAjusteForListParaEnvioResta!=null && listResumenAjusteForListParaEnvioResta.size()>0) {
                    new GuardarEnviarPedidoAsyncTask(1).execute();
                }else if(listResumenAjusteForListParaEnvioSuma!=null && listResumenAjusteForListParaEnvioSuma.size()>0){
                    new GuardarEnviarPedidoAsyncTask(2).execute();
                }else{
                    // The timestamp gets " hs" appended, the same suffix used for the saved dates
                    // of documented adjustments.
                    String fechaYHoraAjuste = DateUtils.toStandardYYYYHHNNSSDateFormat(Calendar.getInstance().getTime()) + " hs";
                    manager.addAuste(new Ajuste(0,0,fechaYHoraAjuste, "--.--"));
                    mostrarDialogoEnvioExitoso(isGabroAlgunComprobanteConError);
                }
                // The button is disabled for 2000 ms after each tap so a quick second tap cannot
                // start a second save of the same lines.
                b_aplicar_ajuste.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        b_aplicar_ajuste.setEnabled(true);
                        Log.d(TAG, "resend1");
                    }
                }, 2000);
            }
        });
    }

    /**
     * Fills the three row lists in the background and then builds the adapter. onPreExecute hides
     * the list and button and shows the loading text; onPostExecute decides between the list and
     * an explanatory message.
     */
    public class CargarListadoAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            b_aplicar_ajuste.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            tv_mensaje_empty.setVisibility(View.VISIBLE);
            tv_mensaje_empty.setText(getResources().getString(R.string.cargando));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Reads the mode from the intent extras; the extras bundle must be present or this
            // throws.
            modo = getIntent().getExtras().getInt("EXTRA_RESUMEN_AJUSTE_MODO_VISUALIZACION");

            if(modo == 2) {

                // Each group arrives as a JSON array of RecuentoForList; a missing extra parses to
                // null, which the length checks below treat as an empty group.
                String jsonListSimpleReales = getIntent().getExtras().getString("EXTRA_RESUMEN_AJUSTE_LIQUIDACION_JSON_RECUENTOS_RESTA");
                String jsonListSimpleNoReales = getIntent().getExtras().getString("EXTRA_RESUMEN_AJUSTE_LIQUIDACION_JSON_RECUENTOS_SUMA");
                RecuentoForList[] lineaPedidoSimpleReales = new Gson().fromJson(jsonListSimpleReales, RecuentoForList[].class);
                RecuentoForList[] lineaPedidoSimpleNoReales = new Gson().fromJson(jsonListSimpleNoReales, RecuentoForList[].class);
                ResumenAjusteForList resumenAjusteForList;

                // Running sum of the raw resta differences, used only for the resta header
                // valuation.
                double dSumaTotalRecuentosResta = 0;
                if(lineaPedidoSimpleReales!=null && lineaPedidoSimpleReales.length>0) {
                    // The header count is the number of recount entries, one row per entry.
                    int diferenciasRestanEncabezado = lineaPedidoSimpleReales.length;
                    String valorizacion;

                    for (int i = 0; i < lineaPedidoSimpleReales.length; i++) {
                        dSumaTotalRecuentosResta = dSumaTotalRecuentosResta+lineaPedidoSimpleReales[i].getdDiferencia();
                        resumenAjusteForList = new ResumenAjusteForList();

                        int cantPedidoBultos = 0;
                        int cantPedidoUnidades = 0;
                        String cantidadBultosYUnidades = "";
                        String cantidadStr = "";

                        // Quantity is the difference between the two stock figures, with the real
                        // stock passed first and the counted stock second; the suma block below
                        // passes them the other way round.
                        int[] bultosYUnidades = Util.restarBultosYUnidades(lineaPedidoSimpleReales[i].getRealstkcan(),lineaPedidoSimpleReales[i].getRealstkres(),
                                lineaPedidoSimpleReales[i].getStkcan(), lineaPedidoSimpleReales[i].getStkres(), lineaPedidoSimpleReales[i].getRes());
                        // Companies that do not sell by unit show a bultos/unidades pair.
                        // Unit-selling companies collapse the pair into one unit count with the
                        // article's res. The string that is not used stays "", and the adapter
                        // picks the right one from the isVentaXUnidad flag.
                        if (!mEmpresa.isVentaXUnidad()) {
                            cantPedidoBultos = bultosYUnidades[0];
                            cantPedidoUnidades = bultosYUnidades[1];
                            cantidadBultosYUnidades = Util.formatearBultosYUnidades(cantPedidoBultos, cantPedidoUnidades);
                        } else {
                            cantPedidoUnidades = Util.convertirAUnidades(bultosYUnidades[0], bultosYUnidades[1], lineaPedidoSimpleReales[i].getRes());
                            cantidadStr = String.valueOf(cantPedidoUnidades);
                        }

                        // The row amount is the difference rounded to 3 decimals, formatted by the
                        // company's money-decimals parameter and prefixed with the currency.
                        valorizacion = moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(
                                String.valueOf(Util.redondear3Decimales(lineaPedidoSimpleReales[i].getdDiferencia())), manager);

                        LineaPedidoAjusteForList lineaPedidoAjusteForList = new LineaPedidoAjusteForList(lineaPedidoSimpleReales[i].getCodArticulo(),
                                lineaPedidoSimpleReales[i].getCodDesc(), cantPedidoBultos, cantPedidoUnidades,lineaPedidoSimpleReales[i].getRes(),
                                lineaPedidoSimpleReales[i].getdDiferencia(), valorizacion, cantidadBultosYUnidades, cantidadStr);
                        resumenAjusteForList.setLineaPedidoAjusteForList(lineaPedidoAjusteForList);


                        // The same object goes into the display list and the resta send list, so
                        // both always refer to identical rows.
                        listResumenAjusteForList.add(resumenAjusteForList);
                        listResumenAjusteForListParaEnvioResta.add(resumenAjusteForList);
                    }

                    valorizacion = moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(
                            String.valueOf(dSumaTotalRecuentosResta), manager);

                    //Encabezado para resta
                    listResumenAjusteForList.get(0).setEncabezadoRestaForList(new EncabezadoRestaForList(
                            tipoDeDocumentoResta.getDsc() + " (" + tipoDeDocumentoResta.getDoc() + ")", String.valueOf(diferenciasRestanEncabezado),
                            valorizacion,
                            0));
                }

                // Size before the suma rows are added, which is the index of the first suma row:
                // with 3 resta rows the suma header goes on row 3, and with none it goes on row 0.
                int posEncabezadoSuma = listResumenAjusteForList.size();
                if(lineaPedidoSimpleNoReales!=null && lineaPedidoSimpleNoReales.length>0) {
                    int diferenciasSumanEncabezado = lineaPedidoSimpleNoReales.length;
                    double sumaDiferenciasParaEncabezado = 0;
                    String valorizacion;

                    for (int i = 0; i < lineaPedidoSimpleNoReales.length; i++) {
                        sumaDiferenciasParaEncabezado = sumaDiferenciasParaEncabezado+lineaPedidoSimpleNoReales[i].getdDiferencia();
                        resumenAjusteForList = new ResumenAjusteForList();

                        int cantPedidoBultos = 0;
                        int cantPedidoUnidades = 0;
                        String cantidadBultosYUnidades = "";
                        String cantidadStr = "";

                        // The stock arguments are reversed compared with the resta loop, so the
                        // computed gap runs in the opposite direction.
                        int[] bultosYUnidades = Util.restarBultosYUnidades(lineaPedidoSimpleNoReales[i].getStkcan(), lineaPedidoSimpleNoReales[i].getStkres(),
                                lineaPedidoSimpleNoReales[i].getRealstkcan(), lineaPedidoSimpleNoReales[i].getRealstkres(),lineaPedidoSimpleNoReales[i].getRes());
                        if (!mEmpresa.isVentaXUnidad()) {
                            cantPedidoBultos = bultosYUnidades[0];
                            cantPedidoUnidades = bultosYUnidades[1];
                            cantidadBultosYUnidades = Util.formatearBultosYUnidades(cantPedidoBultos, cantPedidoUnidades);
                        } else {
                            cantPedidoUnidades = Util.convertirAUnidades(bultosYUnidades[0], bultosYUnidades[1], lineaPedidoSimpleNoReales[i].getRes());
                            cantidadStr = String.valueOf(cantPedidoUnidades);
                        }

                        valorizacion = moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(
                                String.valueOf(Util.redondear3Decimales(lineaPedidoSimpleNoReales[i].getdDiferencia())), manager);

                        LineaPedidoAjusteForList lineaPedidoAjusteForList = new LineaPedidoAjusteForList(lineaPedidoSimpleNoReales[i].getCodArticulo(),
                                lineaPedidoSimpleNoReales[i].getCodDesc(), cantPedidoBultos, cantPedidoUnidades,lineaPedidoSimpleNoReales[i].getRes(),
                                lineaPedidoSimpleNoReales[i].getdDiferencia(), valorizacion, cantidadBultosYUnidades, cantidadStr);
                        resumenAjusteForList.setLineaPedidoAjusteForList(lineaPedidoAjusteForList);
                        listResumenAjusteForList.add(resumenAjusteForList);
                        listResumenAjusteForListParaEnvioSuma.add(resumenAjusteForList);
                    }

                    // The suma header amount is the summed differences rounded to 3 decimals
                    // before formatting.
                    valorizacion = moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(
                            String.valueOf(Util.redondear3Decimales(sumaDiferenciasParaEncabezado)), manager);

                    // Attaches the suma header to the first suma row found through
                    // posEncabezadoSuma.
                    listResumenAjusteForList.get(posEncabezadoSuma).setEncabezadoSumaForList(new EncabezadoSumaForList(
                            tipoDeDocumentoSuma.getDsc() + " (" + tipoDeDocumentoSuma.getDoc() + ")", String.valueOf(diferenciasSumanEncabezado),
                            valorizacion, 0));
                }


            }else{
                // Stored mode never offers the apply button; onPostExecute hides it again in both
                // outcomes.
                b_aplicar_ajuste.setVisibility(View.GONE);
                //PRESENTACIÓN EXISTENTE EN BD

                int idCabeceraResta = getIntent().getExtras().getInt("EXTRA_RESUMEN_AJUSTE_LIQUIDACION_IDCAB_RECUENTOS_RESTA");
                // Header ids default to 0 when the extra is absent, and the > 0 checks below then
                // skip that group.
                int idCabeceraSuma = getIntent().getExtras().getInt("EXTRA_RESUMEN_AJUSTE_LIQUIDACION_IDCAB_RECUENTOS_SUMA");
                // The header titles come from the intent rather than from the stored document
                // type.
                String descripCabeceraResta = getIntent().getExtras().getString("EXTRA_RESUMEN_AJUSTE_LIQUIDACION_DESCAB_RECUENTOS_RESTA");
                String descripCabeceraSuma = getIntent().getExtras().getString("EXTRA_RESUMEN_AJUSTE_LIQUIDACION_DESCAB_RECUENTOS_SUMA");


                if(idCabeceraResta>0){
                    // The stored header supplies the header total and the status shown; its lines
                    // supply the rows.
                    Cabecera cabeceraResta = manager.obtenerCabeceraxId(idCabeceraResta);
                    List<LineaPedido> lineasPedidoResta = manager.obtenerLineaPedidoPorIdCabecera(idCabeceraResta);
                    ResumenAjusteForList resumenAjusteForList;
                    Articulo articulo;

                    if(lineasPedidoResta!=null && lineasPedidoResta.size()>0){
                        String valorizacion;

                        for (LineaPedido lineaPedido : lineasPedidoResta) {

                            resumenAjusteForList = new ResumenAjusteForList();

                            int cantidadBultos = lineaPedido.getCantidad();
                            int cantidadUnidades = lineaPedido.getResto();
                            String bultosYUnidades = "";
                            String totalUnidades = "";
                            // The article is looked up only for its res value, which both the unit
                            // conversion and the row need.
                            articulo = manager.obtenerArticuloxId(lineaPedido.getCodigo());

                            if (!mEmpresa.isVentaXUnidad()) {
                                bultosYUnidades = Util.formatearBultosYUnidades(cantidadBultos, cantidadUnidades);
                            } else {
                                // In unit mode the stored cantidad/resto are collapsed into one
                                // unit count; otherwise they are shown as a pair.
                                cantidadUnidades = Util.convertirAUnidades(lineaPedido.getCantidad(), lineaPedido.getResto(), articulo.getRes());
                                totalUnidades = String.valueOf(cantidadUnidades);
                            }

                            valorizacion =  moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(
                                    String.valueOf(Util.redondear3Decimales(lineaPedido.getTotalLinea())), manager);

                            // The row label is "#" plus the article code, a space and the line
                            // description, e.g. code 120 gives "#120 " followed by the
                            // description.
                            String codDesc = "#" + lineaPedido.getCodigo() + " " + lineaPedido.getDescripcion();

                            LineaPedidoAjusteForList lineaPedidoSimpleRealStock = new LineaPedidoAjusteForList(lineaPedido.getCodigo(),
                                    codDesc, cantidadBultos, cantidadUnidades, articulo.getRes(), lineaPedido.getTotalLinea(), valorizacion, bultosYUnidades, totalUnidades);

                            resumenAjusteForList.setLineaPedidoAjusteForList(lineaPedidoSimpleRealStock);
                            listResumenAjusteForList.add(resumenAjusteForList);
                            listResumenAjusteForListParaEnvioResta.add(resumenAjusteForList);
                        }

                        // The header amount uses the total stored on the header, not a sum of the
                        // rows.
                        valorizacion = moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(
                                String.valueOf(Util.redondear3Decimales(cabeceraResta.getTotal())), manager);

                        //Encabezado
                        listResumenAjusteForList.get(0).setEncabezadoRestaForList(new EncabezadoRestaForList(
                                descripCabeceraResta, String.valueOf(lineasPedidoResta.size()),
                                valorizacion,
                                cabeceraResta.getStatus()));
                    }
                }

                if(idCabeceraSuma>0) {
                    // Index of the first suma row, computed after any resta rows have been
                    // appended.
                    int posEncabezadoSuma = listResumenAjusteForList.size();
                    Cabecera cabeceraSuma = manager.obtenerCabeceraxId(idCabeceraSuma);
                    List<LineaPedido> lineasPedidoSuma = manager.obtenerLineaPedidoPorIdCabecera(idCabeceraSuma);
                    ResumenAjusteForList resumenAjusteForList;
                    Articulo articulo;

                    if (lineasPedidoSuma != null && lineasPedidoSuma.size() > 0) {
                        String valorizacion;
                        for (LineaPedido lineaPedido : lineasPedidoSuma) {

                            resumenAjusteForList = new ResumenAjusteForList();

                            int cantidadBultos = lineaPedido.getCantidad();
                            int cantidadUnidades = lineaPedido.getResto();
                            String bultosYUnidades = "";
                            String totalUnidades = "";
                            articulo = manager.obtenerArticuloxId(lineaPedido.getCodigo());

                            if (!mEmpresa.isVentaXUnidad()) {
                                bultosYUnidades = Util.formatearBultosYUnidades(cantidadBultos, cantidadUnidades);
                            } else {
                                cantidadUnidades = Util.convertirAUnidades(lineaPedido.getCantidad(), lineaPedido.getResto(), articulo.getRes());
                                totalUnidades = String.valueOf(cantidadUnidades);
                            }

                            valorizacion =  moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(
                                    String.valueOf(Util.redondear3Decimales(lineaPedido.getTotalLinea())), manager);

                            String codDesc = "#" + lineaPedido.getCodigo() + " " + lineaPedido.getDescripcion();

                            // When the company does not allow credit, the suma row shows a zero
                            // amount, though the row keeps the line total as its difference. This
                            // matches the suma document being saved with rectot set.
                            if (!mEmpresa.isPermiteGenerarCredito()) {
                                valorizacion = moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(
                                        String.valueOf(Util.redondear3Decimales(0.0)), manager);
                            }

                            LineaPedidoAjusteForList lineaPedidoSimpleNoRealStock = new LineaPedidoAjusteForList(lineaPedido.getCodigo(),
                                    codDesc, cantidadBultos, cantidadUnidades, articulo.getRes(), lineaPedido.getTotalLinea(), valorizacion, bultosYUnidades, totalUnidades);

                            resumenAjusteForList.setLineaPedidoAjusteForList(lineaPedidoSimpleNoRealStock);
                            listResumenAjusteForList.add(resumenAjusteForList);
                            listResumenAjusteForListParaEnvioSuma.add(resumenAjusteForList);
                        }

                        valorizacion = moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(
                                String.valueOf(cabeceraSuma.getTotal()), manager);

                        //Encabezado
                        listResumenAjusteForList.get(posEncabezadoSuma).setEncabezadoSumaForList(new EncabezadoSumaForList(
                                descripCabeceraSuma, String.valueOf(lineasPedidoSuma.size()),
                                valorizacion,
                                cabeceraSuma.getStatus()));
                    }
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Any row means the list is shown; the apply button appears only in mode 2.
            if(listResumenAjusteForList!=null && listResumenAjusteForList.size()>0){

                tv_mensaje_empty.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                if(modo==2){
                    b_aplicar_ajuste.setVisibility(View.VISIBLE);
                }else{
                    b_aplicar_ajuste.setVisibility(View.GONE);
                }

                recyclerView.setLayoutManager(new LinearLayoutManager(ResumenAjusteLiquidacionActivity.this));
                // The adapter receives the shared display list, the unit-selling flag and the
                // mode, which decide how each row renders.
                adapter = new ResumenAjusteRecyclerViewAdapter(ResumenAjusteLiquidacionActivity.this, listResumenAjusteForList, mEmpresa.isVentaXUnidad(), modo);
                adapter.setClickListener(ResumenAjusteLiquidacionActivity.this);
                recyclerView.setAdapter(adapter);

            }else {
                // In mode 2 an empty result still shows the button, so an adjustment without
                // documents can be recorded through the third branch of the click handler.
                if(modo==2){
                    b_aplicar_ajuste.setVisibility(View.VISIBLE);
                    tv_mensaje_empty.setText(getResources().getString(R.string.no_existen_diferencias_entre_stock_real_y_fisico_por_ende_se_generara_el_ajuste_pero_el_mismo_no_generara_comprobantes));
                }else{
                    // Stored mode with no rows means the adjustment was recorded without
                    // documents, and a message says so.
                    b_aplicar_ajuste.setVisibility(View.GONE);
                    tv_mensaje_empty.setText(getResources().getString(R.string.no_existieron_diferencias_entre_stock_real_y_fisico_por_ende_se_generaro_el_ajuste_pero_sin_comprobantes));
                }

            }
        }
    }

    /**
     * Row taps are received and ignored.
     */
    @Override
    public void onItemClick(View view, int position) {

    }

    /**
     * Builds and saves one adjustment document in the background: tipoProceso 1 uses the resta
     * type, talonario and rows, and any other value uses the suma ones. onPostExecute then starts
     * task_enviaPedido to send the saved header.
     */
    public class GuardarEnviarPedidoAsyncTask extends AsyncTask<Void, Void, Void> {

        Cabecera cabecera;
        ProgressDialog pdialog;
        /**
         * Stays false when no lines were produced or the save threw, in which case nothing is
         * sent.
         */
        boolean isPuedeEnviarPedido;
        int tipoProceso;

        public GuardarEnviarPedidoAsyncTask(int tipoProceso) {
            this.tipoProceso = tipoProceso;
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog cannot be cancelled by touch or back, so the user must wait for
            // the save.
            pdialog = new ProgressDialog(ResumenAjusteLiquidacionActivity.this);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setMessage("Generando comprobantes . . .");
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(true);
            setProgressBarVisibility(true);
            pdialog.show();
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The visit day is read from a stored preference and attached to the header; an
            // unknown day leaves whatever obtenerDiaVisitaxDia returns for it.
            String strDiaVisita = Util.cargarPreferencia("KEY_GUARDAR_DIA_DE_VISITA", "", getApplicationContext());
            DiaVisita diaVisita = manager.obtenerDiaVisitaxDia(strDiaVisita);

            try {
                Util.guardaLog("Acción desde ajuste: NUEVO PEDIDO", getApplicationContext());
            } catch (Exception e) {
            }

            // A fresh header: its id is still unset here, and the lines created below copy that
            // value until guardarYEnviarPedido sets the saved id on them.
            cabecera = new Cabecera();

            //Datos base de la cabecera
            String identificador = Util.traerUUID(getApplicationContext());

            if(tipoProceso==1) {
                cabecera.setComprobante(tipoDeDocumentoResta);
            }else{
                cabecera.setComprobante(tipoDeDocumentoSuma);
            }
            if(tipoProceso==1) {
                cabecera.setTalonario(talonarioResta);
                // pno is padded to 8 digits and parsed back, so the order number equals pno, e.g.
                // 42 becomes "00000042" and then 42 again; guardarYEnviarPedido sets it again
                // together with letter and series.
                cabecera.setNroped(Integer.valueOf(Util.rellenarCerosIzq(String.valueOf(talonarioResta.getPno()), 8)));
            }else{
                cabecera.setTalonario(talonarioSuma);
                cabecera.setNroped(Integer.valueOf(Util.rellenarCerosIzq(String.valueOf(talonarioSuma.getPno()), 8)));
            }
            // Only the adding document gets a motivo, taken from the first rejection reason in the
            // database when there is at least one.
            if(tipoProceso==2) {
                try {
                    List<MotivosRechazo> motivosRechazos = manager.obtenerTodosMotivosRechazos();
                    if (motivosRechazos != null && motivosRechazos.size() > 0) {
                        cabecera.setMotivo(String.valueOf(motivosRechazos.get(0).getMot()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // finish() does not end the background work, so execution continues to the setters
            // below.
            if (clienteAsociadoAVendedor == null || cabecera == null) {
                Toast.makeText(mContext, "Cliente seleccionado o cabecera Nula.", Toast.LENGTH_LONG).show();
                Util.guardaLog("Acción desde ajuste: Cliente o cabecera NULA", getApplicationContext());
                finish();
            }
            
            cabecera.setCli(clienteAsociadoAVendedor.getCli());
            cabecera.setClienteInterno(clienteAsociadoAVendedor.getId());
            cabecera.setPgo(clienteAsociadoAVendedor.getPgo());
            cabecera.setDiaVisita(diaVisita);
            // The delivery date is today.
            cabecera.setFechaEntrega(DateUtils.toStandardYYYYDateFormat(new Date(new Date().getTime())));
            cabecera.setModificable(false);
            // This saved date is replaced in guardarYEnviarPedido by the DateUtils format; that
            // later value is the one the send task cuts to 16 characters.
            cabecera.setFechaGuardado(Util.convertirFechaDateAString(new Date(), "dd-MM-yyy'T'HH:mm:ss.SSSZ"));
            // Status 1 and confirmaEnvio true are provisional; guardarYEnviarPedido sets status 1
            // again and confirmaEnvio false before storing.
            cabecera.setStatus(1);
            cabecera.setIdentificador(identificador);
            cabecera.setConfirmaEnvio(true);


            Util.guardaLog("Acción desde ajuste: TERMINA INICIO", getApplicationContext());

            List<LineaPedido> listLineaPedido;
            // Lines come from the send list that matches tipoProceso, so each document holds only
            // its own group.
            if(tipoProceso==1) {
                listLineaPedido = generarLineasPedido(cabecera, listResumenAjusteForListParaEnvioResta);
            }else{
                listLineaPedido = generarLineasPedido(cabecera, listResumenAjusteForListParaEnvioSuma);
            }

            // Saving happens only when at least one line was generated.
            if (listLineaPedido.size() > 0 && !existenErroresEnLinea(listLineaPedido)) {
                ArrayList<LineaPedido> splitedLineasList = new ArrayList<>();

                for (LineaPedido lineaPedido : listLineaPedido) {
                    if (lineaPedido.getCantidad() >= 0) {
                        splitedLineasList.add(lineaPedido);
                    }
                }

                // The save result decides whether the send task starts in onPostExecute.
                isPuedeEnviarPedido = guardarYEnviarPedido(tipoProceso, cabecera, listLineaPedido);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // Dismiss is guarded so a detached window cannot crash the chain.
                pdialog.dismiss();
            } catch (Exception e) {
            }

            if (isPuedeEnviarPedido) {
                // The send task is kept in a field so its onCancelled can clear it; the serial
                // executor runs it after any other queued AsyncTask.
                myTask_enviaPedido = new task_enviaPedido(tipoProceso, cabecera);
                myTask_enviaPedido.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[0]);
            }
        }
    }

    private boolean existenErroresEnLinea(List<LineaPedido> listLineaPedido) {
        return false;
    }

    /**
     * Log tag used to trace entry into the save routine.
     */
    String TAG_ERROR_SIN_CB = "ERROR_SIN_CB";

    /**
     * Completes the header (talonario letter and series, comprobante, note, date, GPS position)
     * and stores it. It then recalculates stock when the company mode requires it, replaces the
     * header's lines with freshly priced ones, recomputes the header total and deletes three .ser
     * files. Returns true unless an exception escapes, in which case it returns false and shows an
     * error dialog.
     */
    public boolean guardarYEnviarPedido(int tipoProceso, Cabecera cabecera, List<LineaPedido> listLineaPedido) {
        boolean isLlamaServicioSql = true;

        try {
            Log.i(TAG_ERROR_SIN_CB, "guardarYEnviarPedido");

            try {
                Log.d(TAG, " llamado guardarYEnviarPedido! ");
                Util.guardaLog(TAG + " llamado guardarYEnviarPedido! ", getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The talonario supplies letter, series and number; a null talonario leaves those
                // fields as set by the caller.
                if(tipoProceso==1) {
                    if (talonarioResta != null) {
                        cabecera.setTalonario(talonarioResta);
                        cabecera.setLetra(talonarioResta.getLet());
                        cabecera.setSerie(talonarioResta.getSer());
                        cabecera.setNroped(Integer.valueOf(Util.rellenarCerosIzq(String.valueOf(talonarioResta.getPno()), 8)));
                    }
                }else{
                    if (talonarioSuma != null) {
                        cabecera.setTalonario(talonarioSuma);
                        cabecera.setLetra(talonarioSuma.getLet());
                        cabecera.setSerie(talonarioSuma.getSer());
                        cabecera.setNroped(Integer.valueOf(Util.rellenarCerosIzq(String.valueOf(talonarioSuma.getPno()), 8)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (tipoProceso == 1) {
                cabecera.setComprobante(tipoDeDocumentoResta);
            } else {
                cabecera.setComprobante(tipoDeDocumentoSuma);
                // Without credit permission the adding document gets rectot set, which makes both
                // total routines below zero the price of every line.
                if(!mEmpresa.isPermiteGenerarCredito()){
                    cabecera.setRectot(true);
                }

            }

            // The fixed note marks the document as produced by the adjustment process.
            cabecera.setNota_fletero("Generado por proceso de ajuste de liquidación");
            cabecera.setStatus(1);
            // Sending has not happened yet, so confirmaEnvio is false until the send task sets it
            // from the server status.
            cabecera.setConfirmaEnvio(false);
            cabecera.setEsUltimaOperacion(false);

            try{
                // The saved date format set here is the one later cut to 16 characters for the
                // Ajuste record.
                cabecera.setFechaGuardado(DateUtils.toStandardYYYYHHNNSSDateFormat(Calendar.getInstance().getTime()));
            }catch (Exception e){
                e.printStackTrace();
            }

            /*
            *   POSICION GPS
             */
            try {
                // Position failures are ignored so a missing location never blocks saving.
                setearPosicion(cabecera);
            } catch (Exception e) {
            }

            // The id is read before storing: 0 means a new header, which tells the stock
            // recalculation below whether it is an edit.
            int idCabeceraGuardada=cabecera.getId();

            //Create update cabecera
            manager.createCabecera(cabecera);

            //Create or update stock
            try {
                Empresa empresa = manager.obtenerEmpresa();
                // Stock is recalculated only for company movement modes "VD" and "FR".
                if (empresa.getMmv() != null && (empresa.getMmv().equals("VD") || empresa.getMmv().equals("FR"))){

                    if(listLineaPedido != null && !listLineaPedido.isEmpty()) {
                        boolean isEditar;
                        if (idCabeceraGuardada != 0) {
                            isEditar = true;
                        } else {
                            isEditar = false;
                        }
                        boolean esPresupuesto;
                        // A document type whose estadisticas is "-" is passed to the stock routine
                        // as a budget (presupuesto).
                        if (cabecera.getComprobante() != null && cabecera.getComprobante().getEstadisticas() != null
                                && cabecera.getComprobante().getEstadisticas().equals("-")) {
                            esPresupuesto = true;
                        } else {
                            esPresupuesto = false;
                        }
                        Util.recalcularStock(cabecera.getId(), isEditar, listLineaPedido, manager, esPresupuesto);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            //Obtengo las LineaPedido de la cabecera y las actualizo.
            manager.borrarLineaPedidoPorIdCabFisico(cabecera.getId());

            for (LineaPedido lineaPedido : listLineaPedido) {
                // Each line now gets the saved header id and object, and its total is recomputed
                // with the header's current rectot and pricing rules.
                lineaPedido.setCodigoCabecera(cabecera.getId());
                lineaPedido.setCabecera(cabecera);
                lineaPedido.setTotalLinea(totalPedidoPorLinea(lineaPedido, cabecera));
                lineaPedido.setMsj("");
                manager.createLineaPedido(lineaPedido);
            }

            // Recomputes the header total from the stored lines and writes it back; the send task
            // reads this total after reloading the header.
            totalPedido(cabecera.getId(), clienteAsociadoAVendedor);

            // Each .ser file is deleted in its own try so one failure does not stop the other two
            // deletions.
            try {
                String folder = Constantes.RUTA_COMPLETA;
                File file = new File(folder + File.separator + "pedidos.ser");
                if (file.exists()) {
                    file.delete();
                    Util.guardaLog("Acción: BORRO ARCHIVO SER.", getApplicationContext());
                }
            } catch (Exception e) {
                Util.guardaLog("Acción: ERROR AL BORRAR ARCHIVO SER.", getApplicationContext());
            }

            try {
                String folder = Constantes.RUTA_COMPLETA;
                File file = new File(folder + File.separator + "pedidosComodato.ser");
                if (file.exists()) {
                    file.delete();
                    Util.guardaLog("Acción: BORRO ARCHIVO SER.", getApplicationContext());
                }
            } catch (Exception e) {
                Util.guardaLog("Acción: ERROR AL BORRAR ARCHIVO SER.", getApplicationContext());
            }

            try {
                String folder = Constantes.RUTA_COMPLETA;
                File file = new File(folder + File.separator + "pedidosContracomodato.ser");
                if (file.exists()) {
                    file.delete();
                    Util.guardaLog("Acción: BORRO ARCHIVO SER.", getApplicationContext());
                }
            } catch (Exception e) {
                Util.guardaLog("Acción: ERROR AL BORRAR ARCHIVO SER.", getApplicationContext());
            }

        } catch (Exception e) {
            // Any failure in saving returns false, so GuardarEnviarPedidoAsyncTask does not start
            // a send.
            isLlamaServicioSql = false;

            // This runs inside doInBackground, so the dialog is shown on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogErrorCrearCabecera(getString(R.string.app_name), getString(R.string.error_grabar_pedido));
                }
            });
        }
        return isLlamaServicioSql;
    }

    /**
     * Totals a stored header. It first sums each line's totalLinea, using getTotalPedido when
     * totalLinea is 0, e.g. lines of 100.00 and 0 with getTotalPedido 25 give 125. Only when that
     * sum is 0 does it recompute every line and tax with CalculosTotales. It writes the result to
     * the header as a Float and returns it rounded to 2 decimals; any exception returns 0.
     */
    private double totalPedido(int idCabPedido, Cliente cliente) {
        double total = 0;
        Cabecera cabecera = manager.obtenerCabeceraxId(idCabPedido);
        LineaPedido lineaPedido;
        try {
            List<LineaPedido> listLineaPedido = manager.obtenerLineaPedidoPorIdCabecera(cabecera.getId());
            if (listLineaPedido != null && !listLineaPedido.isEmpty()) {
                Iterator itrLinea = listLineaPedido.iterator();
                while (itrLinea.hasNext()) {
                    lineaPedido = (LineaPedido) itrLinea.next();
                    if(lineaPedido.getTotalLinea()!=0){
                        total = total + lineaPedido.getTotalLinea();
                    }else{
                        total = total + lineaPedido.getTotalPedido();
                    }
                }
            }
            if (total == 0) {
                // The recompute path reloads the lines and needs a client, first by code and then
                // by internal id; without one it returns 0 without updating the header.
                List<LineaPedido> listLineasCalculo = manager.obtenerLineaPedidoPorIdCabecera(idCabPedido);

                Cliente clientePedido = manager.obtenerClientexCli(cabecera.getCli());
                if(clientePedido==null){
                    clientePedido = manager.obtenerClientexIdC(cabecera.getCli());
                }
                if(clientePedido!=null){
                    cabecera.setCliente(clientePedido);
                }
                if (cabecera != null && clientePedido != null) {
                    // This calculator covers the whole order and is used only for the IIBB and
                    // other-tax totals; each line gets its own calculator below.
                    CalculosTotales calculosTotales = new CalculosTotales(listLineasCalculo, manager, clientePedido, cabecera);

                    double sumPerc212 = 0;
                    double sumPerc3337 = 0;
                    double sumPer5329 = 0;
                    double sumImpInt = 0;
                    double sumIVAInsc = 0;
                    double total_sin_iva_cero = 0;
                    double total_iva_cero = 0;

                    double sumIIBB = calculosTotales.calcularIIBBTotal();
                    double sumOtrosImp = calculosTotales.calcularOtrosImpuestosTotal();

                    for (LineaPedido linea : listLineasCalculo) {
                        Articulo articulo = manager.obtenerArticuloxId(linea.getCodigo());
                        double totalPedidoPorLinea = 0;
                        if (articulo != null) {
                            OperacionesHabilitadas operacionesHabilitadas = manager.obtenerOperacionesHabilitadasxLetra(linea.getTipoOperacion());
                            double precio = 0;
                            double precio_base = 0;

                            // Price rule in order: rectot, an "X" enabled operation, or an "X"
                            // line with the seller applying changes all mean price 0. Otherwise
                            // the line keeps a non-zero price, or takes it from the client's price
                            // list, or stays 0 when the list has no entry.
                            if (cabecera != null && cabecera.isRectot()) {
                                linea.setPrecioProducto(precio_base);
                            } else if (operacionesHabilitadas != null && operacionesHabilitadas.getOpe().equals("X")) {
                                linea.setPrecioProducto(precio_base);
                            } else if (linea.getTipoOperacion() != null && manager.obtenerVendedorVO().isAplicacambios() && linea.getTipoOperacion().equals("X")) {//NO CALCULO PRECIO PORQUE ES x
                                linea.setPrecioProducto(precio);
                            } else {
                                if (linea.getPrecioProducto() != 0) {
                                    precio = linea.getPrecioProducto();
                                } else {
                                    if(cabecera.getCliente() == null){
                                        precio = 0;
                                    }else{
                                        ListaPrecio listaPrecio = manager.obtenerListaPrecioxIdXArt(cabecera.getCliente().getPre(), linea.getCodigo());

                                        if (listaPrecio == null)
                                            precio = 0;
                                        else {
                                            precio = listaPrecio.getPre();
                                            linea.setPrecioProducto(precio);
                                        }
                                    }

                                }

                            }


                            // A per-line calculator is built with the chosen price and the line's
                            // quantity, remainder and bonification.
                            calculosTotales = new CalculosTotales(manager.obtenerArticuloxId(linea.getCodigo()), 
                                    precio, linea, manager, 
                                    String.valueOf(linea.getCantidad()), 
                                    String.valueOf(linea.getResto()), 
                                    linea.getBonificacion(), 
                                    clientePedido, 
                                    cabecera);
                            //OBTENGO LOS VALORES DE LOS CALCULOS POR LINEA
                            double dPerc212 = calculosTotales.calcularPerc212Total();
                            sumPerc212 = sumPerc212 + dPerc212;
 
                            double dPerc3337 = calculosTotales.calcularPerc3337Total();
                            sumPerc3337 = sumPerc3337 + dPerc3337;

                            double dPer5329 = calculosTotales.calcularPer5329();
                            sumPer5329 = sumPer5329 + dPer5329;
                            
                            double dImpInt = calculosTotales.calcularImpIntTotal();
                            sumImpInt = sumImpInt + dImpInt;
                            
                            double dIVAInsc = calculosTotales.calcularIVAInscTotal();
                            //IIBB SE OBTIENE POR FUERA DEL BUCLE
                            sumIVAInsc = sumIVAInsc + dIVAInsc;

                            // Line net is total price minus bonification, rounded to 2 decimals.
                            totalPedidoPorLinea = calculosTotales.calcularPrecioTotal() - calculosTotales.calcularBonificacionTotal();
                            totalPedidoPorLinea = Util.redondear2Decimales(totalPedidoPorLinea);

                            // Net amounts are split by whether the article's IVA is 0, and the two
                            // parts are added back together at the end.
                            if (articulo.getIva() == 0) {
                                total_iva_cero = total_iva_cero + totalPedidoPorLinea;
                            } else {
                                total_sin_iva_cero = total_sin_iva_cero + totalPedidoPorLinea;
                            }

                        } else {
                            // A line whose article is missing adds its stored total without tax
                            // calculations.
                            total_sin_iva_cero = total_sin_iva_cero + linea.getTotalLinea();
                        }
                    }
                    //VALIDO EL MINIMO NO IMPONIBLE
                    Empresa empresa = manager.obtenerEmpresa();
                    // Percepción 5329 is dropped when its sum is under the company minimum, e.g.
                    // minimum 300 and sum 120 gives 0.
                    if (empresa != null && sumPer5329 < empresa.getMin5329()) {
                        sumPer5329 = 0;
                    }
                    
                    total_sin_iva_cero = Util.redondear2Decimales(total_sin_iva_cero);
                    double suma_iva_cero  = total_iva_cero;
                    sumIVAInsc = Util.redondear2Decimales(sumIVAInsc);
                    sumIIBB = Util.redondear2Decimales(sumIIBB);
                    sumImpInt = Util.redondear2Decimales(sumImpInt);
                    sumPerc212 = Util.redondear2Decimales(sumPerc212);
                    sumPerc3337 = Util.redondear2Decimales(sumPerc3337);
                    sumPer5329 = Util.redondear2Decimales(sumPer5329);
                    
                    // Final total is the two net parts plus IVA, IIBB, internal taxes, the three
                    // percepciones and other taxes.
                    total = total_sin_iva_cero + suma_iva_cero + sumIVAInsc + sumIIBB + sumImpInt + sumPerc212 + sumPerc3337 + sumPer5329 + sumOtrosImp;
                } else {
                    return total;
                }
            }
            if (cabecera != null) {
                // The header stores the unrounded total through a Float conversion; only the
                // returned value is rounded afterwards.
                cabecera.setTotal(Float.valueOf(String.valueOf(total)));
                manager.UpdateCabecera(cabecera);
                total = Util.redondear2Decimales(total);
            }
        } catch (Exception e) {
            total = 0;
        }
        return total;
    }

    /**
     * Computes one line's total with taxes, using the seller's associated client for pricing and
     * tax rules. The price choice matches totalPedido, except that a missing price-list entry
     * keeps the line's own price. IIBB and other taxes here come from the per-unit calculator
     * methods. Returns 0 when the article is missing or anything throws.
     */
    private double totalPedidoPorLinea(LineaPedido linea, Cabecera cabecera) {
        double total = 0;

        try {
            Articulo articulo = manager.obtenerArticuloxId(linea.getCodigo());
            if (articulo != null) {
                double dPerc212Total;
                double dTotalBonificacion;
                double total_sin_iva_cero;
                double dIIBB;
                double dImpInt;
                double dPerc3337Total;
                double dImporteTotal;
                double dImp5329;
                double dIVAInscTotal;
                double precio = 0;
                double precio_base = 0;

                OperacionesHabilitadas operacionesHabilitadas = manager.obtenerOperacionesHabilitadasxLetra(linea.getTipoOperacion());

                if (cabecera != null && cabecera.isRectot()) {
                    linea.setPrecioProducto(precio_base);
                } else if (operacionesHabilitadas != null && operacionesHabilitadas.getOpe().equals("X")) {
                    linea.setPrecioProducto(precio_base);
                } else if (linea.getTipoOperacion() != null && manager.obtenerVendedorVO().isAplicacambios() && linea.getTipoOperacion().equals("X")){//NO CALCULO PRECIO PORQUE ES x
                    linea.setPrecioProducto(precio);
                }else{
                    // Prices come from the seller's associated client list, the same client the
                    // header was built for.
                    ListaPrecio listaPrecio = manager.obtenerListaPrecioxIdXArt(clienteAsociadoAVendedor.getPre(), linea.getCodigo());
                    if (listaPrecio != null){
                        precio = listaPrecio.getPre();
                        linea.setPrecioProducto(precio);
                    } else {
                        precio = linea.getPrecioProducto();
                    }
                }

                CalculosTotales calculosTotales = new CalculosTotales(manager.obtenerArticuloxId(linea.getCodigo()), precio, linea, manager, String.valueOf(linea.getCantidad()), String.valueOf(linea.getResto()), linea.getBonificacion(), clienteAsociadoAVendedor, cabecera);
                dPerc212Total = calculosTotales.calcularPerc212Total();
                dPerc3337Total = calculosTotales.calcularPerc3337Total();
                dImp5329 = calculosTotales.calcularPer5329();
                dImpInt = calculosTotales.calcularImpIntTotal();
                dIVAInscTotal = calculosTotales.calcularIVAInscTotal();
                dImporteTotal = calculosTotales.calcularPrecioTotal();
                dTotalBonificacion = calculosTotales.calcularBonificacionTotal();
                dIIBB = calculosTotales.calcularIIBBUnitario(linea);
                double dOtrosImp = calculosTotales.calcularOtrosImpuestosUnitario(linea);

                // Net is price total minus bonification, rounded to 2 decimals before the taxes
                // are added.
                total_sin_iva_cero = dImporteTotal - dTotalBonificacion;
                total_sin_iva_cero = Util.redondear2Decimales(total_sin_iva_cero);
                double dIngBrutosTotal = Util.redondear2Decimales(dIIBB);

                dIVAInscTotal = Util.redondear2Decimales(dIVAInscTotal);
                dImpInt = Util.redondear2Decimales(dImpInt);
                dPerc212Total = Util.redondear2Decimales(dPerc212Total);
                dPerc3337Total = Util.redondear2Decimales(dPerc3337Total);
                dImp5329 = Util.redondear2Decimales(dImp5329);

                // No 5329 minimum is applied at line level; totalPedido applies that minimum only
                // on its recompute path.
                total = total_sin_iva_cero + dIVAInscTotal + dIngBrutosTotal + dImpInt + dPerc212Total + dPerc3337Total + dImp5329 + dOtrosImp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return total;
    }

    private boolean validarPrecio(Articulo articuloSeleccionado) {
        return true;
    }

    private boolean tieneVacios(List<LineaPedido> listArt) {
        return false;
    }

    /**
     * Progress dialog shared by the send task's onPreExecute and onPostExecute; onCancelled
     * reaches it through onPostExecute.
     */
    private ProgressDialog pdialogEnvioPedido;
    /**
     * Current send task; onCancelled sets it to null.
     */
    task_enviaPedido myTask_enviaPedido;

    /**
     * Sends one saved header and processes the reply: it stores status, message and control flags
     * on the header and updates gama compliance for the client. It then either starts the suma
     * save or records the Ajuste and shows the result dialog.
     */
    protected class task_enviaPedido extends AsyncTask<String, String, RespuestaEnvio> {
        /**
         * Defaults to 1, the status also used when no reply arrives.
         */
        int status = 1;
        String msjError = "";
        String msj = "";
        boolean isCambioDePrecio = false;
        boolean isGraboConWarning = false;
        boolean isLlamaServicioCambiaPrecio = false;
        Cabecera cabecera;
        int tipoProceso;

        public task_enviaPedido(int tipoProceso, Cabecera cabecera) {
            this.cabecera = cabecera;
            this.tipoProceso = tipoProceso;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancellation is turned into a reply with status 1111 and a time-out message, then
            // handled like a normal reply, so the header is still updated and the chain goes on.
            String msjError = mContext.getString(R.string.error_al_enviar_pedido_time_out_forzado);
            RespuestaEnvio respuestaEnvio = new RespuestaEnvio();
            respuestaEnvio.setMensaje(msjError);
            respuestaEnvio.setStatus(1111);
            respuestaEnvio.setCambioPrecio(false);
            respuestaEnvio.setGraboConWarning(false);
            // onPostExecute is called by hand because AsyncTask does not deliver it after
            // cancellation.
            onPostExecute(respuestaEnvio);
            myTask_enviaPedido = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialogEnvioPedido = new ProgressDialog(ResumenAjusteLiquidacionActivity.this);
            pdialogEnvioPedido.setCanceledOnTouchOutside(false);
            pdialogEnvioPedido.setCancelable(false);
            pdialogEnvioPedido.setMessage("Enviando ajustes");
            pdialogEnvioPedido.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialogEnvioPedido.setIndeterminate(true);
            setProgressBarVisibility(true);
            pdialogEnvioPedido.show();
            pdialogEnvioPedido.setProgressNumberFormat(null);
            pdialogEnvioPedido.setProgressPercentFormat(null);
        }

        @Override
        protected RespuestaEnvio doInBackground(String... data) {
            RespuestaEnvio respuestaEnvio = null;
            try {
                Util.guardaLog("ENVIA_PEDIDO", getApplicationContext());
            } catch (Exception e) {
            }

            // Without the associated client nothing is sent and the reply stays null, which
            // onPostExecute reports as an error.
            if (clienteAsociadoAVendedor != null) {

                // The sender receives the header id and reads the header and its lines from the
                // database itself.
                EnviarMovimientosVendedor enviarMovimientosVendedor = new EnviarMovimientosVendedor(cabecera.getId(), manager, mContext, true);
                respuestaEnvio = enviarMovimientosVendedor.enviarCabeceraPedido();

            }

            return respuestaEnvio;
        }

        @Override
        protected void onPostExecute(RespuestaEnvio result) {
            super.onPostExecute(result);
            try {
                pdialogEnvioPedido.dismiss();
            } catch (Exception e) {
            }

            // The header is reloaded so the total and saved date written during saving are the
            // ones used below.
            cabecera = manager.obtenerCabeceraxId(cabecera.getId());
            if (cabecera != null) {
                if (result != null) {
                    status = result.getStatus();
                    msjError = result.getMensaje();
                    isLlamaServicioCambiaPrecio = result.isLlamaServicioCambioPrecio();
                    isGraboConWarning = result.isGraboConWarning();
                    isCambioDePrecio = result.isCambioPrecio();
                } else {
                    // A missing reply is treated as status 1 and the error is shown, but the
                    // adjustment flow still continues below.
                    status = 1;
                    msjError = getString(R.string.error_al_recuperar_el_cliente_por_favor_vuelva_a_seleccionarlo_para_cargar_el_pedido_correspondiente_);
                    mostrarError(msjError, false);
                }

                // confirmaEnvio is true for statuses 1 and 3 and false for everything else,
                // including the success status 2.
                if (status == 1 || status == 3) {
                    cabecera.setConfirmaEnvio(true);
                } else {
                    cabecera.setConfirmaEnvio(false);
                }
                cabecera.setStatus(status);
                cabecera.setGraboConWarning(isGraboConWarning);

                // controlEnvio is 1 only when the server returned 2.
                cabecera.setControlEnvio(status == 2 ? 1 : 0);

                // Price-change notes are appended to the message stored on the header.
                if (isCambioDePrecio || isGraboConWarning) {
                    msjError += "\n" + "Se realizaron cambios de precio en algunas lineas de artículos.";
                    msj += "\n" + "Existen cambios de precio en algunos artículos." + "Se aconseja sincronizar datos, para actualizar los mismos.";
                }
                cabecera.setMsj(msjError);
                manager.UpdateCabecera(cabecera);

                //ACTUALIZO GAMA
                try {
                    // Gama goals belong to the header's client, looked up by code, with the raw
                    // code used as a fallback id.
                    Cliente cliente = manager.obtenerClientexCli(cabecera.getCli());
                    List<GamaDao> gamaDaoList = null;
                    if (cliente != null) {
                        gamaDaoList = manager.obtenerGamaPorCliente(cliente.getIdc());
                    } else {
                        gamaDaoList = manager.obtenerGamaPorCliente(cabecera.getCli());
                    }

                    if (gamaDaoList != null && !gamaDaoList.isEmpty()) {

                        List<Cabecera> cabeceraList;
                        List<Integer> listIdCabecera = new ArrayList<>();
                        List<LineaPedido> lineasAGuardar = new ArrayList<>();

                        // Headers are gathered by client code, or by internal client id when the
                        // code is empty or "0".
                        if (cabecera.getCli() != null && !cabecera.getCli().equals("") && !cabecera.getCli().equals("0")) {
                            cabeceraList = manager.obtenerListaCabecerasxCliente(cabecera.getCli());
                        } else {
                            cabeceraList = manager.obtenerListaCabecerasxClienteInt(cabecera.getClienteInterno());
                        }
                        for (Cabecera cab : cabeceraList) {
                            listIdCabecera.add(cab.getId());
                        }

                        lineasAGuardar = manager.obtenerLineaPedidosGama(listIdCabecera);

                        int gamaDaoCumplidasList = manager.obtenerGamaCumplidasPorCliente(clienteAsociadoAVendedor.getCli());

                        // An unmet gama is marked met when any line of that article has a
                        // bonification not containing "100", a positive price, or an operation
                        // other than "X". For example, bonification "100", price 0 and operation
                        // "X" does not count. The inner loop stops at the first line that
                        // qualifies.
                        if (!lineasAGuardar.isEmpty()) {
                            for (GamaDao gama : gamaDaoList) {
                                if (!gama.isCumplido()) {
                                    for (LineaPedido lineaPedido : lineasAGuardar) {
                                        if (gama.getIdarticulo() == lineaPedido.getCodigo()) {
                                            if ((lineaPedido.getBonificacion() != null && !lineaPedido.getBonificacion().contains("100"))
                                                    || lineaPedido.getPrecioProducto() > 0.0 || (lineaPedido.getTipoOperacion() != null && !lineaPedido.getTipoOperacion().equals("X"))) {
                                                gama.setCumplido(true);
                                                manager.actualizarGama(gama.getIdcliente(), gama.getIdarticulo());
                                                break;
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Status 2 means saved; anything else raises the error flag, and an empty message
                // gets a generic one.
                if (status != 2) {// No se guardó correctamente
                    isGabroAlgunComprobanteConError = true;
                    if (msjError.equals("")) {
                        msjError = getString(R.string.error_al_grabar_cabecera);
                    }
                }

                if(tipoProceso==1) {
                    // After the resta send, a pending suma group makes this task store the negated
                    // resta total and start the Ajuste with the resta id. It then launches the
                    // suma save, and the Ajuste is written only after that send.
                    if (listResumenAjusteForListParaEnvioSuma != null && listResumenAjusteForListParaEnvioSuma.size() > 0) {
                        totalCabeceraResta = cabecera.getTotal() * -1;

                        // The saved date is cut to its first 16 characters and " hs" is appended.
                        String fecha_guardado = cabecera.getFechaGuardado().substring(0,16) + " hs";
                        ajusteParaGuardar = new Ajuste(cabecera.getId(), 0, fecha_guardado, "");
                        new GuardarEnviarPedidoAsyncTask(2).execute();
                    } else {
                        // Resta-only adjustments record the negated resta total as valuation, with
                        // suma id 0.
                        String valorizacion = moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(
                                String.valueOf(cabecera.getTotal()*-1), manager);

                        String fecha_guardado = cabecera.getFechaGuardado().substring(0,16)+ " hs";
                        manager.addAuste(new Ajuste(cabecera.getId(), 0,fecha_guardado, valorizacion));
                        mostrarDialogoEnvioExitoso(isGabroAlgunComprobanteConError);

                    }
                }else {
                    if (listResumenAjusteForListParaEnvioResta != null && listResumenAjusteForListParaEnvioResta.size() > 0) {
                        // After a resta and a suma, the valuation is the negated resta total plus
                        // the suma total, e.g. -150 + 40 = -110.
                        String valorizacion = moneda +Util.formatoNumeroSegunParametroCantDecimalesMoneda(
                                String.valueOf(totalCabeceraResta + cabecera.getTotal()), manager);

                        ajusteParaGuardar.setIdCabSumaStk(cabecera.getId());
                        ajusteParaGuardar.setValorizacion(valorizacion);
                        manager.addAuste(ajusteParaGuardar);
                        mostrarDialogoEnvioExitoso(isGabroAlgunComprobanteConError);
                    } else {
                        String valorizacion = moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(
                                String.valueOf(cabecera.getTotal()), manager);

                        String fecha_guardado = cabecera.getFechaGuardado().substring(0,16)+ " hs";
                        // Suma-only adjustments record the suma total as valuation, with resta id
                        // 0.
                        manager.addAuste(new Ajuste(0,cabecera.getId(), fecha_guardado, valorizacion));
                        mostrarDialogoEnvioExitoso(isGabroAlgunComprobanteConError);
                    }
                }
            } else {
                // The header disappeared after saving, so no Ajuste is written and an error is
                // shown.
                msjError = getString(R.string.error_al_grabar_cabecera);
                mostrarError(msjError, false);
            }

        }
    }

    /**
     * Sets the header position from the first source that works: LocationService's last location;
     * then, if the latitude is still 0, the newest stored location when validaFechaEnvioGPS
     * accepts it as recent; then the platform GPS last known location. Every failure, including an
     * empty stored-location list, is caught and logged.
     */
    private void setearPosicion(Cabecera cabecera) {
        try {
            if (manager == null)
                checkDatabaseManager();

            //GUARDO LA POSICIÓN ACTUAL
            LocationDao currentPosition = LocationService.getLastLocation();
            if (currentPosition != null) {
                cabecera.setLat(Float.parseFloat(String.valueOf(currentPosition.getLatitud())));
                cabecera.setLng(Float.parseFloat(String.valueOf(currentPosition.getLongitud())));
            }
            // A latitude of 0 is taken as "no position yet" and triggers the fallbacks.
            if (cabecera.getLat() == 0) {
                LocationDao locationEnvio = manager.obtenerUltimoLocation(1).get(0);
                if (locationEnvio != null) {
                    // The freshness window defaults to 120 and otherwise is four times the
                    // configured GPS sampling frequency, e.g. frequency 30 gives 120.
                    int tiempoGPS = 120;
                    ParametrosGpsDao parametrosGPS = manager.obtenerParametrosGps();
                    if (parametrosGPS != null) {
                        tiempoGPS = parametrosGPS.getFrecuenciaTomaGps() * 4;
                    }
                    boolean isValid = Util.validaFechaEnvioGPS(locationEnvio.getFecpos(), tiempoGPS);
                    if (isValid) {
                        cabecera.setLat(Float.parseFloat(String.valueOf(locationEnvio.getLatitud())));
                        cabecera.setLng(Float.parseFloat(String.valueOf(locationEnvio.getLongitud())));
                    } else {
                        LocationManager mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                        // getLastKnownLocation throws SecurityException without location
                        // permission, and the outer catch logs it.
                        Location lastKnownLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (lastKnownLocation != null) {
                            cabecera.setLat(Float.parseFloat(String.valueOf(lastKnownLocation.getLatitude())));
                            cabecera.setLng(Float.parseFloat(String.valueOf(lastKnownLocation.getLongitude())));
                        } else {
                            Util.guardaLog("error_guardar_Evento location null", this.getApplicationContext());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Util.guardaLog("error_guardar_Evento error obtener pos " + e.getMessage(), this.getApplicationContext());
        }
    }

    /**
     * Result dialog for the whole adjustment; the flag chooses between success and "saved but not
     * sent" wording. It cannot be dismissed except through OK, which returns to
     * ListaAjusteComprobantesActivity.
     */
    private void mostrarDialogoEnvioExitoso(boolean isGabroAlgunComprobanteConError) {

        //Alerta pedido enviado.
        AlertDialog.Builder builder = new AlertDialog.Builder(ResumenAjusteLiquidacionActivity.this, R.style.AlertDialogCustom);
        if(!isGabroAlgunComprobanteConError) {
            builder.setTitle("Ajuste exitoso!");
            builder.setMessage("Se generó el ajuste de liquidación de manera exitosa.");
        }else{
            builder.setTitle("Ajuste con error!");
            builder.setMessage("Se generaron los comprobantes de manera exitosa pero aún no fueron enviados. Podrás reintentar el envío de los mismos en la pantalla de Ajustes de liquidaciones.");
        }

        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(ResumenAjusteLiquidacionActivity.this, ListaAjusteComprobantesActivity.class);
                // CLEAR_TOP makes the list activity come back as top of the stack, closing this
                // screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows a one-button ColorDialog; cerrar also closes the activity, and every call here passes
     * false.
     */
    private void mostrarError(String msjError, final boolean cerrar) {
        final ColorDialog dialog = new ColorDialog(this);
        dialog.setTitle("Atención");
        dialog.setContentText(msjError);
        dialog.setCancelable(false);
        dialog.setPositiveListener("OK", new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.cancel();
                if (cerrar)
                    finish();
            }
        }).show();
    }

    /**
     * DIALOG error crear cabecera
     *
     * @param titulo
     * @param mensaje
     */
    private void dialogErrorCrearCabecera(String titulo, String mensaje) {
        final ColorDialog dialog = new ColorDialog(this);
        dialog.setTitle(titulo);
        dialog.setContentText(mensaje);
        dialog.setCancelable(false);
        dialog.setPositiveListener("OK", new ColorDialog.OnPositiveListener() {
            @Override
            public void onClick(ColorDialog dialog) {
                dialog.cancel();
            }
        }).show();
    }

    //Líneas de pedido
    private List<LineaPedido> generarLineasPedido(Cabecera cabecera, List<ResumenAjusteForList> listResumenAjusteForList) {
        List<Articulo> listArticulosVendidos = new ArrayList<>();
        List<LineaPedido> listLineaPedido = new ArrayList<>();
        Empresa empresa = manager.obtenerEmpresa();

        for (ResumenAjusteForList resumenAjusteForList1 : listResumenAjusteForList) {
            Articulo articulo = manager.obtenerArticuloxId(resumenAjusteForList1.getLineaPedidoAjusteForList().getCodArticulo());
            articulo.setCantidad(resumenAjusteForList1.getLineaPedidoAjusteForList().getCantidad());
            articulo.setResto(resumenAjusteForList1.getLineaPedidoAjusteForList().getResto());

            if(resumenAjusteForList1.getLineaPedidoAjusteForList().getdDiferencia()==0 && empresa!=null && !empresa.isPermiteGenerarCredito()){
                articulo.setPrecioProducto(0);
                articulo.setPrecioFinal(0);
            }


            listArticulosVendidos.add(articulo);

        }

        if (listArticulosVendidos.size() > 0 && validarLineasPedidos(listArticulosVendidos)) {
            for (Articulo linea : listArticulosVendidos) {
                LineaPedido lineaPedido = new LineaPedido();

                // The header id at this point is the unsaved one; guardarYEnviarPedido overwrites
                // it with the stored id.
                lineaPedido.setCodigoCabecera(cabecera.getId()); // idCAB guardado
                lineaPedido.setNroped(cabecera.getNroped());
                lineaPedido.setDescripcion(linea.getDes());
                lineaPedido.setBonificacion(linea.getBonificacion());
                lineaPedido.setUme(linea.getUme());
                lineaPedido.setVal(linea.getVal());
                lineaPedido.setResto(linea.getResto());
                lineaPedido.setCantidad(linea.getCantidad());
                // A null operation type means the seller "X" pricing branch never applies to these
                // lines.
                lineaPedido.setTipoOperacion(null);
                lineaPedido.setTipoDeCambio(0);
                lineaPedido.setCodigo(linea.getCod());
                lineaPedido.setPrecioProducto(linea.getPrecioProducto());
                lineaPedido.setPeso(linea.getPeso());
                try {
                    lineaPedido.setIdagr1(linea.getIdagr1());
                    lineaPedido.setIdagr2(linea.getIdagr2());

                    // Each grouping id is mapped to its filter id; a grouping with no filter
                    // leaves that field unset.
                    AgrupacionFiltroDao agrupacionFiltro1 = manager.obtenerAgrupacionPorAgr(linea.getIdagr1());
                    if(agrupacionFiltro1!=null){
                        lineaPedido.setIdfiltro1(agrupacionFiltro1.getIdfiltro());
                    }
                    AgrupacionFiltroDao agrupacionFiltro2 = manager.obtenerAgrupacionPorAgr(linea.getIdagr2());
                    if(agrupacionFiltro2!=null){
                        lineaPedido.setIdfiltro2(agrupacionFiltro2.getIdfiltro());
                    }
                    lineaPedido.setCodalma(linea.getCodalma());
                    lineaPedido.setOrden(linea.getOrden());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listLineaPedido.add(lineaPedido);
            }
        } else {
            // When no articles were gathered, a no-stock toast appears only for company mode "VD",
            // or "FR" without quiebreStkFranq.
            if (mEmpresa != null && mEmpresa.getMmv() != null && (mEmpresa.getMmv().equals("VD") || (mEmpresa.getMmv().equals("FR") && !mEmpresa.isQuiebreStkFranq() ))) {
                Toast.makeText(getApplicationContext(), R.string.vd_lineas_sinstock, Toast.LENGTH_LONG).show();
            }
        }

        return listLineaPedido;
    }

    private boolean validarLineasPedidos(List<Articulo> list) {
        return true;
    }

    private boolean validarLineaPedido(Articulo articulo) {
        return true;
    }

    private boolean validarLineaPedido(LineaPedido lineaPedido) {
        return false;
    }

}
