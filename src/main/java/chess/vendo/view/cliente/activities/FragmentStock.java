/*
 * Shows the seller's stock as a paged list with totals, a text search, a three-way cambio filter
 * and Bluetooth printing. onCreateView wires the views and starts task_cargadatos, which reads
 * every stock line from DatabaseManager off the main thread, splits an article with cambios into a
 * normal row and a cambio row, prices both through calcularTotales and fills the display and print
 * lists. Pages of 80 rows then reach StockAdapter through onPostExecute, onVerMas and filter,
 * which share currentPosition and lineasStock_aux. The KEY_FILTRO_STOCK_SELECCIONADO preference
 * holds the chosen filter and decides which list is paged or printed.
 */
package chess.vendo.view.cliente.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.adapters.StockAdapter;
import chess.vendo.clases.ArticuloStk;
import chess.vendo.clases.InfoCard;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.callback.CallBackVerMas;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.classes.CalculosTotales;

import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;
import com.zebra.android.printer.ZebraPrinter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Each StockAdapter built here receives this fragment as its CallBackVerMas, so the adapter asks
 * for more rows through onVerMas while the fragment keeps all list and paging state.
 */
public class FragmentStock extends Fragment implements CallBackVerMas {
    private ProgressDialog pdialog = null;
    ViewGroup root;
    TextView emptyView, Inicial;

    /**
     * Both start empty; PRINTER_MODEL is assigned only in imprimir, so any test for the Rongta
     * model made before a print on this instance sees an empty string.
     */
    private String PRINTER_MACADDRESS = "", PRINTER_MODEL = "";

    RecyclerView rv, rv_anticipos;
    ImageView im_info_stock;
    ImageButton fb_imprimir, filtro;
    TextView tv_total_cambios, tv_total_Stock, tv_total;

    private LinearLayout ln_totales_stock, ln_imangen_animada;
    LinearLayout ln_totales_cambios;
    /**
     * Rows already handed to the adapter; each load-more call appends the next page here and
     * passes the whole list again, so it is replaced by a new list whenever the source list
     * changes.
     */
    List<ArticuloStk> lineasStock_aux = new ArrayList<>();
    /**
     * Every processed row, normal and cambio, with no 1000-row cap; the text search scans this
     * list, and its emptiness decides whether the print button prints at once or reloads first.
     */
    List<ArticuloStk> listaStock = new ArrayList<>();
    /**
     * Index of the next unread row in whichever source list is being paged; all four loadMore
     * methods share it, so it is reset to 0 each time the source changes, otherwise subList would
     * start mid-list or past the end.
     */
    int currentPosition = 0;
    boolean isLoading = true;
    /**
     * Rows per page: with 200 source rows the pages cover 0-80, 80-160 and 160-200, and only the
     * last reports no more items.
     */
    private final int PAGE_SIZE = 80;
    /**
     * Static and set by newInstance or onCreateView, so these values are shared by every
     * FragmentStock and outlive a single view.
     */
    static Activity actividad;
    static EditText edt_buscarStock;
    StockAdapter adapter_stock;
    static Context ctx;
    static DatabaseManager manager;
    protected ZebraPrinter printer;
    List<ArticuloStk> lineasStock;
    /**
     * Document header rebuilt on each load; calcularTotales passes its id and it to
     * CalculosTotales, and the valorization notice shows its comprobante.
     */
    Cabecera cabeceraSel;
    /**
     * Passed to every StockAdapter; set in onCreateView when the seller has a price list and an
     * idclifletero, and never cleared afterwards.
     */
    boolean isStockTotalizado;
    /**
     * One-shot flag, true only between filter clearing the search box and the watcher's next
     * afterTextChanged call.
     */
    private boolean isSetVacioPorFiltro;
    private chess.vendo.dao.Cliente cliente;
    chess.vendo.dao.Cliente clienteSel;

    public FragmentStock() {
    }

    private task_cargadatos task_cargadatos;


