/*
 * Shows the stock recount screen for the seller's stock. It loads every item to recount in the
 * background and prices each item's theoretical quantity. It then lets the user type the real
 * quantity per row, in bulto.unit form or in plain units depending on the company setting. Each
 * entry is priced through CalculosTotales against an in-memory header built from the seller's
 * linked client and the stock-subtracting document type, and the row's money difference is added
 * to a running total. Search and filter build new adapters from the full list, while edits are
 * written back to that full list. The summary button splits rows with a real change into subtract
 * and add lists and sends them as JSON to ResumenAjusteLiquidacionActivity.
 */
package chess.vendo.view.ajusteComprobantes.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.VendedorVO;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.dao.TiposDeDocumentos;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.ajusteComprobantes.adapters.RecuentoRecyclerViewAdapter;
import chess.vendo.view.ajusteComprobantes.clases.RecuentoForList;
import chess.vendo.view.general.NumericInputFilter;
import chess.vendo.view.general.NumericYPuntoInputFilter;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.classes.CalculosTotales;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListaRecuentoActivity extends AppCompatActivity implements RecuentoRecyclerViewAdapter.ItemClickListener {

    RecyclerView recyclerView;
    LinearLayout ll_buscar_y_filtro;
    EditText edt_buscarStock;
    ImageButton filtro;
    LinearLayout ll_encabezado;
    RecuentoRecyclerViewAdapter adapter;
    /**
     * Full recount list loaded once by CargarListadoAsyncTask; the search and filter lists hold
     * references taken from it, and the exit check and the summary button read it.
     */
    List<RecuentoForList> listRecuentoForListORIGINAL;
    DatabaseManager manager;
    TextView tv_mensaje_empty;
    private boolean isInitPantalla;
    Context mContext;
    /**
     * Guard flag: filter() sets it just before clearing the search box so that the
     * afterTextChanged fired by that clearing is consumed instead of re-running the search.
     */
    boolean isSetVacioPorFiltro;
    AlertDialog dialogInputCantidadReal;
    AlertDialog dialogConfirmacionSalir;
    String moneda;
    TextView tv_total_ajuste;
    LinearLayout ll_valorizacion_ajuste;
    Button b_resumen_ajuste;
    /**
     * Running sum of the stored difference of every row priced so far, shown in tv_total_ajuste;
     * setValueAndRefreshAdapter keeps it current by removing a row's old difference before adding
     * its new one.
     */
    double valorizacionAcumulada;
    Empresa mEmpresa;
    VendedorVO vendedorVO;
    Cliente clienteAsociadoAVendedor;
    /**
     * In-memory header that is never saved; it carries the seller's linked client and the
     * adjustment document type into CalculosTotales so a stock line can be priced like an order
     * line.
     */
    Cabecera cabeceraVirtual;
    /**
     * First document type flagged isDocAjusteRestaStk, or null if none exists or loading failed;
     * the info menu only shows its description when it is set.
     */
    TiposDeDocumentos comprobanteParaCalculo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_recuento);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mContext = getApplicationContext();
        // The manager must exist before any of the lookups below, since every load and every price
        // calculation goes through it.
        checkDatabaseManager();
        mEmpresa = manager.obtenerEmpresa();

        // Currency prefix used for every amount on screen; it falls back to "$ " when the company
        // has no currency set.
        moneda = mEmpresa.getMon() != null ? mEmpresa.getMon() : "$ ";

        // Runs before the list is loaded in onResume, because the background pricing needs
        // vendedorVO, the linked client and cabeceraVirtual.
        initVendedorYCabeceraVirtual();

        tv_mensaje_empty = (TextView) findViewById(R.id.tv_mensaje_empty);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        ll_buscar_y_filtro = findViewById(R.id.ll_buscar_y_filtro);
        edt_buscarStock = findViewById(R.id.edt_buscarStock);
        filtro = findViewById(R.id.filtro);
        ll_encabezado = findViewById(R.id.ll_encabezado);

        ll_valorizacion_ajuste = findViewById(R.id.ll_valorizacion_ajuste);
        tv_total_ajuste = findViewById(R.id.tv_total_ajuste);
        b_resumen_ajuste = findViewById(R.id.b_resumen_ajuste);

        // Listeners are attached here, but the list itself is loaded in onResume.
        onClicksYListeners();
    }

    /**
     * Builds the seller context used for pricing. An exception at any step is only printed, so
     * later fields can stay null; the pricing code catches its own failures and leaves amounts at
     * 0.
     */
    private void initVendedorYCabeceraVirtual() {
        try {
            vendedorVO = manager.obtenerVendedorVO();
            clienteAsociadoAVendedor = manager.obtenerClientexIdC(vendedorVO.getIdclifleteroint());
            cabeceraVirtual = new Cabecera();
            // Fixed id for the in-memory header; the same id is passed to getLineaPedido whenever
            // a line is built for pricing.
            cabeceraVirtual.setId(1000);
            cabeceraVirtual.setCli(clienteAsociadoAVendedor.getIdc());

            List<TiposDeDocumentos> documentos = manager.obtenerTodosTiposDeDocumentos();

            // Takes the first matching type in the order the manager returns them and stops there.
            if (documentos != null && documentos.size() > 0){
                for (TiposDeDocumentos comprobante: documentos){
                    if (comprobante.isDocAjusteRestaStk()) {
                        comprobanteParaCalculo = comprobante;
                        break;
                    }
                }
            }
            cabeceraVirtual.setComprobante(comprobanteParaCalculo);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is loaded only on the first resume of this instance, so returning from the
        // summary screen keeps the counts already entered.
        if (!isInitPantalla){
            new CargarListadoAsyncTask().execute();
            isInitPantalla = true;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // In bulto mode the dialog is prefilled with the row's bulto.unit text, for example
        // "3.05"; in unit mode it gets the plain unit count.
        String valorPrevio =  (!mEmpresa.isVentaXUnidad()) ? adapter.getItem(position).getRealEnBltYUni() : adapter.getItem(position).getRealEnUni();
        alertParaInputCantidadReal("Ingrese la cantidad real de stock",
                adapter.getItem(position).getCodDesc(),
                valorPrevio,
                position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar up arrow goes through the same unsaved-count check as the back key.
            case android.R.id.home:
                validarSiContoAlgoAntesDeSalir();
                return true;
            case R.id.action_info:
                if (comprobanteParaCalculo != null)
                    chess.vendo.view.general.util.Util.alertDialogGenericoOK(this, "Información","La valorización de los artículos está calculada según comprobante de tipo: " + comprobanteParaCalculo.getDsc() +".");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        validarSiContoAlgoAntesDeSalir();
    }

    /**
     * Exits at once when nothing has been counted. If any row of the full list is marked counted,
     * it asks for confirmation instead, even when that row is hidden by the current filter.
     */
    private void validarSiContoAlgoAntesDeSalir(){
        if (listRecuentoForListORIGINAL != null) {
            for (RecuentoForList recuentoForList : listRecuentoForListORIGINAL){
                if (recuentoForList.isContado()){
                    alertParaConfirmarSalir("Saliendo", "¿Estás seguro de salir y perder los recuentos realizados?");
                    return;
                }
            }
        }
        finish();
    }

    /**
     * Creates the manager only once; an exception is swallowed and leaves manager null.
     */
    private void checkDatabaseManager() {
        try {
            if (this.manager == null) {
                this.manager = DatabaseManager.getInstance(this.getApplicationContext());
            }
        } catch (Exception e) {
        }
    }

    private void onClicksYListeners() {
        filtro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogGenerico_Filtro();
            }
        });

        edt_buscarStock.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Typing filters the full list by the text with filter id 1. When filter() itself
            // cleared the box, the flag is reset here and no search runs.
            @Override
            public void afterTextChanged(Editable s) {
                if (!isSetVacioPorFiltro)
                    ListaRecuentoActivity.this.filter(s.toString(), 1);
                else
                    isSetVacioPorFiltro = false;
            }
        });

        // Builds the adjustment summary from the full list, not from what the current filter
        // shows.
        b_resumen_ajuste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<RecuentoForList> recuentosParaResta = new ArrayList<>();
                List<RecuentoForList> recuentosParaSuma = new ArrayList<>();
                boolean hayAlgunoContado = false;

                for (RecuentoForList recuentoForList : listRecuentoForListORIGINAL){
                    if (recuentoForList.isContado()){
                        // A counted row goes into a list only when its real unit text differs from
                        // the theoretical one and is not empty. A difference below 0 goes to the
                        // subtract list; 0 or more goes to the add list.
                        if (!recuentoForList.getRealEnUni().equals(recuentoForList.getTeoricoEnUni()) && !recuentoForList.getRealEnUni().equals("")){
                            if (recuentoForList.getdDiferencia() < 0)
                                recuentosParaResta.add(recuentoForList);
                            else
                                recuentosParaSuma.add(recuentoForList);
                        }
                        // Counted rows with no change still allow the summary even though they
                        // join neither list.
                        hayAlgunoContado = true;
                    } else {
                        //Hay al menos un artículo sin contar
                        if (!mEmpresa.isPermiteAjusteParcial()){
                            //Si el portal tiene seteado que no se puede hacer ajuste parcial, no tengo chance de continuar!
                            //Le aviso de esto.
                            Util.alertDialogGenericoOK(ListaRecuentoActivity.this, "Validación", "Según la configuración en el portal Ventora, usted no puede realizar un recuento parcial. Deberá contar el total de los artículos.");
                            return;
                        }
                    }
                }
                if (hayAlgunoContado) {
                    Intent intent = new Intent(ListaRecuentoActivity.this, ResumenAjusteLiquidacionActivity.class);
                    // Mode 2 and the two JSON strings are what the summary screen receives; both
                    // lists are serialized even when one of them is empty.
                    intent.putExtra("EXTRA_RESUMEN_AJUSTE_MODO_VISUALIZACION", 2);
                    Gson gson = new Gson();
                    String recuentoForListarParaResta = gson.toJson(recuentosParaResta);
                    String recuentoForListarParaSuma = gson.toJson(recuentosParaSuma);
                    intent.putExtra("EXTRA_RESUMEN_AJUSTE_LIQUIDACION_JSON_RECUENTOS_RESTA", recuentoForListarParaResta);
                    intent.putExtra("EXTRA_RESUMEN_AJUSTE_LIQUIDACION_JSON_RECUENTOS_SUMA", recuentoForListarParaSuma);
                    startActivity(intent);
                } else {
                    Util.alertDialogGenericoOK(ListaRecuentoActivity.this, mContext.getString(R.string.validaci_n), mContext.getString(R.string.debes_contar_un_sku));
                }
            }
        });

    }

    /**
     * Opens a full-screen translucent picker with three options: all, only counted and not
     * counted. Each choice runs filter() with an empty text and id 1, 2 or 3, then closes the
     * picker.
     */
    public void dialogGenerico_Filtro() {
        final Dialog dialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater = getLayoutInflater();

        View convertView = inflater.inflate(
                R.layout.dialog_filtro_ok, null);

        final ListView lv = (ListView) convertView
                .findViewById(R.id.listaDV);
        // The order of these labels sets the row order in the picker. Selection matches the chosen
        // string against the same resources, not against the position.
        List<String> items_emp = new ArrayList<String>();
        items_emp.add(getString(R.string.todos));
        items_emp.add(getString(R.string.solo_contados));
        items_emp.add(getString(R.string.sin_contar));

        View cerrarDialog = convertView.findViewById(R.id.back_button);
        cerrarDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                String item = (String) lv.getItemAtPosition(position);

                // Choosing "all" shows the full list again and turns the filter icon back to grey
                // inside filter().
                if (item.equals(getString(R.string.todos))) {
                    //Le doy valor por defecto.
                    Util.guardarPreferencia("KEY_FILTRO_RECUENTO_STOCK_ACCIONADO", "NO", mContext);
                    Util.guardarPreferencia("KEY_FILTRO_RECUENTO_STOCK_ACCIONADO", getString(R.string.todos), mContext);
                    filter("", 1);
                }

                if (item.equals(getString(R.string.solo_contados))) {
                    Util.guardarPreferencia("KEY_FILTRO_RECUENTO_STOCK_ACCIONADO", "SI", mContext);
                    Util.guardarPreferencia("KEY_FILTRO_RECUENTO_STOCK_ACCIONADO", getString(R.string.solo_contados), mContext);
                    filter("", 2);
                }

                if (item.equals(getString(R.string.sin_contar))) {
                    Util.guardarPreferencia("KEY_FILTRO_RECUENTO_STOCK_ACCIONADO", "SI", mContext);
                    Util.guardarPreferencia("KEY_FILTRO_RECUENTO_STOCK_ACCIONADO", getString(R.string.sin_contar), mContext);
                    filter("", 3);
                }

                // cancel() fires the empty cancel listener and closes the picker.
                dialog.cancel();
            }
        });
        CustomAdapterFiltro iAdapter = new CustomAdapterFiltro(getApplicationContext(), items_emp);
        lv.setAdapter(iAdapter);

        dialog.setContentView(convertView);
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
     * Plain adapter for the picker rows; each label is drawn upper-case in bold.
     */
    class CustomAdapterFiltro extends BaseAdapter {
        private Context mContext;

        private List<String> list_items;

        public CustomAdapterFiltro(Context c, List<String> list_items) {
            mContext = c;
            this.list_items = list_items;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View v = convertView;

            // Reuses the recycled row view when there is one and inflates iconrow_filtro only
            // otherwise.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.iconrow_filtro, null);
            }

            TextView tv = (TextView) v
                    .findViewById(R.id.tv_filtro);

            if (list_items.get(position) != null && list_items.size() > 0) {
                tv.setText(list_items.get(position).toUpperCase());
                tv.setTypeface(null, Typeface.BOLD);
            }

            return v;
        }

        @Override
        public int getCount() {
            return list_items.size();
        }

        @Override
        public Object getItem(int position) {
            return list_items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Rebuilds the adapter from the full list. Any non-empty text searches by code or description
     * and resets the filter choice to "all". Empty text applies filter 1 (all), 2 (counted) or 3
     * (uncounted). A new adapter is made each time, so adapter positions always refer to the list
     * on screen.
     */
    private void filter(String text, int idFiltroElegido) {

        ArrayList<RecuentoForList> filteredList = new ArrayList<>();
        // Matching is a case-insensitive substring test on getCodDesc; for example, "coca" matches
        // "123 - COCA COLA".
        if (!text.equals("")){
            //Si llegó con texto (viene de buscar) dejo el filtro en todos y no lo acciono
            filtro.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.darkergraylight)));
            Util.guardarPreferencia("KEY_FILTRO_RECUENTO_STOCK_ACCIONADO", "NO", mContext);
            Util.guardarPreferencia("KEY_FILTRO_RECUENTO_STOCK_ACCIONADO", getString(R.string.todos), mContext);

            // recorro la lista sin filtrar.
            for (RecuentoForList celda : listRecuentoForListORIGINAL) {
                //Valido si el texto de filtro coincide con lo de busqueda (puede ser articulo o codigo)
                if (celda.getCodDesc().toLowerCase().contains(text.toLowerCase()))
                    filteredList.add(celda);
            }

            //Inicializo el adapter para el RecyclerView
            adapter = new RecuentoRecyclerViewAdapter(this, filteredList, mEmpresa.isVentaXUnidad());
            adapter.setClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            // The flag must be set before setText, because clearing the box calls afterTextChanged
            // at once and would otherwise search again.
            isSetVacioPorFiltro = true;
            edt_buscarStock.setText("");

            switch (idFiltroElegido){
                case 1: //Todos
                    filtro.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.darkergraylight)));

                    // Filter 1 passes the full list itself, not a copy, to the adapter.
                    adapter = new RecuentoRecyclerViewAdapter(this, listRecuentoForListORIGINAL, mEmpresa.isVentaXUnidad());
                    adapter.setClickListener(this);
                    recyclerView.setAdapter(adapter);
                    break;
                case 2: //Contados
                    filtro.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.colorPrimary)));

                    for (RecuentoForList celda : listRecuentoForListORIGINAL){
                        if (celda.isContado())
                            filteredList.add(celda);
                    }

                    adapter = new RecuentoRecyclerViewAdapter(this, filteredList, mEmpresa.isVentaXUnidad());
                    adapter.setClickListener(this);
                    recyclerView.setAdapter(adapter);

                    if (filteredList.size() == 0)
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_tienes_articulos_contados_para_mostrar), Toast.LENGTH_SHORT).show();
                    break;
                case 3: //Sin contar
                    filtro.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.colorPrimary)));

                    for (RecuentoForList celda : listRecuentoForListORIGINAL){
                        if (!celda.isContado())
                            filteredList.add(celda);
                    }

                    adapter = new RecuentoRecyclerViewAdapter(this, filteredList, mEmpresa.isVentaXUnidad());
                    adapter.setClickListener(this);
                    recyclerView.setAdapter(adapter);

                    if (filteredList.size() == 0)
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_tienes_articulos_sin_contar_para_mostrar), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Builds the quantity dialog in code for one adapter position. The layout is the input field,
     * then a row with Cancel, "Sin stock" and Accept, then a "Siguiente" row. The dialog is kept
     * in dialogInputCantidadReal so that dismissAlertInput can close it; each new dialog replaces
     * the previous one there.
     */
    private void alertParaInputCantidadReal(String titulo, String detalleTitulo, String textoInputDefault, final int position) {
        final EditText edittext = new EditText(this);
        edittext.setText(textoInputDefault);
        edittext.setSelectAllOnFocus(true);

        try {
            edittext.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary),
                    PorterDuff.Mode.SRC_ATOP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Copies the field's current filters so the new ones are added in front without dropping
        // the existing ones.
        List<InputFilter> filterList = new ArrayList<InputFilter>(Arrays.asList(edittext.getFilters()));

        // Agrego el filtro numerico y de punto
        if (!mEmpresa.isVentaXUnidad())
            filterList.add(0, new NumericYPuntoInputFilter());
        else
            filterList.add(0, new NumericInputFilter());

        // Agrego todo mayusculas
        filterList.add(1, new InputFilter.AllCaps());

        // Agrega largo del input
        filterList.add(2, new InputFilter.LengthFilter(7));

        // The 7-character cap keeps each parsed part at 9999999 or less, so Integer.parseInt
        // cannot overflow.
        edittext.setFilters(filterList.toArray(new InputFilter[filterList.size()]));
        edittext.setSingleLine();

        LinearLayout.LayoutParams paramsEdit = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.dialog_weight_edittext),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsEdit.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        paramsEdit.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        edittext.setLayoutParams(paramsEdit);
        edittext.setGravity(Gravity.CENTER);
        // Phone input type brings up a numeric keypad that still offers the point; the filters
        // above decide which characters are actually kept.
        edittext.setInputType(InputType.TYPE_CLASS_PHONE);
        edittext.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The keyboard's Done key acts like "Siguiente": it saves the value and moves to the next
        // row.
        edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    accionSiguiente(position, edittext);
                    return true;
                }
                return false;
            }
        });

        final Button sig = new Button(this);
        try {
            sig.setBackground(getResources().getDrawable(R.drawable.shape_button_solid_corners_primary_dark));
            sig.setTextColor(Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sig.setText("Siguiente");
        LinearLayout.LayoutParams paramsSig = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsSig.weight = 0.3f;
        paramsSig.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        paramsSig.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        sig.setLayoutParams(paramsSig);
        sig.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                accionSiguiente(position, edittext);
            }
        });

        final Button cancelar = new Button(this);
        try {
            cancelar.setBackground(getResources().getDrawable(R.drawable.shape_button_stroke_corners_primary_dark));
            cancelar.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        } catch (Exception e) {
            e.printStackTrace();
        }
        cancelar.setText("Cancelar");
        LinearLayout.LayoutParams paramsCanc = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsCanc.weight = 0.3f;
        paramsCanc.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        paramsCanc.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        cancelar.setLayoutParams(paramsCanc);
        cancelar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismissAlertInput();
            }
        });

        final Button sinStock = new Button(this);
        try {
            sinStock.setBackground(getResources().getDrawable(R.drawable.shape_button_stroke_corners_rojo));
            sinStock.setTextColor(getResources().getColor(R.color.bordo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        sinStock.setText("Sin stock");
        LinearLayout.LayoutParams paramsSinStock = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsSinStock.weight = 0.3f;
        paramsSinStock.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        paramsSinStock.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        sinStock.setLayoutParams(paramsSinStock);
        // "Sin stock" writes 0 into the field and records it through the same path as Accept, so
        // the row becomes counted with zero stock.
        sinStock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                edittext.setText("0");
                setearValorInput(position, edittext);
                dismissAlertInput();
            }
        });

        final Button aceptar = new Button(this);
        try {
            aceptar.setBackground(getResources().getDrawable(R.drawable.shape_button_stroke_corners_primary_dark));
            aceptar.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        } catch (Exception e) {
            e.printStackTrace();
        }
        aceptar.setText("Aceptar");
        LinearLayout.LayoutParams paramsAcept = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsAcept.weight = 0.3f;
        paramsAcept.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        paramsAcept.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        aceptar.setLayoutParams(paramsAcept);
        aceptar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setearValorInput(position, edittext);

                dismissAlertInput();
            }
        });

        LinearLayout principal = new LinearLayout(this);
        principal.setOrientation(LinearLayout.VERTICAL); // el setOrientation sirve para el linear layout para poder distribuir los views dentro del mismo
        LinearLayout.LayoutParams llpPrinc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llpPrinc.gravity = Gravity.CENTER;
        principal.setLayoutParams(llpPrinc);
        principal.setGravity(Gravity.CENTER);

        // para los separadores llenos de espacio para el texto
        int hPadding = 8;
        int vPadding = 20;

        LinearLayout separadorOk = new LinearLayout(this);
        separadorOk.setOrientation(LinearLayout.HORIZONTAL);
        separadorOk.setPadding(hPadding, vPadding, hPadding, vPadding);

        LinearLayout separadorDetalle = new LinearLayout(this);
        separadorDetalle.setOrientation(LinearLayout.HORIZONTAL);
        separadorDetalle.setPadding(hPadding, vPadding, hPadding, vPadding);

        principal.addView(edittext);

        separadorOk.addView(cancelar);
        separadorOk.addView(sinStock);
        separadorOk.addView(aceptar);

        principal.addView(separadorOk);

        separadorDetalle.addView(sig);
        principal.addView(separadorDetalle);

        TextView tv = new TextView(this);
        tv.setTextColor(ContextCompat.getColor(this, android.R.color.black));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams llpTV = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llpTV.setMargins(0, 20, 0, 0);
        tv.setPadding(0, 30, 0, 30);

        tv.setLayoutParams(llpTV);
        tv.setText(titulo);
        tv.setGravity(Gravity.CENTER);

        // Cancelable, so tapping outside closes the dialog without recording anything.
        AlertDialog.Builder infoDialog = new AlertDialog.Builder(this).setCancelable(true).setCustomTitle(tv).setMessage(detalleTitulo).setView(principal);
        dialogInputCantidadReal = infoDialog.create();
        dialogInputCantidadReal.show();
    }

    /**
     * Saves the value, closes the dialog and opens the next row of the current adapter. Under a
     * filter or search this walks the filtered rows; after the last row it shows a toast instead.
     */
    private void accionSiguiente(int position, EditText edittext) {
        setearValorInput(position, edittext);
        dismissAlertInput();

        int nuevoIndice = position + 1;
        if (nuevoIndice < adapter.getItemCount()) {
            String valorPrevio = (!mEmpresa.isVentaXUnidad()) ? adapter.getItem(nuevoIndice).getRealEnBltYUni() : adapter.getItem(nuevoIndice).getRealEnUni();
            alertParaInputCantidadReal("Ingrese la cantidad real de stock",
                    adapter.getItem(nuevoIndice).getCodDesc(),
                    valorPrevio,
                    nuevoIndice);
        } else
            Toast.makeText(mContext, "Fin del listado !", Toast.LENGTH_SHORT).show();
    }

    /**
     * Marks the row counted before parsing, so even an empty entry records the row as counted with
     * 0 bultos and 0 units. In bulto mode "3.5" gives 3 bultos and 5 units. "3." gives 3 bultos,
     * because Java's split drops trailing empty parts. ".5" gives 0 bultos and 5 units. "." gives
     * an empty array and sets nothing. In unit mode the whole text is the unit count.
     */
    private void setearValorInput(int position, EditText edittext) {
        adapter.getItem(position).setContado(true);

        int paquetes_bulto = 0;
        int unitario_resto = 0;

        // Despite its name, the flag is true when the field has text, and only then is the text
        // parsed.
        boolean isNadaIngresado = false;
        if (!edittext.getText().toString().equals(""))
            isNadaIngresado = true;

        String[] parteEntera;
        if (isNadaIngresado){
            if (!mEmpresa.isVentaXUnidad()){
                //Valido si tiene punto
                if (edittext.getText().toString().contains(".")){
                    parteEntera = edittext.getText().toString().split("\\.");
                    if (parteEntera.length != 0)
                        if (parteEntera.length != 1) { //Si tiene más de 1 me aseguro que tenga al menos 2
                            paquetes_bulto = parseoInteger(parteEntera[0]);
                            unitario_resto = parseoInteger(parteEntera[1]);
                        } else //Solo tiene un elemento antes del punto me aseguro que tenga al menos 1
                            paquetes_bulto = parseoInteger(parteEntera[0]);
                } else //Tiene solo parte entera
                    paquetes_bulto = parseoInteger(edittext.getText().toString());
            } else
                unitario_resto = parseoInteger(edittext.getText().toString());
        }
        // Both values start at 0, so any part that was not parsed is stored as 0.
        setValueAndRefreshAdapter(paquetes_bulto, unitario_resto, position);
    }

    /**
     * Closes the current quantity dialog; a failure, for example a null reference, is only
     * printed.
     */
    private void dismissAlertInput() {
        try {
            dialogInputCantidadReal.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks before leaving with counts entered. It is not cancelable, so only the two buttons close
     * it: SI finishes the activity and NO dismisses the dialog.
     */
    private void alertParaConfirmarSalir(String titulo, String detalle) {
        final Button si = new Button(this);
        try {
            si.setBackground(getResources().getDrawable(R.drawable.shape_button_solid_corners_primary_dark));
            si.setTextColor(Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        si.setText("SI");
        LinearLayout.LayoutParams paramsSi = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsSi.weight = 0.3f;
        paramsSi.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        paramsSi.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        si.setLayoutParams(paramsSi);
        si.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final Button no = new Button(this);
        try {
            no.setBackground(getResources().getDrawable(R.drawable.shape_button_stroke_corners_primary_dark));
            no.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        } catch (Exception e) {
            e.printStackTrace();
        }
        no.setText("NO");
        LinearLayout.LayoutParams paramsNo = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsNo.weight = 0.3f;
        paramsNo.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        paramsNo.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_small);
        no.setLayoutParams(paramsNo);
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    dialogConfirmacionSalir.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        LinearLayout principal = new LinearLayout(this);
        principal.setOrientation(LinearLayout.VERTICAL); // el setOrientation sirve para el linear layout para poder distribuir los views dentro del mismo
        LinearLayout.LayoutParams llpPrinc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llpPrinc.gravity = Gravity.CENTER;
        principal.setLayoutParams(llpPrinc);
        principal.setGravity(Gravity.CENTER);

        // para los separadores llenos de espacio para el texto
        int hPadding = 8;
        int vPadding = 20;

        LinearLayout separadorOk = new LinearLayout(this);
        separadorOk.setOrientation(LinearLayout.HORIZONTAL);
        separadorOk.setPadding(hPadding, vPadding, hPadding, vPadding);

        separadorOk.addView(no);
        separadorOk.addView(si);

        principal.addView(separadorOk);

        TextView tv = new TextView(this);
        tv.setTextColor(ContextCompat.getColor(this, android.R.color.black));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams llpTV = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llpTV.setMargins(0, 20, 0, 0);
        tv.setPadding(0, 30, 0, 30);

        tv.setLayoutParams(llpTV);
        tv.setText(titulo);
        tv.setGravity(Gravity.CENTER);

        AlertDialog.Builder infoDialog = new AlertDialog.Builder(this).setCancelable(false).setCustomTitle(tv).setMessage(detalle).setView(principal);
        dialogConfirmacionSalir = infoDialog.create();
        dialogConfirmacionSalir.show();
    }

    /**
     * Stores the new real quantity on the row, prices it, and updates the row's difference, the
     * running total and its color. It then copies the result to the full list. It must run after
     * setContado(true), which setearValorInput does first.
     */
    private void setValueAndRefreshAdapter(int paquetes_bulto, int unitario_resto, int position) {
        String seteoDesdeInputAUnidades = "";

        // al valorizacionAcumulada le quito la diferencia de valorización previa del artículo, para luego sumar el acumulado con las modificaciones.
        if (adapter.getItem(position).isContado())
            valorizacionAcumulada -= adapter.getItem(position).getdDiferencia();

        adapter.getItem(position).setRealstkcan(paquetes_bulto);
        adapter.getItem(position).setRealstkres(unitario_resto);

        if (!mEmpresa.isVentaXUnidad()) {
            // Units below 10 get a leading zero so the text reads as bulto.unit, for example 3 and
            // 5 give "3.05" and 3 and 12 give "3.12".
            seteoDesdeInputAUnidades = unitario_resto < 10 ? paquetes_bulto + ".0" + unitario_resto : paquetes_bulto + "." + unitario_resto;
            adapter.getItem(position).setRealEnBltYUni(seteoDesdeInputAUnidades);
        } else
            adapter.getItem(position).setRealEnUni(String.valueOf(unitario_resto));

        // Stays 0 when any lookup or calculation throws, or when the seller has no price list or
        // linked client id, so the row is then priced at 0.
        double calculoDeValor = 0.0;
        try{
            Articulo artic = manager.obtenerArticuloxId(adapter.getItem(position).getCodArticulo());
            ListaPrecio listaprecioPrevoEnviado = manager.obtenerListaPrecioxIdXArt(vendedorVO.getIdListaPrecio(), artic.getCod());

            //Acá seteo cantidad para luego realizar los calculos totales.
            artic.setStkcan(adapter.getItem(position).getRealstkcan());
            artic.setStkres(adapter.getItem(position).getRealstkres());

            if (vendedorVO != null
                    && vendedorVO.getIdListaPrecio() != 0
                    && vendedorVO.getIdclifletero() != null
                    && !vendedorVO.getIdclifletero().equals("")
                    && vendedorVO.getIdclifletero() != null
                    && !vendedorVO.getIdclifletero().equals("")){

                calculoDeValor = calcularMontoTotal(artic, listaprecioPrevoEnviado.getPre());
                Log.d("ListaRecuentoActivity", "1-recalcularTotales: " + artic.getCod() + " calcularMontoTotal anterior $" + calculoDeValor);

                CalculosTotales calculos = new CalculosTotales(manager);

                calculoDeValor = calculos.calcularMontoTotalNeto(artic, listaprecioPrevoEnviado.getPre(),
                        artic.getLineaPedido(cabeceraVirtual.getId(), artic.getBonificacion(), artic.getStkres(),
                                artic.getTipoDeCambio(), artic.getStkcan(), listaprecioPrevoEnviado.getPre(),  artic.getIdLin(), artic.getPeso()),
                        clienteAsociadoAVendedor, cabeceraVirtual);
                Log.d("ListaRecuentoActivity", "1-recalcularTotales: " + artic.getCod() + " calcularMontoTotalNeto new! $" + calculoDeValor);

                calculoDeValor = calcularMontoTotal(artic, listaprecioPrevoEnviado.getPre());
                // The value from calcularMontoTotalFinal is the one that is kept as the row's real
                // amount.
                calculoDeValor = calculos.calcularMontoTotalFinal(artic, listaprecioPrevoEnviado.getPre(), clienteAsociadoAVendedor, cabeceraVirtual);
                Log.d("ListaRecuentoActivity", "1-recalcularTotales: " + artic.getCod() + " calcularMontoTotalFinal new! $" + calculoDeValor);
            }
        } catch (Exception e ){
            e.printStackTrace();
        }

        adapter.getItem(position).setMontoTotalReal(calculoDeValor);

        // The difference is real minus theoretical: 80 against 100 gives -20, a shortfall, and 120
        // against 100 gives 20.
        double dDiferencia = adapter.getItem(position).getMontoTotalReal() - adapter.getItem(position).getMontoTotalTeorico();
        String sDiferencia = moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(dDiferencia), manager);

        // When the company does not allow credits, a positive difference is stored as 0, so 120
        // against 100 records 0 and only shortfalls count. Negative and zero differences are kept
        // as they are.
        if (!mEmpresa.isPermiteGenerarCredito() && !(dDiferencia <= 0)) { //Condiciones para uno nuevo SOLO cuando tengo seteado que no genera créditos y el resultado de la diferencia es un crédito.
            adapter.getItem(position).setdDiferencia(0);
            adapter.getItem(position).setsDiferencia(moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(0), manager));
        } else {
            adapter.getItem(position).setdDiferencia(dDiferencia);
            adapter.getItem(position).setsDiferencia(sDiferencia);
        }
        adapter.notifyItemChanged(position);

        // Adds the difference just stored, which may be the forced 0, and not the raw dDiferencia.
        valorizacionAcumulada += adapter.getItem(position).getdDiferencia();
        tv_total_ajuste.setText(moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(valorizacionAcumulada), manager));

        // Tints the total by sign: negative uses bordo, positive uses colorPrimary, and exactly
        // zero uses green_600.
        if (valorizacionAcumulada != 0){
            if (valorizacionAcumulada < 0)
                tv_total_ajuste.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.bordo)));
            else
                tv_total_ajuste.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.colorPrimary)));
        } else {
            tv_total_ajuste.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.green_600)));
        }

        //Si me devolvió una diferencia y la empresa tiene seteado que No genera créditos, está bien actualizado solamente ese 0. De manera contrario no tengo q hacer nada, ya que está bien diferenciado por lo descontado.
        if (!mEmpresa.isPermiteGenerarCredito() && !(dDiferencia <= 0)) {
            actualizarListadoOriginal(adapter.getItem(position).getCodArticulo(), paquetes_bulto, unitario_resto, seteoDesdeInputAUnidades, String.valueOf(unitario_resto), calculoDeValor, 0, moneda + Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(0), manager));
        } else
            actualizarListadoOriginal(adapter.getItem(position).getCodArticulo(), paquetes_bulto, unitario_resto, seteoDesdeInputAUnidades, String.valueOf(unitario_resto), calculoDeValor, dDiferencia, sDiferencia);
    }

    /**
     * Writes the recalculated values onto every entry of the full list with this article code.
     * This keeps the full list current when the adapter shows a filtered list. realEnUnidades
     * always receives the unit part, in both modes.
     */
    private void actualizarListadoOriginal(int codArticulo, int stkcan, int stkres, String realEnBltYUni, String realEnUnidades, double montoTotalReal, double dDiferencia, String sDiferencia) {
        for (RecuentoForList recuentoForList: listRecuentoForListORIGINAL){
            if (recuentoForList.getCodArticulo() == codArticulo){
                recuentoForList.setRealstkcan(stkcan);
                recuentoForList.setRealstkres(stkres);
                recuentoForList.setRealEnBltYUni(realEnBltYUni);
                recuentoForList.setRealEnUni(realEnUnidades);
                recuentoForList.setMontoTotalReal(montoTotalReal);
                recuentoForList.setdDiferencia(dDiferencia);
                recuentoForList.setsDiferencia(sDiferencia);
            }
        }
    }

    /**
     * Returns 0 for empty or non-numeric text, such as the empty part before the point in ".5",
     * instead of throwing.
     */
    private int parseoInteger(String parteEnteraString) {
        int parteEnteraInt = 0;
        try {
            parteEnteraInt = Integer.parseInt(parteEnteraString);
        } catch (NumberFormatException excp) {
            excp.printStackTrace();
        }
        return parteEnteraInt;
    }

    /**
     * Prices an article through CalculosTotales with its stkcan and stkres as quantities. The
     * result is the base of price times bultos minus discount, rounded to two decimals, plus IVA,
     * internal tax, the 212, 3337 and 5329 perceptions and the other taxes. IIBB is added last,
     * divided by the article's val when it is weighable and val is above 0, and used whole
     * otherwise.
     */
    private double calcularMontoTotal(Articulo pArtic, Double precioProductoIngresado) {

        CalculosTotales calculos = new CalculosTotales(
                pArtic, precioProductoIngresado,
                pArtic.getLineaPedido(cabeceraVirtual.getId(), pArtic.getBonificacion(), pArtic.getStkres(),
                        pArtic.getTipoDeCambio(), pArtic.getStkcan(), precioProductoIngresado, pArtic.getIdLin(), pArtic.getPeso()),
                manager,
                String.valueOf(pArtic.getStkcan()), String.valueOf(pArtic.getStkres()),
                String.valueOf(0),
                clienteAsociadoAVendedor,
                cabeceraVirtual);

        double subtotal = precioProductoIngresado - calculos.calcularBonificacionTotal();
        // Redondeo a 2 decimales
        subtotal = Util.redondear2Decimales(subtotal);

        // Percepciones 212 y 5329
        double mTotalPer212 = calculos.calcularPerc212Total();
        double mTotalPer5329 = calculos.calcularPer5329();

        double mTotalPer3337 = calculos.calcularPerc3337Total();

        // Impuesto Interno
        double mTotalII = calculos.calcularImpIntTotal();

        // IVA del producto
        double mTotalIVA = calculos.calcularIVAInscTotal();
        // Redondeo a 2 decimales
        mTotalIVA = Util.redondear2Decimales(mTotalIVA);

        // IIBB del producto
        double mTotalIIBB = calculos.calcularIIBBTotal();

        // Otros impuestos del producto
        double mTotalOtrosImpuestos = calculos.calcularOtrosImpuestosTotal();

        // calculo del total del artículo y los otros impuestos
        return Util.redondear2Decimales(precioProductoIngresado * calculos.calcularBultosTotal() - calculos.calcularBonificacionTotal()) +
                mTotalIVA +
                mTotalII +
                mTotalPer212 +
                mTotalPer3337 +
                mTotalPer5329 +
                mTotalOtrosImpuestos +
                (mTotalIIBB / (pArtic.getVal() > 0 && pArtic.isPesable() ? pArtic.getVal() : 1));
    }

    /**
     * Loads the recount list off the main thread and prices each row's theoretical quantity. It
     * shows a loading message while it runs, then shows either the list or an empty-state message.
     */
    public class CargarListadoAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Each load starts with the filter choice set back to "all".
            Util.guardarPreferencia("KEY_FILTRO_RECUENTO_STOCK_ACCIONADO", "NO", mContext);
            Util.guardarPreferencia("KEY_FILTRO_RECUENTO_STOCK_ACCIONADO", getString(R.string.todos), mContext);

            // Hides all controls while loading so nothing can touch the list before it exists.
            edt_buscarStock.setVisibility(View.GONE);
            filtro.setVisibility(View.GONE);
            ll_encabezado.setVisibility(View.GONE);
            ll_valorizacion_ajuste.setVisibility(View.GONE);
            b_resumen_ajuste.setVisibility(View.GONE);

            recyclerView.setVisibility(View.GONE);

            tv_mensaje_empty.setVisibility(View.VISIBLE);
            tv_mensaje_empty.setText(getResources().getString(R.string.cargando));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on the background thread; the list is only read on the main thread after
            // onPostExecute.
            listRecuentoForListORIGINAL = manager.obtenerStockParaRecuento();

            for (RecuentoForList celda : listRecuentoForListORIGINAL){

                double teorico = 0.0;
                try{
                    Articulo artic = manager.obtenerArticuloxId(celda.getCodArticulo());
                    ListaPrecio listaprecioPrevoEnviado = manager.obtenerListaPrecioxIdXArt(vendedorVO.getIdListaPrecio(), artic.getCod());

                    //Acá seteo cantidad para luego realizar los calculos totales.
                    artic.setStkcan(celda.getStkcan());
                    artic.setStkres(celda.getStkres());

                    if (vendedorVO != null
                            && vendedorVO.getIdListaPrecio() != 0
                            && vendedorVO.getIdclifletero() != null
                            && !vendedorVO.getIdclifletero().equals("")
                            && vendedorVO.getIdclifletero() != null
                            && !vendedorVO.getIdclifletero().equals("")){

                        Log.d("ListaRecuentoActivity", "2-CargarListadoAsyncTask: " + artic.getCod() + " calcularMontoTotal anterior $" + 0.0);

                        CalculosTotales calculos = new CalculosTotales(manager);

                        teorico = calculos.calcularMontoTotalNeto(artic, listaprecioPrevoEnviado.getPre(),
                                artic.getLineaPedido(cabeceraVirtual.getId(), artic.getBonificacion(), artic.getStkres(),
                                        artic.getTipoDeCambio(), artic.getStkcan(), listaprecioPrevoEnviado.getPre(),  artic.getIdLin(), artic.getPeso()),
                                clienteAsociadoAVendedor, cabeceraVirtual);
                        Log.d("ListaRecuentoActivity", "2-CargarListadoAsyncTask: " + artic.getCod() + " calcularMontoTotal new! $" + teorico);

                        teorico = calculos.calcularMontoTotalFinal(artic, listaprecioPrevoEnviado.getPre(), clienteAsociadoAVendedor, cabeceraVirtual);
                        Log.d("ListaRecuentoActivity", "2-recalcularTotales: " + artic.getCod() + " calcularMontoTotalFinal new! $" + teorico);
                    }
                } catch (Exception e ){
                    e.printStackTrace();
                }
                // Always set, so a row whose pricing failed or was skipped has a theoretical
                // amount of 0.
                celda.setMontoTotalTeorico(teorico);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (listRecuentoForListORIGINAL != null && listRecuentoForListORIGINAL.size() > 0) {
                tv_mensaje_empty.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                edt_buscarStock.setVisibility(View.VISIBLE);
                filtro.setVisibility(View.VISIBLE);
                ll_encabezado.setVisibility(View.VISIBLE);

                ll_valorizacion_ajuste.setVisibility(View.VISIBLE);
                b_resumen_ajuste.setVisibility(View.VISIBLE);

                recyclerView.setLayoutManager(new LinearLayoutManager(ListaRecuentoActivity.this));
                // The first adapter wraps the full list directly, so edits made through it change
                // the full list's entries.
                adapter = new RecuentoRecyclerViewAdapter(ListaRecuentoActivity.this, listRecuentoForListORIGINAL, mEmpresa.isVentaXUnidad());
                adapter.setClickListener(ListaRecuentoActivity.this);
                recyclerView.setAdapter(adapter);

                // Shows a zero total on each load.
                tv_total_ajuste.setText(((mEmpresa.getMon() != null ? mEmpresa.getMon() : "$ ")) +
                                        Util.formatoNumeroSegunParametroCantDecimalesMoneda(String.valueOf(0), manager));
            } else {
                // The search, filter, total and summary controls stay hidden when there is nothing
                // to recount.
                tv_mensaje_empty.setText(getResources().getString(R.string.no_existen_art_con_stock_para_mostrar));
            }
        }
    }
}
