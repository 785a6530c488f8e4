/*
 * Shows a sales-progress breakdown as a donut chart of the leading rows plus a card list of every
 * row. The progress kind comes from the TIPO_PROGRESO extra, and rows are grouped by article or by
 * the first two agrupaciones. onCreate wires the views and both radio buttons, and every load goes
 * through obtenerResultadosYGraficar. That method queries DatabaseManager, builds listaProgreso
 * with header rows, derives the sorted and trimmed listaFiltrada for the chart, annotates each row
 * for its card, then binds RVAdapter and calls graficar. graficar and setData read tipo_valor,
 * tipo_filtro and listaFiltrada as left by the last load, and each slice carries its ProgresoVO so
 * onValueSelected can show it.
 */
package chess.vendo.view.progreso.activities;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.clases.InfoCard;
import chess.vendo.dao.FiltroDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.AppCompactActividad;
import chess.vendo.view.progreso.classes.ProgresoVO;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Also the chart's selection listener: graficar registers this instance, so slice taps arrive in
 * onValueSelected.
 */
public class ProgresoDetalleActivity extends AppCompactActividad implements
        OnChartValueSelectedListener {
    private PieChart mChart;
    /**
     * Static, so one loaded font is shared by every instance of the activity and is reassigned on
     * each onCreate.
     */
    private static Typeface typeface_regular;
    /**
     * Card list container; the show/hide toggle sets its layout weight to 0.15 while the chart is
     * hidden and 0.45 while it is shown.
     */
    private LinearLayout lnGrilla;
    private FrameLayout frameGrafico;
    /**
     * Grouping choice; whichever button is checked decides, on each load, whether rows come by
     * article or by agrupación.
     */
    private RadioButton rbFiltroProgresoXArt,rbFiltroProgresoXAgr;
    /**
     * Application context, used by the adapter to load title icons.
     */
    private Context mContext;

    /**
     * Set lazily by checkDatabaseManager. If getInstance throws it stays null, and every load then
     * fails into the outer catch of obtenerResultadosYGraficar and shows its Toast.
     */
    private DatabaseManager manager;
    /**
     * Localized grouping label (article or agrupación), shown on each card, used as the data set
     * label and placed in the chart's center text.
     */
    private String tipo_filtro = "";
    /**
     * Localized measure label chosen per progress kind. Later code compares it with the same
     * string resources to decide which ProgresoVO field holds the value, so it must always be set
     * from those resources.
     */
    private String tipo_valor = "";
    /**
     * Progress kind from the extras. PROGRESO_BULTOS, PROGRESO_IMPORTE and PROGRESO_CLIENTES are
     * matched by name; anything else, including the empty default, takes the unit-of-measure
     * branches.
     */
    private String tipoProgreso = "";

    RecyclerView rv;

    private TextView tv_Importe_titulo,tv_Unidades_titulo;
    private TextView tvMostrarOcultarGraf;

    /**
     * Every row of the current load, header rows included; this is the list the cards show.
     */
    private List<ProgresoVO> listaProgreso;
    /**
     * Rows that feed the chart. After a load it holds at most six entries: all rows when there are
     * six or fewer, otherwise the top five plus an aggregated Otros row.
     */
    List<ProgresoVO> listaFiltrada;

    private String[] filtros = {"Artículo", "Agrupación"};
    /**
     * Internal code of the chosen grouping, PROGRESO_FILTRO_XART or PROGRESO_FILTRO_XAGR, derived
     * from the radio buttons at the start of each load.
     */
    private String tipoFiltro = "";

    RVAdapter adapter_rv;

    /**
     * Five palette colors filled in onCreate. setData puts them first in the slice color list, and
     * since chart rows are sorted largest first, the five biggest slices get them.
     */
    public static int[] LIBERTY_COLORS = new int[5];

    /**
     * While true, non-header rows that carry an agrupación id are kept for the chart; rows with id
     * -1 are kept regardless of this flag.
     */
    boolean seleccionAgr1 = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progreso_detalle);

        // Must run before any load, because obtenerResultadosYGraficar calls manager directly.
        checkDatabaseManager();

        AnimationUtils.loadAnimation(this, R.anim.scale);
        // Each resource color is written as a hex string and parsed back by ColorTemplate.rgb,
        // which keeps only red, green and blue, so the slice colors come out opaque.
        LIBERTY_COLORS[0] = ColorTemplate.rgb(Integer.toHexString(getResources().getColor(R.color.list_item_selec_background)));
        LIBERTY_COLORS[1] = ColorTemplate.rgb(Integer.toHexString(getResources().getColor(R.color.gray_eaeaea)));
        LIBERTY_COLORS[2] = ColorTemplate.rgb(Integer.toHexString(getResources().getColor(R.color.colorAccentClaro)));
        LIBERTY_COLORS[3] = ColorTemplate.rgb(Integer.toHexString(getResources().getColor(R.color.colorAccent_totales)));
        LIBERTY_COLORS[4] = ColorTemplate.rgb(Integer.toHexString(getResources().getColor(R.color.colorAccent)));

        typeface_regular = Typeface.createFromAsset(getApplicationContext().getAssets(), "OpenSans-Semibold.ttf");

        lnGrilla = (LinearLayout) findViewById(R.id.contenido_progreso);
        frameGrafico = (FrameLayout) findViewById(R.id.frameGrafico);

        rbFiltroProgresoXArt = (RadioButton) findViewById(R.id.rbFiltroProgresoXArt);
        rbFiltroProgresoXAgr = (RadioButton) findViewById(R.id.rbFiltroProgresoXAgr);

        mContext = getApplicationContext();
        // tv_Importe_titulo is bound to the tv_bultos_titulo view; it shows the first total from
        // the extras, or the client count in the client branches.
        tv_Importe_titulo = (TextView) findViewById(R.id.tv_bultos_titulo);
        tv_Unidades_titulo = (TextView) findViewById(R.id.tv_Unidades_titulo);

        tvMostrarOcultarGraf = (TextView) findViewById(R.id.tvMostrarOcultarGraf);

        tvMostrarOcultarGraf.setPaintFlags(tvMostrarOcultarGraf.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        tv_Importe_titulo.setTypeface(typeface_regular);
        tv_Unidades_titulo.setTypeface(typeface_regular);
        tvMostrarOcultarGraf.setTypeface(typeface_regular);

        mChart = (PieChart) findViewById(R.id.chart1);
        //card view

        rv = (RecyclerView) findViewById(R.id.my_recycler_view);



        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        // The RecyclerView's own size does not depend on its contents, so adapter changes need no
        // relayout of the view itself.
        rv.setHasFixedSize(true);

        // The toggle is driven by the label text: when it reads the hide string the chart is
        // hidden, otherwise it is shown. The text the layout starts with therefore decides the
        // first action.
        tvMostrarOcultarGraf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvMostrarOcultarGraf.getText().equals(getResources().getString(R.string.ocultar_grafico)))
                {
                    frameGrafico.setVisibility(View.GONE);
                    tvMostrarOcultarGraf.setText(getResources().getString(R.string.mostrar_grafico));
                    // The weight is edited in place on the list's existing LayoutParams object;
                    // 0.15 leaves the list a small share while the chart is hidden.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lnGrilla.getLayoutParams();
                    params .weight = (float)0.15;

                    // Fades the chart frame's alpha from 1 to 0 over 2000 ms.
                    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(frameGrafico, "alpha", 1.f, 0.f);
                    fadeOut.setDuration(2000);
                    fadeOut.start();
                }
                else
                {

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lnGrilla.getLayoutParams();
                    // Weight 0.45 while the chart is visible.
                    params .weight = (float)0.45;


                    frameGrafico.setVisibility(View.VISIBLE);
                    tvMostrarOcultarGraf.setText(getResources().getString(R.string.ocultar_grafico));

                    // Animates alpha from 0 back to 1; a previous hide left the frame at alpha 0,
                    // so without this the shown chart would stay invisible.
                    ObjectAnimator fadeOut = ObjectAnimator.ofFloat(frameGrafico, "alpha", 0.f, 1.f);
                    fadeOut.setDuration(2000);
                    fadeOut.start();

                }

            }
        });

        // Without extras nothing is loaded and neither radio listener is attached, so the screen
        // stays empty apart from the toolbar.
        if (this.getIntent().getExtras() != null) {


                // An empty default falls through to the unit-of-measure branches of the load.
                tipoProgreso = this.getIntent().getExtras().getString("TIPO_PROGRESO","");


                // Header totals come straight from the caller; some branches of the load overwrite
                // them.
                tv_Importe_titulo.setText(this.getIntent().getExtras().getString("bultos",""));
                tv_Unidades_titulo.setText(this.getIntent().getExtras().getString("unidades",""));


            // Checked before the listeners below are attached, so this does not start a load; the
            // explicit call after them performs the first one.
            rbFiltroProgresoXArt.setChecked(true);

            // Either radio change reloads. The handler ignores which button fired and its checked
            // flag, because the load reads the buttons' state itself.
            rbFiltroProgresoXArt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    obtenerResultadosYGraficar();
                }
            });

            rbFiltroProgresoXAgr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    obtenerResultadosYGraficar();
                }
            });

            obtenerResultadosYGraficar();
        }

        this.initToolbar("", this);

    }

    /**
     * Has the signature a layout onClick handler needs; closes the activity.
     */
    public void salir(View view)
    {
        finish();
    }

    /**
     * Rebuilds everything for the current radio choice and progress kind: it picks the query,
     * builds listaProgreso, derives the chart rows, annotates each row for its card, then rebinds
     * the list and redraws the chart. Any exception not caught by an inner block aborts the rest
     * of the load and shows a Toast.
     */
    private void obtenerResultadosYGraficar()
    {

        try
        {

            // Article grouping applies whenever its button is checked; otherwise the agrupación
            // branches run.
            if (rbFiltroProgresoXArt.isChecked())
            {
                tipoFiltro = "PROGRESO_FILTRO_XART";
            }
            else
            {
                tipoFiltro = "PROGRESO_FILTRO_XAGR";
            }

            // A fresh list on each load. The article branches replace it with a query result,
            // while the agrupación branches append header rows and query results to it.
            listaProgreso = new ArrayList<ProgresoVO>();

            if (tipoFiltro.equals("PROGRESO_FILTRO_XART"))
            {
                tipo_filtro = getString(R.string.progreso_articulo);

                // Article grouping: one query per progress kind and no header rows.
                if (tipoProgreso.equals("PROGRESO_BULTOS")) {
                    tipo_valor = getString(R.string.progreso_bultos);
                    listaProgreso = manager.obtenerProgresoBultoPorArticulo();
                }else if (tipoProgreso.equals("PROGRESO_IMPORTE")){
                    tv_Unidades_titulo.setText(getResources().getString(R.string.progreso_total_importe_label));
                    listaProgreso = manager.obtenerProgresoImportePorArticulo();
                    tipo_valor = getString(R.string.progreso_importe);
                }else if (tipoProgreso.equals("PROGRESO_CLIENTES")){
                    tv_Unidades_titulo.setText(getResources().getString(R.string.progreso_total_importe_label));
                    listaProgreso =  manager.obtenerCantidadClientesXarticulos();
                    tipo_valor = getString(R.string.cliente);
                    tv_Unidades_titulo.setText(getResources().getString(R.string.progreso_total_cliente_label));
                    // The count of clients with purchases replaces the caller's first total.
                    tv_Importe_titulo.setText(manager.obtenerCantidadClientesConCompra(false));

                }else{
                    listaProgreso = manager.obtenerProgresoUMPorArticulo();
                    tipo_valor = getString(R.string.progreso_um);
                }

            }
            else
            {
                // Agrupación grouping: each branch reads the filter definitions and builds up to
                // two blocks, each starting with a header row.
                tipo_filtro = getString(R.string.progreso_agrupa);

                //Obtener el progreso por agrupacion
                if (tipoProgreso.equals("PROGRESO_BULTOS")){
                    // The filter definitions name the agrupaciones. With none, no rows are loaded
                    // at all; with one, only the idagr1 block is queried; with two or more, both
                    // idagr1 and idagr2 are queried.
                    List<FiltroDao>listaFiltro = manager.obtenerTodosFiltroDao();
                    String filtroSel1 = "";
                    String filtroSel2 = "";

                    if (!listaFiltro.isEmpty())
                    {
                        filtroSel1 = listaFiltro.get(0).getDescripcion();

                        if (listaFiltro.size()>1)
                        {
                            filtroSel2 = listaFiltro.get(1).getDescripcion();
                        }
                    }

                    if (!listaFiltro.isEmpty())
                    {
                        // The header row opens the idagr1 block; it is a title-flagged ProgresoVO
                        // carrying the upper-cased filter description.
                        ProgresoVO encabezado = obtenerEncabezado(filtroSel1.toUpperCase());
                        listaProgreso.add(encabezado);
                        listaProgreso.addAll(manager.obtenerProgresoBultoPorLineaYAgrupacion("idagr1"));

                        if (listaFiltro.size()>1)
                        {
                            ProgresoVO encabezado2 = obtenerEncabezado(filtroSel2.toUpperCase());
                            listaProgreso.add(encabezado2);
                            listaProgreso.addAll(manager.obtenerProgresoBultoPorLineaYAgrupacion("idagr2"));
                        }

                    }
                    tipo_valor = getString(R.string.progreso_bultos);
                }else   if (tipoProgreso.equals("PROGRESO_CLIENTES")){
                    tv_Unidades_titulo.setText(getResources().getString(R.string.progreso_total_cliente_label));
                    tv_Importe_titulo.setText(manager.obtenerCantidadClientesConCompra(false));
                    tipo_valor = getString(R.string.cliente);

                    List<FiltroDao>listaFiltro = manager.obtenerTodosFiltroDao();
                    String filtroSel1 = "";
                    String filtroSel2 = "";

                    if (!listaFiltro.isEmpty())
                    {
                        filtroSel1 = listaFiltro.get(0).getDescripcion();

                        if (listaFiltro.size()>1)
                        {
                            filtroSel2 = listaFiltro.get(1).getDescripcion();
                        }
                    }

                    if (!listaFiltro.isEmpty())
                    {
                        ProgresoVO encabezado = obtenerEncabezado(filtroSel1.toUpperCase());
                        listaProgreso.add(encabezado);
                        // Client counts by agrupación use argument 1 for the first block and 0 for
                        // the second.
                        listaProgreso.addAll(manager.obtenerCantidadClientesXagrupa(1));

                        if (listaFiltro.size()>1)
                        {
                            ProgresoVO encabezado2 = obtenerEncabezado(filtroSel2.toUpperCase());
                            listaProgreso.add(encabezado2);
                            listaProgreso.addAll(manager.obtenerCantidadClientesXagrupa(0));
                        }

                    }

                }
                else if (tipoProgreso.equals("PROGRESO_IMPORTE")){
                    tv_Unidades_titulo.setText(getResources().getString(R.string.progreso_total_importe_label));
                    List<FiltroDao>listaFiltro = manager.obtenerTodosFiltroDao();
                    String filtroSel1 = "";
                    String filtroSel2 = "";

                    if (!listaFiltro.isEmpty())
                    {
                        filtroSel1 = listaFiltro.get(0).getDescripcion();

                        if (listaFiltro.size()>1)
                        {
                            filtroSel2 = listaFiltro.get(1).getDescripcion();
                        }
                    }

                    if (!listaFiltro.isEmpty())
                    {
                        ProgresoVO encabezado = obtenerEncabezado(filtroSel1.toUpperCase());
                        listaProgreso.add(encabezado);
                        listaProgreso.addAll(manager.obtenerProgresoImportePorLineaYAgrupacion("idagr1"));

                        if (listaFiltro.size()>1)
                        {
                            ProgresoVO encabezado2 = obtenerEncabezado(filtroSel2.toUpperCase());
                            listaProgreso.add(encabezado2);
                            listaProgreso.addAll(manager.obtenerProgresoImportePorLineaYAgrupacion("idagr2"));
                        }

                    }
                    tipo_valor = getString(R.string.progreso_importe);
                }  else if (tipoProgreso.equals("PROGRESO_IMPORTE")){
                    tv_Unidades_titulo.setText(getResources().getString(R.string.progreso_total_importe_label));
                    List<FiltroDao>listaFiltro = manager.obtenerTodosFiltroDao();
                    String filtroSel1 = "";
                    String filtroSel2 = "";

                    if (!listaFiltro.isEmpty())
                    {
                        filtroSel1 = listaFiltro.get(0).getDescripcion();

                        if (listaFiltro.size()>1)
                        {
                            filtroSel2 = listaFiltro.get(1).getDescripcion();
                        }
                    }

                    if (!listaFiltro.isEmpty())
                    {
                        ProgresoVO encabezado = obtenerEncabezado(filtroSel1.toUpperCase());
                        listaProgreso.add(encabezado);
                        listaProgreso.addAll(manager.obtenerCantidadClientesXarticulos());

                        if (listaFiltro.size()>1)
                        {
                            ProgresoVO encabezado2 = obtenerEncabezado(filtroSel2.toUpperCase());
                            listaProgreso.add(encabezado2);
                            listaProgreso.addAll(manager.obtenerProgresoImportePorLineaYAgrupacion("idagr2"));
                        }

                    }
                    tipo_valor = getString(R.string.progreso_importe);
                }  else{
                    // Any other progress kind: unit-of-measure totals by agrupación, laid out in
                    // the same header-and-block form as the bultos branch.
                    manager.obtenerEmpresa();
                    List<FiltroDao>listaFiltro = manager.obtenerTodosFiltroDao();
                    String filtroSel1 = "";
                    String filtroSel2 = "";

                    if (!listaFiltro.isEmpty())
                    {
                        filtroSel1 = listaFiltro.get(0).getDescripcion();

                        if (listaFiltro.size()>1)
                        {
                            filtroSel2 = listaFiltro.get(1).getDescripcion();
                        }
                    }

                    if (!listaFiltro.isEmpty())
                    {
                        ProgresoVO encabezado = obtenerEncabezado(filtroSel1.toUpperCase());
                        listaProgreso.add(encabezado);
                        listaProgreso.addAll(manager.obtenerProgresoUMPorLineaYAgrupacion("idagr1"));

                        if (listaFiltro.size()>1)
                        {
                            ProgresoVO encabezado2 = obtenerEncabezado(filtroSel2.toUpperCase());
                            listaProgreso.add(encabezado2);
                            listaProgreso.addAll(manager.obtenerProgresoUMPorLineaYAgrupacion("idagr2"));
                        }

                    }

                    tipo_valor = getString(R.string.progreso_um);
                }
            }

            // Chart rows are picked from listaProgreso: header rows are dropped, and while
            // seleccionAgr1 is true every other row is kept.
            listaFiltrada = new ArrayList<ProgresoVO>();

            // i counts rows that were not skipped. Only the first row can reach the title check
            // with i at 0, and if it is a title it is still not added.
            int i = 0;
            for (ProgresoVO progreso:listaProgreso) {

                // Titles after the first row are skipped without advancing i.
                if (i != 0 && progreso.isEstitulo()){
                    continue;
                }

                if (!progreso.isEstitulo())
                {
                    //viene sin agrupacion
                    if (progreso.getIdagrupa()==-1)
                    {
                        listaFiltrada.add(progreso);
                    }
                    else {
                        if (seleccionAgr1){
                            listaFiltrada.add(progreso);
                        }

                    }

                }
                i = i+1;
            }

            // Rows are sorted ascending by amount when the measure label contains the importe
            // string, otherwise by quantity; the reverse then puts the largest first.
            if (listaFiltrada.size() > 0) {
                if (tipo_valor.contains(this.getResources().getString(R.string.importe))) {
                    Collections.sort(listaFiltrada, ProgresoVO.COMPARE_BY_VALOR);
                } else {
                    Collections.sort(listaFiltrada, ProgresoVO.COMPARE_BY_CANT);
                }

                //Invertir lista para que muestre de Mayor a Menor
                Collections.reverse(listaFiltrada);
            }

            // Up to six rows become slices. With six or fewer, all are kept; with seven or more,
            // the top five are kept and the rest merge into one Otros row. Example: 9 rows give
            // five slices plus Otros summing ranks 5 to 8.
            int maxItemCard =  5;
            if (listaFiltrada.size() <= 6){
                maxItemCard = listaFiltrada.size();
            }

            List<ProgresoVO> listaFiltrada2 = new ArrayList<ProgresoVO>();
            // Each kept row is tagged with colores[k] according to its rank.
            for (int k=0;k < maxItemCard;k++) {
                ProgresoVO progreso = listaFiltrada.get(k);
                progreso.setcolor(colores[k]);
                listaFiltrada2.add(progreso);

            }

             // Otros aggregates ranks 5 onward. Each row adds to only one sum: valor if present,
             // otherwise cantidad and resto when both are present, otherwise umedida. The sums are
             // independent, so resto is a plain integer total, e.g. rests 3 and 9 give 12.
             if (listaFiltrada.size() > 6){
                 ProgresoVO progreso = new ProgresoVO();
                 float umedida = 0;
                 int cantidad = 0;
                 int resto = 0;
                 float valor = 0;
                 for (int m=5;m < listaFiltrada.size();m++) {

                     if (listaFiltrada.get(m).getValor() != null && !listaFiltrada.get(m).getValor().equals("")){
                         valor += Float.valueOf(listaFiltrada.get(m).getValor());
                     }else
                     {
                         if (listaFiltrada.get(m).getCantidad() != null && !listaFiltrada.get(m).getCantidad().equals("")
                                 && listaFiltrada.get(m).getResto() != null && !listaFiltrada.get(m).getResto().equals("")) {
                             cantidad +=  Integer.valueOf(listaFiltrada.get(m).getCantidad());
                             resto +=  Integer.valueOf(listaFiltrada.get(m).getResto());
                         }else
                         {
                             if (listaFiltrada.get(m).getUmedida() != null){
                                 umedida += Float.valueOf(listaFiltrada.get(m).getUmedida());
                             }
                         }
                     }
                 }

                 // All four fields are stored as strings because setData and the cards parse them
                 // back. Otros has no codigo, so its slice is labelled by description.
                 progreso.setUmedida(String.valueOf(umedida));
                 progreso.setValor(String.valueOf(valor));
                 progreso.setCantidad(String.valueOf(cantidad));
                 progreso.setResto(String.valueOf(resto));
                 progreso.setDescripcion("Otros");
                 listaFiltrada2.add(progreso);
             }

             // From here listaFiltrada is the chart list; listaProgreso is not trimmed.
             listaFiltrada = listaFiltrada2;

            // Running total of amounts, used only in the debug log.
            double totales_acum = 0;

                // Annotates each row of listaProgreso for its card. A failure on one row is caught
                // for that row alone: a Toast and an InfoCard adapter are shown, and the loop
                // moves on to the next row.
                for (ProgresoVO progreso : listaProgreso) {
                    try {
                        if (!progreso.isEstitulo()) {

                            progreso.setTipo_filtro(tipo_filtro);

                            String valor = "";

                            // The card value depends on the measure: an amount as is; bultos as
                            // cantidad and resto joined by a dot, e.g. 3 and 4 give 3.4; clients
                            // as cantidad; otherwise umedida. The parses throw on non-numeric text
                            // and send the row to the per-row catch before its value is stored.
                            if (tipo_valor.equals(getString(R.string.progreso_importe))) {
                                valor = progreso.getValor();
                                totales_acum = totales_acum + Double.valueOf(progreso.getValor());

                                try {
                                    Log.d(TAG, "listaProgreso.lenght:" + listaProgreso.size() + " totalacum:" + totales_acum);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (tipo_valor.equals(getString(R.string.progreso_bultos))) {
                                valor = progreso.getCantidad() + "." + progreso.getResto();
                                int numero_bultos = Integer.valueOf(progreso.getCantidad());
                                int resto_bultos = Integer.valueOf(progreso.getResto());

                                try {
                                    // Looks up the article by codigo. A non-numeric codigo throws
                                    // here and is caught locally, so the row's processing
                                    // continues.
                                    manager.obtenerArticuloxId(Integer.valueOf(progreso.getCodigo()));
                                    Double resto = Double.valueOf(progreso.getResto());
                                    } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (tipo_valor.equals(getString(R.string.cliente))) {
                                valor = progreso.getCantidad();
                                int numero_clientes = Integer.valueOf(progreso.getCantidad());

                            } else {
                                //Unidades
                                valor = progreso.getUmedida();
                                double cantidad = Double.valueOf(progreso.getUmedida());
                            }

                            //Asignar colores por label
                            boolean isTituloSel = false;
                            for (ProgresoVO p : listaFiltrada) {
                                if (p.getDescripcion().equals(progreso.getDescripcion())) {
                                    progreso.setcolor(getResources().getColor(R.color.gray_fafafa));
                                    isTituloSel = true;
                                    break;
                                }
                            }

                            // Rows that are not charted and still have no color get gray_fafafa
                            // when they have no agrupación, or when their agrupación is the
                            // selected one (1 with seleccionAgr1, 2 without). Any other row keeps
                            // color 0 and shows a transparent card.
                            if (!isTituloSel) {
                                if (progreso.getColor() == 0)
                                {
                                    int idagrupa = progreso.getIdagrupa();
                                    if (idagrupa == -1) {
                                        progreso.setcolor(getResources().getColor(R.color.gray_fafafa));
                                    } else {
                                        if (idagrupa == 1 && seleccionAgr1) {
                                            progreso.setcolor(getResources().getColor(R.color.gray_fafafa));
                                        } else if (idagrupa == 2 && !seleccionAgr1) {
                                            progreso.setcolor(getResources().getColor(R.color.gray_fafafa));
                                        }
                                    }

                                }

                            }

                            // Card title is '#' plus codigo plus description, e.g. codigo 125 and
                            // AGUA give '#125 AGUA'; without a codigo the description is used
                            // alone.
                            String codigo_desc =  "#" + progreso.getCodigo() + " " + progreso.getDescripcion() ;
                            if (progreso.getCodigo() == null || progreso.getCodigo().equals("")){
                                codigo_desc = progreso.getDescripcion();
                            }

                            progreso.setDetalle_filtro(codigo_desc);
                            progreso.setValor(valor);
                            // Each row is given a reference to the whole list.
                            progreso.setListaProgreso(listaProgreso);
                        }else{
                            // Header rows get PROGRESO, which the adapter's title branch matches
                            // to hide the icon and show the header text.
                            progreso.setTipo_filtro("PROGRESO");
                        }



                        // Set on header rows and data rows alike.
                        progreso.setTipo_valor(tipo_valor);
                    } catch (Exception e) {
                        e.printStackTrace();
                        List<Integer>lista = new ArrayList<>();
                        lista.add(2);
                        String error = "Error al cargar el artículo. Error" +":" +e.getMessage();
                        InfoCard infoCard = new InfoCard(getApplicationContext(),ProgresoDetalleActivity.this,lista,error);
                        rv.setAdapter(infoCard);
                        rv.invalidate();
                        Toast.makeText(getApplicationContext(),"ERROR" +error,Toast.LENGTH_LONG).show();
                    }
                }
            try {
                if (!tipo_valor.equals(getString(R.string.progreso_importe))) {
                    tipo_valor.equals(getString(R.string.progreso_bultos));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The list shows listaProgreso, header rows included, not the trimmed chart rows.
            adapter_rv = new RVAdapter(listaProgreso);
            rv.setAdapter(null);
            rv.setAdapter(adapter_rv);
            rv.invalidate();

            // Chart errors are caught separately, so the list stays bound even if drawing fails.
            try {
                graficar();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),"Ocurrió un error al procesar los gráficos. Por favor intente nuevamente. Si el error persiste comuniquese con su supervisor.",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Styles the donut chart and loads listaFiltrada into it; it depends on tipo_valor,
     * tipo_filtro and listaFiltrada as left by the last load.
     */
    private void graficar() {
        // Slices are shown as percentages of their total; setData formats them with
        // PercentFormatter.
        mChart.setUsePercentValues(true);
        mChart.getDescription().setEnabled(false);
        mChart.setExtraOffsets(0, 4, 0, 4);
        mChart.setDragDecelerationFrictionCoef(0.95f);

        mChart.setCenterTextTypeface(typeface_regular);
        // The center text is built from the current measure and grouping labels.
        mChart.setCenterText(generateCenterSpannableText());

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(getResources().getColor(R.color.white));

        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);

        // Hole at 58% of the radius, with the translucent ring reaching 61%.
        mChart.setHoleRadius(58f);
        mChart.setTransparentCircleRadius(61f);

        mChart.setDrawCenterText(true);

        mChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(true);

        // add a selection listener
        mChart.setOnChartValueSelectedListener(this);

        // With no chart rows setData is skipped, so any data set by an earlier load stays on the
        // chart.
        if (listaFiltrada.size() > 0) {
            setData(listaFiltrada.size(), 100);
        }

        // Slices animate in over 1400 ms.
        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        // entry label styling
        mChart.setEntryLabelColor(getResources().getColor(R.color.white));
        mChart.setEntryLabelTypeface(typeface_regular);
        mChart.setEntryLabelTextSize(10f);


        // The legend is listed vertically, top-left, outside the chart area.
        Legend l = mChart.getLegend();
        l.setTextSize(8f);


        l.setTextColor(getResources().getColor(R.color.grey_600));
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);

        l.setEnabled(true);
    }

    /**
     * Builds a header row: a title-flagged ProgresoVO whose filtro carries the heading text that
     * the adapter shows.
     */
    private ProgresoVO obtenerEncabezado(String encabezado)
    {
        ProgresoVO progreso = new ProgresoVO();
        progreso.setEstitulo(true);

        progreso.setFiltro(encabezado);
        return progreso;
    }
    /**
     * Fetches the shared DatabaseManager only while manager is null; a failure is logged and
     * manager stays null.
     */
    private void checkDatabaseManager() {
        try {

            if (manager == null) {
                manager = DatabaseManager.getInstance(getApplicationContext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the first count rows of listaFiltrada into slices. The value follows tipo_valor: an
     * amount uses valor, unit of measure uses umedida, anything else parses cantidad and resto
     * joined by a dot. A row matching no branch adds no slice. The label is '#'+codigo when codigo
     * is present, else the description, and the row is attached as entry data.
     */
    private void setData(int count, float range) {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        for (int i = 0; i < count; i++) {

            if (listaFiltrada.get(i).getValor() != null && !listaFiltrada.get(i).getValor().equals("")
                    && tipo_valor.equals(getString(R.string.progreso_importe)))
            {
                entries.add(new PieEntry(Float.valueOf(listaFiltrada.get(i).getValor()), (listaFiltrada.get(i).getCodigo() != null && !listaFiltrada.get(i).getCodigo().equals("")? "#" + listaFiltrada.get(i).getCodigo()  : listaFiltrada.get(i).getDescripcion()) , listaFiltrada.get(i)));
            }
            else if (listaFiltrada.get(i).getUmedida() != null && !listaFiltrada.get(i).getUmedida().equals("")
                    && tipo_valor.equals(getString(R.string.progreso_um)))
            {
                entries.add(new PieEntry(Float.valueOf(listaFiltrada.get(i).getUmedida()), (listaFiltrada.get(i).getCodigo() != null && !listaFiltrada.get(i).getCodigo().equals("")? "#" + listaFiltrada.get(i).getCodigo() : listaFiltrada.get(i).getDescripcion()) , listaFiltrada.get(i)));
            }
            else if (listaFiltrada.get(i).getCantidad() != null && listaFiltrada.get(i).getResto() != null)
            {
                // Example: cantidad 12 and resto 5 give the slice value 12.5.
                entries.add(new PieEntry(Float.valueOf(listaFiltrada.get(i).getCantidad() + "." + listaFiltrada.get(i).getResto()), (listaFiltrada.get(i).getCodigo() != null && !listaFiltrada.get(i).getCodigo().equals("")? "#" + listaFiltrada.get(i).getCodigo() : listaFiltrada.get(i).getDescripcion()), listaFiltrada.get(i)));
            }
        }

        // The data set is labelled with the grouping label.
        PieDataSet dataSet = new PieDataSet(entries, tipo_filtro);
        dataSet.setDrawIcons(false);

        // Value labels sit outside the slices, joined to them by two-part connector lines.
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setValueTextColor(Color.BLACK);

        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        dataSet.setSelectionShift(4f);

        // Colors are applied by slice index and repeat past the end of the list: the five palette
        // colors first, then JOYFUL_COLORS, then holo blue. Because listaFiltrada is sorted
        // largest first, rank decides the color.
        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int c : LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);


        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(10f);
        data.setValueTypeface(typeface_regular);
        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);

        mChart.invalidate();
    }

    /**
     * Center text is 'Ventas', a line break, then '<measure> por <grouping>'. The first 6
     * characters are enlarged 1.7x; from index 6 to the end the text is gray, 0.8x and italic. A
     * normal-style span ends 7 characters before the end. With both labels empty the string is 13
     * characters long, so every index stays in range.
     */
    private SpannableString generateCenterSpannableText() {

        String detalle_progreso_grafico = "Ventas \n" + tipo_valor + " por " + tipo_filtro;

        SpannableString s = new SpannableString(detalle_progreso_grafico);

        try {
            s.setSpan(new RelativeSizeSpan(1.7f), 0, 6, 0);
            s.setSpan(new StyleSpan(Typeface.NORMAL), 6, s.length() - 7, 0);
            s.setSpan(new ForegroundColorSpan(Color.GRAY), 6, s.length(), 0);
            s.setSpan(new RelativeSizeSpan(.8f), 6, s.length(), 0);
            s.setSpan(new StyleSpan(Typeface.ITALIC), 6, s.length(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * Slice tap: the entry's data is the ProgresoVO attached in setData. The Toast shows its
     * description and the raw slice value, not the percentage.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;

        ProgresoVO progresoVO = ((ProgresoVO) e.getData());


        //Tocar por el tooltip

        Toast.makeText(getApplicationContext(), progresoVO.getDescripcion() + " ==> " + ((PieEntry) e).getValue(), Toast.LENGTH_LONG).show();
    }

    /**
     * Clearing a selection needs no action.
     */
    @Override
    public void onNothingSelected() {

    }
    /**
     * Card list adapter over listaProgreso. Header rows and data rows share one card layout and
     * switch which inner block is visible.
     */
    public class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public class CargaViewHolder extends RecyclerView.ViewHolder {
            CardView card_view;
            View grafico_indicador;
            TextView card_progreso_tv_productos,card_progreso_tv_productos_desc;
            TextView card_progreso_tv_total,card_progreso_tv_total_desc;

            LinearLayout card_progreso_ln_main,card_progreso_ln_items,card_progreso_ln_total,card_progreso_ln_main_datos_progreso,card_progreso_ln_titucard_ln_main;
            TextView titucard_tv_contacto_desc;
            ImageView titucard_img_iconcli;


            CargaViewHolder(View itemView) {
                super(itemView);

                card_view = (CardView) itemView.findViewById(R.id.card_view);
                grafico_indicador = itemView.findViewById(R.id.grafico_indicador);
                card_progreso_tv_productos= (TextView) itemView.findViewById(R.id.card_progreso_tv_productos);
                card_progreso_tv_productos_desc= (TextView) itemView.findViewById(R.id.card_progreso_tv_productos_desc);

                card_progreso_tv_total= (TextView) itemView.findViewById(R.id.card_progreso_tv_total);
                card_progreso_tv_total_desc= (TextView) itemView.findViewById(R.id.card_progreso_tv_total_desc);

                card_progreso_ln_main= (LinearLayout) itemView.findViewById(R.id.card_progreso_ln_main);
                card_progreso_ln_items= (LinearLayout) itemView.findViewById(R.id.card_progreso_ln_items);
                card_progreso_ln_total= (LinearLayout) itemView.findViewById(R.id.card_progreso_ln_total);
                card_progreso_ln_main_datos_progreso= (LinearLayout) itemView.findViewById(R.id.card_progreso_ln_main_datos_progreso);
                card_progreso_ln_titucard_ln_main= (LinearLayout) itemView.findViewById(R.id.card_progreso_ln_titucard_ln_main);

                titucard_img_iconcli= (ImageView) itemView.findViewById(R.id.titucard_img_iconcli);
                titucard_tv_contacto_desc= (TextView) itemView.findViewById(R.id.titucard_tv_contacto_desc);


            }
        }

        List<ProgresoVO> lista;
        /**
         * Holds only the most recently created holder.
         */
        CargaViewHolder  pvh;

        RVAdapter(List<ProgresoVO> lista) {
            this.lista = lista;
        }

        @Override
        public CargaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {


            // Inflated against the parent for its layout params but not attached, since
            // RecyclerView attaches item views itself.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_layout_progreso, viewGroup, false);
            pvh = new CargaViewHolder(v);
            return  pvh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder cargaHolder, final int i) {

            try {
                // Enlazar sobre el holder recibido, no sobre el ultimo creado
                CargaViewHolder pvh = (CargaViewHolder) cargaHolder;

                // Color 0 means no color was assigned, which gives a transparent card.
                if (lista.get(i).getColor() != 0) {
                    pvh.card_view.setBackgroundColor(lista.get(i).getColor());
                }
                else
                {
                    pvh.card_view.setBackgroundColor(getResources().getColor(R.color.transparent));
                }

                // Data rows show the detail block: card title, grouping label, measure label and
                // value.
                if (!lista.get(i).isEstitulo()) {

                    pvh.card_progreso_ln_main_datos_progreso.setVisibility(View.VISIBLE);
                    pvh.card_progreso_ln_titucard_ln_main.setVisibility(View.GONE);

                    pvh.card_progreso_tv_productos.setText(lista.get(i).getDetalle_filtro());
                    pvh.card_progreso_tv_productos_desc.setText(lista.get(i).getTipo_filtro());

                    pvh.card_progreso_tv_total_desc.setText(lista.get(i).getTipo_valor());
                    String valor = lista.get(i).getValor();
                    // A null or empty value leaves the total text as it was.
                    if ( valor != null && !valor.equals("")) {
                        pvh.card_progreso_tv_total.setText( valor );
                    }
                } else {
                    pvh.card_progreso_ln_main_datos_progreso.setVisibility(View.GONE);
                    pvh.card_progreso_ln_titucard_ln_main.setVisibility(View.VISIBLE);

                    // Title rows pick their icon and text by tipo_filtro. Rows from this screen
                    // are tagged PROGRESO and show their filtro header text with the icon hidden.
                    // A null tipo_filtro throws and ends in the catch's Toast.
                    if (lista.get(i).getTipo_filtro().equals("CLIENTE")) {
                        pvh.titucard_img_iconcli.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_account_circle_grey_500_24dp));
                        pvh.titucard_tv_contacto_desc.setText("CLIENTE");
                    } else if (lista.get(i).getTipo_filtro().equals("CONTACTO")) {
                        pvh.titucard_img_iconcli.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_contact_phone_white_24dp));
                        pvh.titucard_tv_contacto_desc.setText("CONTACTO");
                    } else if (lista.get(i).getTipo_filtro().equals("PEDIDO") || lista.get(i).getTipo_filtro().equals("MOVIMIENTOS")) {
                        pvh.titucard_img_iconcli.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_shopping_cart_white_24dp));
                        pvh.titucard_tv_contacto_desc.setText("PEDIDO");
                    } else if (lista.get(i).getTipo_filtro().equals("MOTIVO")) {
                        pvh.titucard_img_iconcli.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_remove_shopping_cart_white_24dp));
                        pvh.titucard_tv_contacto_desc.setText("MOTIVO");
                    } else if (lista.get(i).getTipo_filtro().equals("PROGRESO") )  {

                        pvh.titucard_img_iconcli.setVisibility(View.GONE);
                        pvh.titucard_tv_contacto_desc.setText(lista.get(i).getFiltro());
                    }else if (lista.get(i).getTipo_filtro().equals("ANTICIPO") )  {
                        pvh.titucard_img_iconcli.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_attach_money_grey_600_24dp));
                        pvh.titucard_img_iconcli.setColorFilter(new PorterDuffColorFilter(getResources().getColor( R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN));
                        pvh.titucard_tv_contacto_desc.setText("ANTICIPOS" );
                    }else if (lista.get(i).getTipo_filtro().equals("STOCK") )  {
                        pvh.titucard_img_iconcli.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_shopping_cart_white_24dp));
                        pvh.titucard_img_iconcli.setColorFilter(new PorterDuffColorFilter(getResources().getColor( R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN));
                        pvh.titucard_tv_contacto_desc.setText("STOCK DE PRODUCTOS" );
                    }

                    // Every title text is tinted with the primary color, whichever branch matched.
                    pvh.titucard_tv_contacto_desc.setTextColor(getResources().getColor(R.color.colorPrimary));
                }


            }catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(),"ERROR2" + e.getMessage(),Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the list is null.
            int cantidad = 0;
            try
            {
               cantidad = lista.size();
            }catch (Exception e)
            {

            }
           return cantidad;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Every position is its own view type, so a holder is only reused for the same
            // position.
            return position;
        }
    }

}