    /**
     * Stores the context and activity in the static fields before any view exists, so
     * checkDatabaseManager can obtain the database manager and the company row is loaded; a
     * missing manager is only logged and the fragment is still returned.
     */
    public static Fragment newInstance(Context context, Activity activ) {
        FragmentStock fragment = new FragmentStock();
        ctx = context;
        actividad = activ;
        checkDatabaseManager();
        if (manager == null) {
            try {
                Util.guardaLog(Util.TAG + " error al acceder al database manager ", ctx);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            empresa = manager.obtenerEmpresa();
        }
        return fragment;
    }


    /**
     * Returns the index of the first element that is an ArticuloStk; in a list of that type
     * instanceof is false only for null, so this is the first non-null entry, or -1 for an empty
     * or all-null list.
     */
    private int findLoadMoreIndex(ArrayList<ArticuloStk> newItems) {
        for (int a = 0; a < newItems.size(); a++)
            if (newItems.get(a) instanceof ArticuloStk) return a;
        return -1;
    }

    /**
     * REQUEST_ENABLE_BT is the request code of the Bluetooth enable prompt matched in
     * onActivityResult; it shares the value 0 with DIALOG_DISCOVERY.
     */
    public static final int DIALOG_DISCOVERY = 0,
            DIALOG_ABOUT = 1,
            REQUEST_ENABLE_BT = 0;
    /**
     * Static so one printer driver and its connection are shared across fragment instances; it is
     * created on first need in onCreateView or after Bluetooth is enabled in onActivityResult.
     */
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER;
    public BluetoothAdapter bluetooth_adapter;
    private static BluetoothDevice device;
    private static Empresa empresa;
    VendedorVO vendedorVO;
    /**
     * Display lists built by task_cargadatos: listaStockFiltrada and listaStockFiltradaSinCambios
     * stop taking rows once the row counter passes 1000, while the cambio list has no cap.
     */
    List<ArticuloStk> listaStockFiltrada = new ArrayList<>();
    List<ArticuloStk> listaStockFiltradaSoloCambios = new ArrayList<>();
    List<ArticuloStk> listaStockFiltradaSinCambios = new ArrayList<>();
    /**
     * Result of the last text search; onVerMas pages through it while the search box holds text.
     */
    ArrayList<ArticuloStk> listaConFiltroTexto = new ArrayList<>();
    /**
     * Print lists, filled alongside the display lists but never capped, so a printout can hold
     * more rows than the screen list.
     */
    ArrayList<ArticuloStk> lineasParaImprimirTODOS = new ArrayList<>();
    ArrayList<ArticuloStk> lineasParaImprimirSOLOCAMBIOS = new ArrayList<>();
    ArrayList<ArticuloStk> lineasParaImprimirSINCAMBIOS = new ArrayList<>();
    /**
     * Sums rebuilt on each load: totalStock adds every row total, including cambio rows whose
     * totals are negative, and totalStockCambio adds only the cambio rows.
     */
    Double totalStock = 0.00, totalStockCambio = 0.00;

    private Typeface typeface_bold, typeface_regular;

    /**
     * Builds the view, resets the filter preferences to all rows, starts the first load and
     * prepares the Bluetooth printer when the company prints.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = ((ViewGroup) inflater.inflate(
                R.layout.content_fragment_stock, null));
        // Falls back to the fragment's own context when newInstance was not used, so the static
        // manager and the preferences can still be reached.
        if (ctx == null) {
            ctx = getContext();
        }
        if (manager == null) {
            manager = DatabaseManager.getInstance(ctx);
        }
        empresa = manager.obtenerEmpresa();
        try {
            vendedorVO = manager.obtenerVendedorVO();
            // Rows are priced only when the seller has a price list and a non-empty idclifletero;
            // onPostExecute hides the totals under the opposite condition.
            if (vendedorVO != null && vendedorVO.getIdListaPrecio() != 0 && vendedorVO.getIdclifletero() != null && !vendedorVO.getIdclifletero().equals("") && vendedorVO.getIdclifletero() != null && !vendedorVO.getIdclifletero().equals("")) {
                isStockTotalizado = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each new view starts on the all-rows filter with the filter marked as not applied.
        Util.guardarPreferencia("KEY_FILTRO_STOCK_ACCIONADO", "NO", ctx);
        Util.guardarPreferencia("KEY_FILTRO_STOCK_SELECCIONADO", getString(R.string.todos), ctx);

        typeface_bold = Typeface.createFromAsset(ctx.getAssets(),
                "OpenSans-Semibold.ttf");
        typeface_regular = Typeface.createFromAsset(ctx.getAssets(),
                "OpenSans-Regular.ttf");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        emptyView = (TextView) root.findViewById(R.id.empty_view);
         Inicial = (TextView) root.findViewById(R.id.Inicial);
        edt_buscarStock = (EditText) root.findViewById(R.id.edt_buscarStock
        );
        tv_total_Stock = (TextView) root.findViewById(R.id.tv_total_Stock
        );
        tv_total = (TextView) root.findViewById(R.id.tv_total
        );
        im_info_stock = (ImageView) root.findViewById(R.id.im_info_stock);
        ln_totales_stock = (LinearLayout) root.findViewById(R.id.ln_totales_stock);
        ln_totales_cambios = (LinearLayout) root.findViewById(R.id.ln_totales_cambios);
        tv_total_cambios = (TextView) root.findViewById(R.id.tv_total_cambios);

        edt_buscarStock.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {


                // filter sets isSetVacioPorFiltro just before it clears the box, so the change it
                // causes itself is swallowed here instead of running filter("", 1) again and
                // undoing the option just chosen.
                if (!isSetVacioPorFiltro) {
                    filter(s.toString(), 1);
                } else {
                    isSetVacioPorFiltro = false;
                }


            }

            public void beforeTextChanged(
                    CharSequence s, int start,
                    int count, int after) {
            }

            public void onTextChanged(
                    CharSequence s, int start,
                    int before, int count) {
            }
        });

        im_info_stock.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(actividad);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage(getResources().getString(R.string.total_stock_info))
                        .setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();


            }
        });

        rv = (RecyclerView) root.findViewById(R.id.rv);
        rv.setLayoutManager(layoutManager);
        rv.setHasFixedSize(true);
        fb_imprimir = (ImageButton) root.findViewById(R.id.fb_imprimir);
        filtro = (ImageButton) root.findViewById(R.id.filtro);

        // The print button is shown only for companies whose getMmv is VD or FR; the same test
        // guards the printer setup further down.
        if (empresa != null && (empresa.getMmv().equals("VD") || empresa.getMmv().equals("FR")))
            fb_imprimir.setVisibility(View.VISIBLE);
        else
            fb_imprimir.setVisibility(View.GONE);
        fb_imprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no loaded rows the print lists are printed as they stand; otherwise the
                // stock is reloaded first and task_cargadatos calls imprimir from onPostExecute
                // once the lists are rebuilt.
                if (listaStock != null && listaStock.isEmpty()) {
                    imprimir();
                } else {
                    (new task_cargadatos(true)).execute("");

                }

            }
        });
        filtro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogGenerico_Filtro();


            }
        });
        // Runs on the thread pool executor so the first load does not queue behind other
        // AsyncTasks on the default serial executor.
        try {
            (new task_cargadatos(false)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        } catch (Exception e) {
            e.printStackTrace();
            Util.guardaLog(Util.TAG + " error en task_cargadatos " + e.getMessage(), this.getActivity().getApplicationContext());
        }


       try {
           if (empresa != null && (empresa.getMmv().equals("VD") || empresa.getMmv().equals("FR"))) {
               PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", ctx);

               // Printer setup runs only when a printer MAC address has been saved; a disabled
               // adapter triggers the system enable prompt, whose answer arrives in
               // onActivityResult under REQUEST_ENABLE_BT.
               if (!PRINTER_MACADDRESS.equals("")) {
                   bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();
                   if (bluetooth_adapter != null && !bluetooth_adapter.isEnabled()) {
                       startActivityForResult(
                               new Intent( "android.bluetooth.adapter.action.REQUEST_ENABLE"),
                               REQUEST_ENABLE_BT);
                   } else if (BLUETOOTH_PRINTER == null) {
                       // First use creates the shared driver and attaches a handler that holds
                       // this fragment only weakly.
                       BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
                       BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
                   } else {
                       // An existing driver with no connection hands the saved MAC address back to
                       // the host activity as an OK result, in an extra whose key is the stored
                       // address itself.
                       if (BLUETOOTH_PRINTER.IsNoConnection()) {
                           Intent intent = new Intent();
                           intent.putExtra(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", ctx), PRINTER_MACADDRESS);
                           getActivity().setResult(Activity.RESULT_OK, intent);
                       } else {
                           // CONEXION RONGTA
                           if (PRINTER_MODEL.equals("MODEL_RONGTA")) {
                               // A connected Rongta driver is stopped and the address passed back
                               // the same way; since PRINTER_MODEL is set only in imprimir, this
                               // branch needs a print to have run on this instance first.
                               BLUETOOTH_PRINTER.stop();
                               Intent intent = new Intent();
                               intent.putExtra(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", ctx), PRINTER_MACADDRESS);
                               getActivity().setResult(Activity.RESULT_OK, intent);
                           }
                       }

                   }
               }

           }
       }catch (Exception e){
           e.printStackTrace();
       }
        return root;
    }

    /**
     * Shows a full-screen translucent dialog listing the three filter options; picking one stores
     * it in the preferences and calls filter with empty text and the option's number: 1 for all
     * rows, 2 for cambio rows only, 3 for rows without cambios.
     */
    public void dialogGenerico_Filtro() {

        final Dialog dialog = new Dialog(actividad, android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater1 = actividad.getLayoutInflater();
        View dialoglayout = inflater1.inflate(R.layout.dialog_filtro_ok, null);

        final ListView lv = dialoglayout.findViewById(R.id.listaDV);
        List<String> list_items = new ArrayList<>();
        list_items.add(getString(R.string.todos));
        list_items.add(getString(R.string.solo_cambios));
        list_items.add(getString(R.string.sin_cambios));

        View close = dialoglayout.findViewById(R.id.back_button);


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, final long arg3) {

                dialog.cancel();

                // The item is the unmodified label from list_items, so it matches getString even
                // though CustomAdapterFiltro displays it upper-cased; KEY_FILTRO_STOCK_ACCIONADO
                // is "NO" only for the all-rows option.
                String item = (String) lv.getItemAtPosition(position);
                if (item.equalsIgnoreCase(getString(R.string.todos))) {
                    Util.guardarPreferencia("KEY_FILTRO_STOCK_ACCIONADO", "NO", ctx);

                    Util.guardarPreferencia("KEY_FILTRO_STOCK_SELECCIONADO", getString(R.string.todos), ctx);

                    filter("", 1);


                }
                if (item.equalsIgnoreCase(getString(R.string.solo_cambios))) {

                    Util.guardarPreferencia("KEY_FILTRO_STOCK_ACCIONADO", "SI", ctx);

                    Util.guardarPreferencia("KEY_FILTRO_STOCK_SELECCIONADO", getString(R.string.solo_cambios), ctx);
                    filter("", 2);

                }
                if (item.equalsIgnoreCase(getString(R.string.sin_cambios))) {


                    Util.guardarPreferencia("KEY_FILTRO_STOCK_ACCIONADO", "SI", ctx);
                    Util.guardarPreferencia("KEY_FILTRO_STOCK_SELECCIONADO", getString(R.string.sin_cambios), ctx);

                    filter("", 3);

                }


            }
        });
        CustomAdapterFiltro adapterFiltros = new CustomAdapterFiltro(actividad.getApplicationContext(), list_items);
        lv.setAdapter(adapterFiltros);

        dialog.setContentView(dialoglayout);
        dialog.setCancelable(true);
        dialog.setTitle("Atención!");

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });

        dialog.show();


    }

    /**
     * Picks the list to page in the same priority filter uses: any text in the search box wins
     * over the stored option, then the stored option selects the matching loadMore method; a
     * stored value matching none of the three loads nothing.
     */
    @Override
    public void onVerMas() {
        Log.d(Util.TAG, "onVerMas->callback ");
        String idFiltroSel = Util.cargarPreferencia("KEY_FILTRO_STOCK_SELECCIONADO", getString(R.string.todos), ctx);
        if (!edt_buscarStock.getText().toString().equals("")) {
            loadMoreItemsFilterWithText(null, listaConFiltroTexto);
        } else if (idFiltroSel.equals(getString(R.string.todos))) {
            loadMoreItems(null);
        } else if (idFiltroSel.equals(getString(R.string.solo_cambios))) {
            loadMoreItemsConCambio(null);
        } else if (idFiltroSel.equals(getString(R.string.sin_cambios))) {
            loadMoreItemsSinCambio(null);
        }
    }


    /**
     * Appends the next page of the given search result to lineasStock_aux and hands the whole list
     * to the adapter with a flag telling whether rows remain; unlike the other three it calls
     * setItems rather than setItemsDiffUtil. With 100 matches and currentPosition 80, nextPosition
     * is 100, 20 rows are added and hasMoreItems is false.
     */
    private void loadMoreItemsFilterWithText(ProgressDialog pdialog, ArrayList<ArticuloStk> listaConFiltroTexto2) {
        int nextPosition = Math.min(currentPosition + PAGE_SIZE, listaConFiltroTexto2.size());
        // Copied out of the subList view before appending; a currentPosition beyond the list size
        // throws IndexOutOfBoundsException, which is why callers reset it to 0 before switching
        // lists.
        List<ArticuloStk> addItems = new ArrayList<>(listaConFiltroTexto2.subList(currentPosition, nextPosition));
        Log.d(Util.TAG, "addOnScrollListener->loadMoreItems->addItems" + addItems.size());
        boolean hasMoreItems = nextPosition < listaConFiltroTexto2.size();
        Log.d(Util.TAG, "addOnScrollListener->loadMoreItems->hasMoreItems " + hasMoreItems + " size:" + addItems.size());
        lineasStock_aux.addAll(addItems);
        adapter_stock.setItems((ArrayList<ArticuloStk>) lineasStock_aux, hasMoreItems);
        Log.d(Util.TAG, "addOnScrollListener->loadMoreItems->getItemCount" + adapter_stock.getItemCount());
        currentPosition = nextPosition;
        isLoading = false;
        if (pdialog != null && pdialog.isShowing()) {
            pdialog.dismiss();
        }
    }

    /**
     * Pages through lineasStock, the list onPostExecute picked for the stored filter at the last
     * load; lineasStock is null until the first load finishes, so a call before then throws.
     */
    private void loadMoreItems(ProgressDialog pdialog) {

        int nextPosition = Math.min(currentPosition + PAGE_SIZE, lineasStock.size());
        List<ArticuloStk> addItems = new ArrayList<>(lineasStock.subList(currentPosition, nextPosition));
        Log.d(Util.TAG, "addOnScrollListener->loadMoreItems->addItems" + addItems.size());
        boolean hasMoreItems = nextPosition < lineasStock.size();
        Log.d(Util.TAG, "addOnScrollListener->loadMoreItems->hasMoreItems " + hasMoreItems + " size:" + addItems.size());
        lineasStock_aux.addAll(addItems);
        adapter_stock.setItemsDiffUtil((ArrayList<ArticuloStk>) lineasStock_aux, hasMoreItems);
        Log.d(Util.TAG, "addOnScrollListener->loadMoreItems->getItemCount" + adapter_stock.getItemCount());
        currentPosition = nextPosition;
        isLoading = false;
        if (pdialog != null && pdialog.isShowing()) {
            pdialog.dismiss();
        }
    }

    /**
     * Same paging over the rows without cambios; with 30 such rows and currentPosition 0, one call
     * adds all 30 and reports no more items.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void loadMoreItemsSinCambio(ProgressDialog pdialog) {

        int nextPosition = Math.min(currentPosition + PAGE_SIZE, listaStockFiltradaSinCambios.size());
        List<ArticuloStk> addItems = new ArrayList<>(listaStockFiltradaSinCambios.subList(currentPosition, nextPosition));
        Log.d(Util.TAG, "addOnScrollListener->listaStockFiltradaSinCambios->loadMoreItems->addItems" + addItems.size());
        boolean hasMoreItems = nextPosition < listaStockFiltradaSinCambios.size();
        Log.d(Util.TAG, "addOnScrollListener->listaStockFiltradaSinCambios->loadMoreItems->hasMoreItems " + hasMoreItems + " size:" + addItems.size());
        lineasStock_aux.addAll(addItems);
        adapter_stock.setItemsDiffUtil((ArrayList<ArticuloStk>) lineasStock_aux, hasMoreItems);
        Log.d(Util.TAG, "addOnScrollListener->listaStockFiltradaSinCambios->loadMoreItems->getItemCount" + adapter_stock.getItemCount());
        currentPosition = nextPosition;
        isLoading = false;
        if (pdialog != null && pdialog.isShowing()) {
            pdialog.dismiss();
        }
    }

    /**
     * Same paging over the cambio rows, which task_cargadatos never caps at 1000.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void loadMoreItemsConCambio(ProgressDialog pdialog) {

        int nextPosition = Math.min(currentPosition + PAGE_SIZE, listaStockFiltradaSoloCambios.size());
        List<ArticuloStk> addItems = new ArrayList<>(listaStockFiltradaSoloCambios.subList(currentPosition, nextPosition));
        Log.d(Util.TAG, "addOnScrollListener->listaStockFiltradaSoloCambios->loadMoreItems->addItems" + addItems.size());
        boolean hasMoreItems = nextPosition < listaStockFiltradaSoloCambios.size();
        Log.d(Util.TAG, "addOnScrollListener->listaStockFiltradaSoloCambios->loadMoreItems->hasMoreItems " + hasMoreItems + " size:" + addItems.size());
        lineasStock_aux.addAll(addItems);
        adapter_stock.setItemsDiffUtil((ArrayList<ArticuloStk>) lineasStock_aux, hasMoreItems);
        Log.d(Util.TAG, "addOnScrollListener->listaStockFiltradaSoloCambios->loadMoreItems->getItemCount" + adapter_stock.getItemCount());
        currentPosition = nextPosition;
        isLoading = false;
        if (pdialog != null && pdialog.isShowing()) {
            pdialog.dismiss();
        }
    }


    /**
     * Rebuilds every list and total from the database behind a blocking progress dialog and then
     * shows the first page; with imprimir set it also prints once the lists are ready. An
     * AsyncTask instance can run only once, so every reload creates a new one.
     */
    public class task_cargadatos extends AsyncTask<String, Integer, String> {
        ProgressDialog pdialog;
        /**
         * Marks the task as running; onCancelled and onPostExecute clear it.
         */
        private boolean tareaEnProgreso = false;
        boolean imprimir;

        public task_cargadatos(boolean mandaImprimir) {
            super();
            this.imprimir = mandaImprimir;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The user cannot dismiss the dialog; loadMoreItems closes it with the first page, or
            // onPostExecute closes it directly when there is nothing to show.
            pdialog = new ProgressDialog(getActivity());
            FragmentStock.this.getActivity().setProgressBarVisibility(true);
            pdialog.setCanceledOnTouchOutside(false);
            pdialog.setCancelable(false);
            pdialog.setMessage(ctx.getString(R.string.actualizando_stock));
            pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pdialog.setIndeterminate(false);
            pdialog.setMax(100);
            pdialog.show();
            pdialog.setProgressNumberFormat(null);
            pdialog.setProgressPercentFormat(null);
            if (tareaEnProgreso) {
                cancel(true);
            } else {
                tareaEnProgreso = true;
            }
            try {
                Util.guardaLog(Util.TAG + " task_cargadatos->onPreExecute - mandaImprimir:" + imprimir, ctx);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            tareaEnProgreso = false;
        }

        /**
         * Progress arrives as the percentage of articles processed; at 100 the rest of the work
         * happens in onPostExecute, so the bar turns indeterminate with a waiting message.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (pdialog != null && pdialog.isShowing()) {
                pdialog.setProgress(values[0]);
                // actualizamos porcentaje
                if (values[0] == 100) {
                    pdialog.setMessage("Finalizando proceso, aguarde unos segundos más por favor...");
                    pdialog.setIndeterminate(true);
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Util.guardaLog(Util.TAG + " task_cargadatos->doInBackground", ctx);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The company can still be missing if newInstance ran without a database manager; with
            // no company nothing is loaded and the lists keep their previous contents.
            if (empresa == null) {
                empresa = manager.obtenerEmpresa();
            }
            if (empresa != null) {
                try {
                    vendedorVO = manager.obtenerVendedorVO();

                    // The cabecera gets id 1000 and the client linked to the seller through
                    // getIdclifleteroint; a missing seller or client throws here and the exception
                    // is only logged, leaving cabeceraSel without a client.
                    clienteSel = manager.obtenerClientexIdC(vendedorVO.getIdclifleteroint());

                    cabeceraSel = new Cabecera();
                    cabeceraSel.setId(1000);
                    cabeceraSel.setCli(clienteSel.getIdc());

                    TiposDeDocumentos tipoDoc = null;


                    try {
                        // When the company allows adjustments, the first document type flagged
                        // isDocAjusteRestaStk becomes the comprobante.
                        if (empresa.isPermiteAjuste()) {
                            List<TiposDeDocumentos> tiposDeDocumentos = manager.obtenerTodosTiposDeDocumentos();
                            if (tiposDeDocumentos != null && tiposDeDocumentos.size() > 0) {
                                for (TiposDeDocumentos d : tiposDeDocumentos) {
                                    if (d.isDocAjusteRestaStk()) {
                                        tipoDoc = d;
                                        break;
                                    }
                                }
                            }

                            cabeceraSel.setComprobante(tipoDoc);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Without an adjustment type, the type whose getDoc is FCVTA is used: for
                    // types [A, FCVTA, B] posFc stops at 1, while for [A, B] it runs to 2, equal
                    // to the size, and falls back to index 0.
                    if (tipoDoc == null) {
                        List<TiposDeDocumentos> tiposDeDocumentos = manager.obtenerTodosTiposDeDocumentos();
                        if (tiposDeDocumentos != null && tiposDeDocumentos.size() > 0) {
                            int posFc = 0;
                            for (TiposDeDocumentos tDoc : tiposDeDocumentos) {
                                if (tDoc.getDoc().equals("FCVTA")) {
                                    break;
                                }
                                posFc++;
                            }
                            // sin FCVTA se usa el primer comprobante
                            if (posFc == tiposDeDocumentos.size()) {
                                posFc = 0;
                            }

                            cabeceraSel.setComprobante(tiposDeDocumentos.get(posFc));
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    Util.guardaLog(Util.TAG + " Stock ROmpio adepter algo del documento 2 " + e.getMessage(), ctx);

                }
                List<ArticuloStk> listaArticulosStock = manager.obtenerListaLineasStock();
                try {
                    // This block replaces cabeceraSel with a new one carrying the FCVTA type or
                    // the first type, so the pricing below and the valorization notice use that
                    // comprobante rather than the adjustment type chosen above.
                    vendedorVO = manager.obtenerVendedorVO();
                    clienteSel = manager.obtenerClientexIdC(vendedorVO.getIdclifleteroint());
                    cabeceraSel = new Cabecera();
                    cabeceraSel.setId(1000);
                    cabeceraSel.setCli(clienteSel.getIdc());
                    List<TiposDeDocumentos> tiposDeDocumentos = manager.obtenerTodosTiposDeDocumentos();
                    if (tiposDeDocumentos != null && tiposDeDocumentos.size() > 0) {
                        int posFc = 0;
                        for (TiposDeDocumentos tDoc : tiposDeDocumentos) {
                            if (tDoc.getDoc().equals("FCVTA")) {
                                break;
                            }
                            posFc++;
                        }
                        // sin FCVTA se usa el primer comprobante
                        if (posFc == tiposDeDocumentos.size()) {
                            posFc = 0;
                        }

                        cabeceraSel.setComprobante(tiposDeDocumentos.get(posFc));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    Util.guardaLog(Util.TAG + " Stock ROmpio adepter algo del documento 2.1 " + e.getMessage(), ctx);

                }
                // Fresh lists on every run, so a reload never duplicates rows; onPostExecute and
                // imprimir read these new instances.
                listaStock = new ArrayList<>();
                listaStockFiltrada = new ArrayList<>();

                listaStockFiltradaSoloCambios = new ArrayList<>();
                listaStockFiltradaSinCambios = new ArrayList<>();
         lineasParaImprimirTODOS = new ArrayList<>();
         lineasParaImprimirSOLOCAMBIOS = new ArrayList<>();
         lineasParaImprimirSINCAMBIOS = new ArrayList<>();

                if (listaArticulosStock != null && !listaArticulosStock.isEmpty()) {
                    totalStock = 0.00;
                     totalStockCambio = 0.00;
                    try {
                        int posListaArt = 0, contadorListaFiltrada = 0;

                        for (ArticuloStk aS : listaArticulosStock) {
                            Log.d("FragmentStock", "task_cargadatos:" + posListaArt + " - of : " + listaArticulosStock.size());
                            posListaArt++;
                            // Example: the 3rd of 12 articles gives 3 / 12 * 100 = 25.
                            int progress = (int) ((float) posListaArt / (float) listaArticulosStock.size() * 100);
                            publishProgress(progress);

                            ArticuloStk articuloStkCambios = null;
                            // The result holds the article's two cambio quantities as strings, in
                            // the same can/res pair that getStkcan and getStkres use; a null
                            // result leaves the article out of every list.
                            String[] lineasCambios = manager.obtenerBltYUniDeCambiosPorArtEnPedidosGeneradosEnEstaJornada(aS.getCodigo());

                            try {
                                if (lineasCambios != null) {
                                    Articulo articuloBD = manager.obtenerArticuloxId(aS.getCodigo());
                                    // A separate cambio row is made only when the article exists
                                    // in the database and the pair is not "0" and "0"; otherwise
                                    // the else branch treats the line as plain stock, where a null
                                    // articuloBD throws on getRes and the row is dropped after
                                    // logging.
                                    if (articuloBD != null && lineasCambios != null && lineasCambios[0] != null && lineasCambios[1] != null && !(lineasCambios[0].equals("0") && lineasCambios[1].equals("0"))) {

                                        try {
                                            // The cambio row is taken from the stock line before
                                            // aS's quantities are rewritten below.
                                            articuloStkCambios = (ArticuloStk) Util.cloneObject(aS);
                                            int stkCambioEnUni = Util.convertirAUnidades(Integer.parseInt(lineasCambios[0]), Integer.parseInt(lineasCambios[1]), articuloBD.getRes());

                                            int stkNormalcantUni= Util.convertirAUnidades((int) aS.getStkcan(),(int) aS.getStkres(),articuloBD.getRes());
                                            // The normal row shows stock plus cambios: with 30
                                            // units of stock and 6 units of cambios CantTotal is
                                            // 36, which is split back into the can/res pair and
                                            // written to both aS and articuloBD.
                                            int CantTotal=stkNormalcantUni+stkCambioEnUni;


                                            int[] arrayDatosTotalCambios = Util.convertirUnidadesABulto(CantTotal, articuloBD.getRes());

                                            aS.setCantrestante(CantTotal);
                                            aS.setStkcan(arrayDatosTotalCambios[0]);
                                            aS.setStkres(arrayDatosTotalCambios[1]);
                                            // articuloBD carries the quantities that
                                            // calcularTotales prices, so it is updated before each
                                            // call to the totalizer.
                                            articuloBD.setStkcan(arrayDatosTotalCambios[0]);
                                            articuloBD.setStkres(arrayDatosTotalCambios[1]);

                                            //STOCK NORMAL
                                            contadorListaFiltrada = procesoTotalizadorAgregarItemAListasYGetContadorListaFiltrada(contadorListaFiltrada, aS, articuloBD, true);
                                            lineasParaImprimirTODOS.add(aS);
                                            lineasParaImprimirSINCAMBIOS.add(aS);

                                            //CAMBIOS
                                            int[] arrayDatosCambios = Util.convertirUnidadesABulto(stkCambioEnUni, articuloBD.getRes());

                                            // Formats the cambio quantity as can.res with two
                                            // digits after the point: [2, 5] gives "2.05" and [2,
                                            // 12] gives "2.12".
                                            StringBuilder cantidadFactParaMostrarEnLista_s = new StringBuilder();
                                            cantidadFactParaMostrarEnLista_s.append(arrayDatosCambios[0])
                                                    .append(".");
                                            if (arrayDatosCambios[1] < 10)
                                                cantidadFactParaMostrarEnLista_s.append("0");

                                            cantidadFactParaMostrarEnLista_s.append(arrayDatosCambios[1]);


                                            articuloStkCambios.setCantrestante(stkCambioEnUni);

                                            articuloStkCambios.setsCantCambios(cantidadFactParaMostrarEnLista_s.toString());
                                            articuloStkCambios.setsCantCambiosEnUni(String.valueOf(stkCambioEnUni));
                                            articuloStkCambios.setStkcan(arrayDatosCambios[0]);
                                            articuloStkCambios.setStkres(arrayDatosCambios[1]);
                                            // articuloBD is reused for the cambio row, so it now
                                            // holds the cambio quantities; the totalizer is called
                                            // with false, which negates the row total and adds it
                                            // to totalStockCambio.
                                            articuloBD.setStkcan(arrayDatosCambios[0]);
                                            articuloBD.setStkres(arrayDatosCambios[1]);

                                            articuloStkCambios.setTipoArtCambio(true);
                                             contadorListaFiltrada = procesoTotalizadorAgregarItemAListasYGetContadorListaFiltrada(contadorListaFiltrada, articuloStkCambios, articuloBD, false);
                                            lineasParaImprimirTODOS.add(articuloStkCambios);
                                            lineasParaImprimirSOLOCAMBIOS.add(articuloStkCambios);

                                        } catch (Exception e) {
                                            Util.guardaLog(Util.TAG + " Stock ROmpio adepter algo del documento 3 " + e.getMessage(), ctx);
                                            e.printStackTrace();
                                        }


                                    } else {
                                        try {
                                            // Plain stock is converted to units and back through
                                            // Util, so the can/res pair shown and priced is the
                                            // one Util rebuilds.
                                            int stkNormalcantUni= Util.convertirAUnidades((int) aS.getStkcan(),(int) aS.getStkres(),articuloBD.getRes());
                                            int[] arrayDatosTotalCambios = Util.convertirUnidadesABulto(stkNormalcantUni, articuloBD.getRes());

                                            aS.setCantrestante(stkNormalcantUni);
                                            aS.setStkcan(arrayDatosTotalCambios[0]);
                                            aS.setStkres(arrayDatosTotalCambios[1]);
                                            articuloBD.setStkcan(arrayDatosTotalCambios[0]);
                                            articuloBD.setStkres(arrayDatosTotalCambios[1]);

                                            contadorListaFiltrada = procesoTotalizadorAgregarItemAListasYGetContadorListaFiltrada(contadorListaFiltrada, aS, articuloBD, true);
                                            lineasParaImprimirTODOS.add(aS);
                                            lineasParaImprimirSINCAMBIOS.add(aS);
                                        } catch (Exception e) {
                                            Util.guardaLog(Util.TAG + " Stock ROmpio adepter algo del documento 4 " + e.getMessage(), ctx);

                                        }

                                    }

                                } else {
                                    Log.d(Util.TAG, " Stock - " + aS.getCodigo() + " ->obtenerBltYUniDeCambiosPorArtEnPedidosGeneradosEnEstaJornada() -> sin resultados ");
                                }
                            } catch (Exception e) {
                                Util.guardaLog(Util.TAG + " Stock ROmpio adepter algo del documento 2.2 " + e.getMessage(), ctx);
                            }

                        }
                        Log.d("FragmentStock", " fin    FragmentStock ");

                    } catch (Exception e) {
                        Util.guardaLog(Util.TAG + " Stock ROmpio adepter algo del documento 2.3 " + e.getMessage(), ctx);

                    }

                }


            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            tareaEnProgreso = false;


            // Totals are hidden when the seller lacks a price list or an idclifletero, the
            // opposite of the test that sets isStockTotalizado; in that case every row was
            // totalled at 0.
            if (vendedorVO == null || vendedorVO.getIdListaPrecio() == 0 || vendedorVO.getIdclifletero() == null || vendedorVO.getIdclifletero().equals("") || vendedorVO.getIdclifletero() == null || vendedorVO.getIdclifletero().equals("")) {
                ln_totales_stock.setVisibility(View.GONE);
                ln_totales_cambios.setVisibility(View.GONE);
                tv_total.setVisibility(View.GONE);


            }
            // Uses the company currency symbol, or "$ " when none is set; the cambio total is
            // formatted with the configured decimals while the stock total goes through
            // agregarSufijoAImportes.
            tv_total_cambios.setText(String.valueOf(empresa.getMon() != null ? empresa.getMon() : "$ ") + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(totalStockCambio), manager));
            tv_total_Stock.setText(String.valueOf(empresa.getMon() != null ? empresa.getMon() : "$ ") + Util.agregarSufijoAImportes((totalStock)));
            // The capped all-rows list decides between the paged list and the info card, even when
            // the stored filter selects another list.
            if (listaStockFiltrada != null && !listaStockFiltrada.isEmpty()) {


                // The stored filter picks the list to page; a reload started by the print button
                // keeps the option chosen earlier, while a new view always starts on all rows. A
                // value matching none of the three leaves lineasStock empty.
                String idFiltroSel = Util.cargarPreferencia("KEY_FILTRO_STOCK_SELECCIONADO", getString(R.string.todos), ctx);
                lineasStock = new ArrayList<>();
                if (idFiltroSel.equals(getString(R.string.todos))) {
                    lineasStock = listaStockFiltrada;
                } else if (idFiltroSel.equals(getString(R.string.solo_cambios))) {
                    lineasStock = listaStockFiltradaSoloCambios;
                } else if (idFiltroSel.equals(getString(R.string.sin_cambios))) {

                    lineasStock = listaStockFiltradaSinCambios;


                }

                // Paging restarts from the first row of the new list with a fresh adapter.
                currentPosition = 0;
                lineasStock_aux = new ArrayList<>();
                // A search text left in the box pages on through the rows shown now.
                listaConFiltroTexto = new ArrayList<>(lineasStock);
                adapter_stock = new StockAdapter(ctx, getActivity(), isStockTotalizado, FragmentStock.this);
                rv.setAdapter(adapter_stock);

                // Posted so the layout changes and the first page run after the adapter is
                // attached; loadMoreItems also closes the progress dialog.
                rv.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            rv.setLayoutManager(layoutManager);
                            rv.setHasFixedSize(true);
                            ViewGroup.LayoutParams params = rv.getLayoutParams();
                            // -1 is ViewGroup.LayoutParams.MATCH_PARENT.
                            params.height = -1;
                            rv.setLayoutParams(params);
                            rv.setNestedScrollingEnabled(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        loadMoreItems(pdialog);

                        try {
                            // The valorization notice appears on every load until the user ticks
                            // the checkbox in mostrarAlertDialogoInfoValorizacion, which stores
                            // "NO" under this key.
                            String sHabilitaValorizado = Util.cargarPreferencia("KEY_CHECKBOX_VOLVER_A_MOSTRAR_INFO_COMPRO_PARA_VALORIZACION", "SI", ctx);
                            if (sHabilitaValorizado.equals("SI")) {
                                if (empresa.isPermiteAjuste())
                                    mostrarAlertDialogoInfoValorizacion("Información", "La valorización de los artículos está calculada según comprobante de tipo: " + cabeceraSel.getComprobante().getDsc() + " según la configuración de directa y franquiciados del portal Nextbyn");
                                else
                                    mostrarAlertDialogoInfoValorizacion("Información", "La valorización de los artículos está calculada según comprobante de tipo: " + cabeceraSel.getComprobante().getDsc() + ".");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.guardaLog(Util.TAG + " Stock ROmpio adepter algo del documento 5 " + e.getMessage(), ctx);

                        }
                    }
                });


            } else {
                // With nothing to show, an InfoCard replaces the list adapter and the dialog is
                // closed here, since loadMoreItems is not reached.
                List<Integer> iconos = new ArrayList<>();
                iconos.add(2);
                InfoCard pedidosCarrito = new InfoCard(ctx, getActivity(), iconos, "En esta sección se van a mostrar el detalle de todas tus operaciones.");
                rv.setAdapter(pedidosCarrito);
                try {
                    pdialog.dismiss();
                } catch (Exception e) {
                    Util.guardaLog(Util.TAG + " Stock ROmpio adepter algo del documento 6 " + e.getMessage(), ctx);

                }
            }
            try {
                if (listaStock != null && !listaStock.isEmpty()) {
                    Util.guardaLog(Util.TAG + " task_cargadatos->onPostExecute listaStock" + listaStock.size(), ctx);
                } else {
                    Util.guardaLog(Util.TAG + " task_cargadatos->onPostExecute listaStock nulo", ctx);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                emptyView.setVisibility(View.GONE);
            } catch (Exception e) {
            }
            // imprimir runs now, before the posted runnable shows the first page, using the print
            // lists doInBackground just filled.
            if (imprimir) {
                imprimir();

            }

        }
    }


    /**
     * Shows a notice with a do-not-show-again checkbox; only OK with the box ticked stores "NO",
     * so closing the dialog any other way keeps it appearing on later loads.
     */
    private void mostrarAlertDialogoInfoValorizacion(String tipo, String msj) {

        androidx.appcompat.app.AlertDialog.Builder alerBuilder = new androidx.appcompat.app.AlertDialog.Builder(actividad, R.style.AlertDialogCustom);
        View mview = LayoutInflater.from(actividad).inflate(R.layout.checkbox, null);
        final CheckBox dontShowAgain = mview.findViewById(R.id.skip);
        alerBuilder.setView(mview);
        alerBuilder.setTitle(tipo);
        alerBuilder.setMessage(msj);
        alerBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (dontShowAgain.isChecked()) {
                    Util.guardarPreferencia("KEY_CHECKBOX_VOLVER_A_MOSTRAR_INFO_COMPRO_PARA_VALORIZACION", "NO", ctx);
                }
            }
        });
        androidx.appcompat.app.AlertDialog alerDialog = alerBuilder.create();
        alerDialog.show();

    }

    /**
     * Fills the display quantities of one row, prices it, adds it to the display lists and totals,
     * and returns the row counter plus one; the caller threads the counter through every row,
     * normal and cambio alike.
     */
    private int procesoTotalizadorAgregarItemAListasYGetContadorListaFiltrada(int contadorListaFiltrada, ArticuloStk aS, Articulo articuloBD_d, boolean isProcesoComoNOCambio) {
        Double totalFilaSeleccionada = 0.00;
        // Looked up before any null check, so a null articuloBD_d or vendedorVO throws here and
        // the caller's catch drops the row.
        ListaPrecio listaPrecioSel = manager.obtenerListaPrecioxIdXArt(vendedorVO.getIdListaPrecio(), articuloBD_d.getCod());


        // For getPai "10" the initial quantity becomes a unit count and cantrestante keeps the
        // units the caller set; for other countries both are shown as a can.res decimal.
        if (empresa.getPai().equals("10")) {
            if (articuloBD_d != null) {
                try {
                    aS.setCantinicial(Util.convertirAUnidades((int) aS.getStkcaninicial(), (int) (aS.getStkresinicial()), articuloBD_d.getRes()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            StringBuilder stkCantRestanteInicial_s = new StringBuilder();
            stkCantRestanteInicial_s.append(Math.abs((int) aS.getStkcaninicial())).append(".");
            if (Math.abs((int) aS.getStkresinicial()) < 10)
                stkCantRestanteInicial_s.append("0");

            stkCantRestanteInicial_s.append(Math.abs((int) aS.getStkresinicial()));
            // The sign is negative if either part is negative: can 3, res 7 gives 3.07, while can
            // -3, res 7 gives -3.07, since the digits are built from absolute values.
            aS.setCantinicial(Double.parseDouble(stkCantRestanteInicial_s.toString()) * (((int) aS.getStkcaninicial()) >= 0 && ((int) aS.getStkresinicial()) >= 0 ? 1 : -1));


            StringBuilder stkCantRestante_s = new StringBuilder();
            stkCantRestante_s.append(Math.abs((int) aS.getStkcan())).append(".");
            if (Math.abs((int) aS.getStkres()) < 10)
                stkCantRestante_s.append("0");

            stkCantRestante_s.append(Math.abs((int) aS.getStkres()));

            aS.setCantrestante(Double.parseDouble(stkCantRestante_s.toString()) * (((int) aS.getStkcan()) >= 0 && ((int) aS.getStkres()) >= 0 ? 1 : -1));
        }

        try {
            if (vendedorVO != null && vendedorVO.getIdListaPrecio() != 0 && vendedorVO.getIdclifletero() != null && !vendedorVO.getIdclifletero().equals("") && vendedorVO.getIdclifletero() != null && !vendedorVO.getIdclifletero().equals("")) {
                if (listaPrecioSel != null) {
                    totalFilaSeleccionada = calcularTotales(articuloBD_d, listaPrecioSel.getPre());
                    // Cambio rows count against stock: a cambio row priced at 120 is stored as
                    // -120 and lowers totalStockCambio by 120.
                    if (!isProcesoComoNOCambio) {
                        totalFilaSeleccionada = totalFilaSeleccionada * -1;

                        totalStockCambio = totalStockCambio + totalFilaSeleccionada;
                    }
                    aS.setTotal(totalFilaSeleccionada);
                } else {
                    aS.setTotal(totalFilaSeleccionada);
                }
            } else {
                aS.setTotal(totalFilaSeleccionada);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The counter starts at 0 and rises for every row, so the all-rows and no-cambio lists
        // take rows only while it is 0 through 1000, at most 1001 entries counting both row kinds;
        // cambio rows and listaStock are never capped.
        try {

            //Stock Aplicado Cambios
            if (contadorListaFiltrada <= 1000) {
                listaStockFiltrada.add(aS);
            }
            if (isProcesoComoNOCambio) {
                //sin Cambios
                if (contadorListaFiltrada <= 1000) {
                    listaStockFiltradaSinCambios.add(aS);
                }
            } else {
                //solo cambios
                listaStockFiltradaSoloCambios.add(aS);
            }

            listaStock.add(aS);
            contadorListaFiltrada++;


        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // Every row total, negative cambio totals included, is added, so totalStock equals the
            // normal rows minus the cambio rows.
            totalStock = totalStock + totalFilaSeleccionada;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contadorListaFiltrada;

    }

    /**
     * Handles two request codes: the Bluetooth enable prompt, which creates the shared driver, and
     * the device pick, which connects the driver to the returned address. Both act only when
     * PRINTER_MODEL is the Rongta model.
     */
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (PRINTER_MODEL != null && PRINTER_MODEL.equals("MODEL_RONGTA")) {
                    if (resultCode == Activity.RESULT_OK) {
                        BLUETOOTH_PRINTER = HsBluetoothPrintDriver
                                .getInstance();
                        BLUETOOTH_PRINTER.setHandler(new BluetoothHandler(this));
                    } else {
                        Toast.makeText(getActivity(),
                                "Falla al conectar impresora Rongta",
                                Toast.LENGTH_SHORT).show();

                    }
                }
                break;
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    // CONEXION RONGTA
                    if (PRINTER_MODEL != null && PRINTER_MODEL.equals("MODEL_RONGTA")) {
                        Bundle bundle = data.getExtras();
                        // The address is read from an extra whose key is the stored MAC address
                        // preference, the same key onCreateView writes.
                        String deviceAddress = bundle.getString(Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", ctx));
                        // bluetooth_adapter is assigned only by onCreateView when a printer
                        // address was saved.
                        device = bluetooth_adapter.getRemoteDevice(deviceAddress);
                        BLUETOOTH_PRINTER.start();
                        BLUETOOTH_PRINTER.connect(device);
                    }

                }
                break;
        }
    }

    /**
     * Prints the print list matching the stored filter, choosing the Rongta or the Zebra routine
     * by the KEY_PRINTER_MODEL preference; an empty list does nothing and a missing MAC address
     * shows a toast.
     */
    private void imprimir() {

        // Read from the serialized vendedor preference; within this method it hides the field of
        // the same name.
        VendedorVO vendedorVO = (VendedorVO) Util.cargarPreferenciaObjetoSerializado("vendedor", ctx, VendedorVO.class);


        PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", ctx);
        List<ArticuloStk> lineasImprimir = new ArrayList<>();
        String idFiltroSel = Util.cargarPreferencia("KEY_FILTRO_STOCK_SELECCIONADO", getString(R.string.todos), ctx);

        if (idFiltroSel.equals(getString(R.string.todos))) {
            lineasImprimir = lineasParaImprimirTODOS;
        } else if (idFiltroSel.equals(getString(R.string.solo_cambios))) {
            lineasImprimir = lineasParaImprimirSOLOCAMBIOS;
        } else if (idFiltroSel.equals(getString(R.string.sin_cambios))) {

            lineasImprimir = lineasParaImprimirSINCAMBIOS;


        }


        if (lineasImprimir != null && !lineasImprimir.isEmpty()) {
            PRINTER_MACADDRESS = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", ctx);

            if (!PRINTER_MACADDRESS.equals("")) {


                try {

                    PRINTER_MODEL = Util.cargarPreferencia("KEY_PRINTER_MODEL", "", ctx);
                    if (PRINTER_MODEL.equals("MODEL_RONGTA")) {
                        Util.ImprimirStock(BLUETOOTH_PRINTER, lineasImprimir, PRINTER_MACADDRESS, getActivity(), bluetooth_adapter, manager, cliente);
                    } else {
                        Util.ImprimirStockZebra( BLUETOOTH_PRINTER, lineasImprimir, PRINTER_MACADDRESS, getActivity(), bluetooth_adapter, manager, cliente);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Util.guardaLog("[ERROR IMPRESION]" + e.getMessage(), ctx);

                }

            } else {

                Util.getToast(getString(R.string.debe_configurar_una_impresora_previamente_), -1, this.getActivity()).show();
            }
        }
    }

    /**
     * Static with a weak reference so pending printer messages do not keep a destroyed fragment
     * reachable; messages arriving after it is collected are ignored.
     */
    static class BluetoothHandler extends Handler {
        private final WeakReference<FragmentStock> myWeakReference;

        BluetoothHandler(FragmentStock fragment) {
            myWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FragmentStock fragment = myWeakReference
                    .get();
            if (fragment != null) {
                super.handleMessage(msg);
                Bundle localBundle = msg.getData();
                if (localBundle.getInt("flag") == 32) {
                    localBundle.getInt("state");
                }
            }
        }
    }


    /**
     * Gets the database manager singleton once, using the static context; a failure is only
     * printed and leaves manager null for the caller to check.
     */
    static void checkDatabaseManager() {
        try {
            if (manager == null)
                manager = DatabaseManager.getInstance(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static final int REQUEST_CONNECT_DEVICE = 1;


    /**
     * Restarts the list from scratch: a new adapter and an empty search result replace the old
     * ones and currentPosition returns to 0 before any page loads. Non-empty text searches
     * listaStock and resets the stored filter to all rows; empty text clears the box and pages the
     * list of the chosen option.
     */
    private void filter(String text, int idFiltro) {
        //new ArrayList filtered
        ArrayList<ArticuloStk> listaConFiltroTexto2 = new ArrayList<ArticuloStk>();
        listaConFiltroTexto = listaConFiltroTexto2;
        currentPosition = 0;

        lineasStock_aux = new ArrayList<>();
        adapter_stock = new StockAdapter(ctx, getActivity(), isStockTotalizado, FragmentStock.this);
        rv.setAdapter(adapter_stock);
        if (!text.equals("")) {
            filtro.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.darkergraylight)));

            Util.guardarPreferencia("KEY_FILTRO_STOCK_ACCIONADO", "NO", ctx);
            Util.guardarPreferencia("KEY_FILTRO_STOCK_SELECCIONADO", getString(R.string.todos), ctx);
            // Matches a case-insensitive substring of the description or the code, so "12" finds
            // code 1203; scanning listaStock means cambio rows and rows past the display cap are
            // searched too.
            for (ArticuloStk item : listaStock) {
                if (item.getDescripcion().toLowerCase().contains(text.toLowerCase()) || String.valueOf(item.getCodigo()).toLowerCase().contains(text.toLowerCase())) {
                    //adding the element to filtered list
                    listaConFiltroTexto2.add(item);
                }
            }


            try {
                loadMoreItemsFilterWithText(null, listaConFiltroTexto2);
                if (!listaConFiltroTexto2.isEmpty()) {
                    rv.scrollToPosition(0);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {

            // Set before setText so the watcher in onCreateView ignores this change instead of
            // calling filter again.
            isSetVacioPorFiltro = true;
            edt_buscarStock.setText("");

            switch (idFiltro) {
                case 1:    //TODOS

                    try {
                        filtro.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.darkergraylight)));
                        // Pages lineasStock, the list chosen at the last load, which is not
                        // rebuilt here.
                        loadMoreItems(null);
                        if (!listaConFiltroTexto2.isEmpty()) {
                            rv.scrollToPosition(0);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    break;
                case 2:  //SOLO CAMBIOS
                    try {
                        // The filter icon is tinted with the primary color while a narrowing
                        // option is active and gray for all rows or a text search.
                        filtro.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.colorPrimary)));
                        loadMoreItemsConCambio(null);
                        if (!listaConFiltroTexto2.isEmpty()) {
                            rv.scrollToPosition(0);
                        }

                        // A toast tells the user no cambio rows exist, since the list is left
                        // empty.
                        if (listaStockFiltradaSoloCambios.size() == 0) {
                            Toast.makeText(ctx, ctx.getResources().getString(R.string.no_tienes_cambios_para_mostrar), Toast.LENGTH_SHORT).show();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    break;
                case 3:         //SIN CAMBIOS
                    try {
                        filtro.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.colorPrimary)));
                        loadMoreItemsSinCambio(null);
                        if (!listaConFiltroTexto2.isEmpty()) {
                            rv.scrollToPosition(0);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    break;
            }


        }


        // The layout manager is rebuilt the same way as after a load, with MATCH_PARENT height and
        // nested scrolling off.
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv.setLayoutManager(layoutManager);
            rv.setHasFixedSize(true);
            ViewGroup.LayoutParams paramsRV = rv.getLayoutParams();
            paramsRV.height = -1;
            rv.setLayoutParams(paramsRV);
            rv.setNestedScrollingEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Prices one row through CalculosTotales using cabeceraSel and clienteSel from the last load.
     * The result is the rounded net amount plus IVA, internal taxes, the perceptions, other taxes
     * and IIBB, with IIBB alone divided by getVal for a pesable article whose getVal is above 0.
     * Example: price 100, calcularBultosTotal 3 and bonification 10 give 290; with IVA 60.9, IIBB
     * 8, getVal 2 on a pesable article and the rest 0, the total is 290 + 60.9 + 4 = 354.9.
     */
    private double calcularTotales(Articulo articulo, Double precioProductoIngresado) {
        CalculosTotales calculosTotales = new CalculosTotales(articulo, precioProductoIngresado.doubleValue(),
                articulo.getLineaPedido(cabeceraSel.getId(), articulo.getBonificacion(), articulo.getStkres(),
                        articulo.getTipoDeCambio(), articulo.getStkcan(), precioProductoIngresado.doubleValue(),
                        articulo.getIdLin(), articulo.getPeso()),
                manager, String.valueOf(articulo.getStkcan()), String.valueOf(articulo.getStkres()),
                String.valueOf(0), clienteSel, cabeceraSel);
        Util.redondear2Decimales(precioProductoIngresado.doubleValue() - calculosTotales.calcularBonificacionTotal());
        double perc212Total = calculosTotales.calcularPerc212Total();
        double perc3337Total = calculosTotales.calcularPerc3337Total();
        double per5329 = calculosTotales.calcularPer5329();
        double impIntTotal = calculosTotales.calcularImpIntTotal();
        double ivaInscTotal = Util.redondear2Decimales(calculosTotales.calcularIVAInscTotal());
        double iibbTotal = calculosTotales.calcularIIBBTotal();
        double otrosImpuestosTotal = calculosTotales.calcularOtrosImpuestosTotal();
        // solo el IIBB se divide por el valor del articulo pesable
        return Util.redondear2Decimales(precioProductoIngresado.doubleValue() * calculosTotales.calcularBultosTotal()
                - calculosTotales.calcularBonificacionTotal()) + ivaInscTotal + impIntTotal
                + perc212Total + per5329 + perc3337Total + otrosImpuestosTotal
                + iibbTotal / (articulo.getVal() > 0.0F && articulo.isPesable() ? articulo.getVal() : 1.0F);
    }

    /**
     * Supplies the three filter labels to the dialog list; getItem returns each label unchanged
     * for the click listener to compare, while getView only displays it upper-cased in bold.
     */
    class CustomAdapterFiltro extends BaseAdapter {
        private Context mContext;
        private List<String> list_items;

        public CustomAdapterFiltro(Context context, List<String> list) {
            mContext = context;
            list_items = list;


        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int i) {
            return list_items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Rows are inflated only when the ListView offers no view to reuse.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.iconrow_filtro, null);
            }
            TextView dateTextView = (TextView) view.findViewById(R.id.tv_filtro);
            if (list_items.get(position) != null && list_items.size() > 0) {
                dateTextView.setText(list_items.get(position).toUpperCase());

                dateTextView.setTypeface(null, Typeface.BOLD);
            }


            return view;
        }

    }
}
