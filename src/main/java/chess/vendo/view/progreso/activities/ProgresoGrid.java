/*
 * Fills a TableLayout at run time with rows read from DatabaseManager, in one of two modes picked
 * by two radio buttons: one table of per-article rows, or up to two tables grouped by the first
 * two FiltroDao entries. onCreate wires each button so that, when it becomes checked, it calls
 * refrescaGrilla, which clears main_table and then runs a header builder followed by the matching
 * fill method. The header builders loop over the shared titulos array, so refrescaGrilla points it
 * at the right title set before drawing. Every cell is a TextView built in code with the static
 * OpenSans typeface loaded in onCreate, and each data row alternates between two gray backgrounds
 * and changes color while touched.
 */
package chess.vendo.view.progreso.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.clases.ProgresoGrillaVO;
import chess.vendo.dao.FiltroDao;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.util.Util;

import com.github.mikephil.charting.charts.PieChart;

import java.util.ArrayList;
import java.util.List;

public class ProgresoGrid extends Actividad {

    //Entidades
    private List<ProgresoGrillaVO> listaProgreso;

    /**
     * Loaded from the OpenSans-Regular.ttf asset in onCreate; being static, it is shared by every
     * instance and replaced by each onCreate, and every header and data cell uses it.
     */
    private static Typeface typeface_regular;
    TableLayout main_table;

    /**
     * Titles the header builders loop over; its length sets how many header cells are drawn, and
     * refrescaGrilla points it at titulosGenerales or titulosAgr.
     */
    public String[] titulos;
    /**
     * Six titles, one per cell that fillDatosTabla adds to each row: code, description, value,
     * cantidad, resto and unit.
     */
    public final String[] titulosGenerales = {"#", "Artículo", "$", "Blt.", "Uni.", "UM"};
    /**
     * Five titles, one per cell that fillDatosTablaAgr adds to each row.
     */
    public final String[] titulosAgr = {"Agrupación", "$", "Blt.", "Uni.", "UM"};

    /**
     * Holds the resource id R.color.colorPrimaryDark, not a resolved color value.
     */
    public int color = 0;

    //BroadCastReceiver
    private BroadcastReceiver broadcastReceiver;

    private PieChart mChart;
    private LinearLayout lnGrilla;
    private FrameLayout frameGrafico;

    private Context mContext;

    private TextView tvLabelRecuadro, tvValorTotal, tvMostrarOcultarGraf, tvFiltro;


    //Filtros
    private RadioButton rbFiltroProgresoXArt, rbFiltroProgresoXAgr;
    private String tipo_filtro = "";
    private String tipo_valor = "";
    /**
     * Fetched lazily through checkDatabaseManager; every list the grid shows comes from its
     * queries.
     */
    private DatabaseManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progreso_grid);
        // Fetches the DatabaseManager singleton before any grid is drawn; refrescaGrilla tries
        // again if it is still null.
        checkDatabaseManager();

        // Must load before the first refrescaGrilla, since every TextView it builds sets this
        // typeface.
        typeface_regular = Typeface.createFromAsset(getApplicationContext().getAssets(), "OpenSans-Regular.ttf");

        main_table = (TableLayout) findViewById(R.id.main_table);
        rbFiltroProgresoXArt = (RadioButton) findViewById(R.id.grid_rbFiltroProgresoXArt);
        rbFiltroProgresoXAgr = (RadioButton) findViewById(R.id.grid_rbFiltroProgresoXAgr);

        color = R.color.colorPrimaryDark;
        initToolbar("", ProgresoGrid.this);

        //#######################################################################################################
        // CUANDO ENTRA EL SISTEMA LO HACE POR ARTICULO
        //#######################################################################################################
        rbFiltroProgresoXArt.setChecked(true);
        // The article button is checked before this listener is attached, so that setChecked draws
        // nothing; the explicit refrescaGrilla(true) at the end of onCreate draws the first grid.
        rbFiltroProgresoXArt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Acts only when this button turns checked; a call with false, as when it is
                // unchecked, draws nothing.
                if (isChecked) {
                    refrescaGrilla(true);
                }
            }
        });
        rbFiltroProgresoXAgr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    refrescaGrilla(false);
                }
            }
        });

        // Draws the initial per-article grid, matching the button checked above.
        refrescaGrilla(true);
    }

    private void refrescaGrilla(final boolean esporarticulo) {
        // manager can still be null here if the fetch in onCreate threw, so the fetch is retried.
        if (manager == null) {
            checkDatabaseManager();
        }
        // All builders below only append to main_table, so without this clear a mode switch would
        // stack the new tables under the old rows.
        main_table.removeAllViews();
        // Measured once per refresh and handed to every header and fill call.
        int screenOrientation = getScreenOrientation();

        if (esporarticulo) {
            //SI ES POR ARTICULO
            listaProgreso = manager.obtenerProgresoGrillaImportePorArticulo();

            // titulos decides which column titles the header methods draw, so it must be set
            // before creaCabeceraTabla runs.
            titulos = titulosGenerales;

            // The header must be added before the fill, because addView appends and the titles
            // must be the first row.
            creaCabeceraTabla(screenOrientation);
            fillDatosTabla(screenOrientation, listaProgreso);
        } else {
            //POR AGRUPACION: una tabla por cada uno de los dos primeros filtros
            List<FiltroDao> agrupaciones = manager.obtenerTodosFiltroDao();
            String nombreFiltro1 = "";
            String nombreFiltro2 = "";

            // Guards the reads: an empty list leaves both names "", a single entry leaves the
            // second "". With three or more filters only the first two are shown.
            if (!agrupaciones.isEmpty()) {
                nombreFiltro1 = agrupaciones.get(0).getDescripcion();
                if (agrupaciones.size() > 1) {
                    nombreFiltro2 = agrupaciones.get(1).getDescripcion();
                }
            }
            //ARMAR ENCABEZADOS DE LOS FILTROS.
            ProgresoGrillaVO filtro1 = obtenerEncabezado(nombreFiltro1);
            ProgresoGrillaVO filtro2 = obtenerEncabezado(nombreFiltro2);

            // An empty name skips that table entirely, so zero, one or two grouped tables are
            // drawn.
            if (!nombreFiltro1.equals("")) {
                // titulos is assigned only in this branch, and the second table's header below
                // reads it too.
                titulos = titulosAgr;
                listaProgreso = new ArrayList<ProgresoGrillaVO>();

                creaCabeceraTablaAgr(screenOrientation, filtro1);
                // The first grouped table takes its rows from the query keyed "idagr1"; the second
                // uses "idagr2".
                listaProgreso.addAll(manager.obtenerProgresoImporteBultoPorLineaYAgrupacion("idagr1"));
                fillDatosTablaAgr(screenOrientation, listaProgreso);
            }
            // The second table is appended below the first in the same main_table, with its own
            // title, header row and data rows.
            if (!nombreFiltro2.equals("")) {
                listaProgreso = new ArrayList<ProgresoGrillaVO>();

                creaCabeceraTablaAgr(screenOrientation, filtro2);
                listaProgreso.addAll(manager.obtenerProgresoImporteBultoPorLineaYAgrupacion("idagr2"));
                fillDatosTablaAgr(screenOrientation, listaProgreso);
            }
        }
    }

    /**
     * Wraps a filter name in a ProgresoGrillaVO marked as a title; creaCabeceraTablaAgr reads only
     * its getFiltro value.
     */
    private ProgresoGrillaVO obtenerEncabezado(final String nombre) {
        ProgresoGrillaVO p = new ProgresoGrillaVO();
        p.setEstitulo(true);
        p.setFiltro(nombre);
        return p;
    }

    /**
     * Ends the activity with finish(); the View parameter is not read.
     */
    public void salir(View v) {
        finish();
    }


    /**
     * Adds nothing to the superclass; the grid is drawn only from onCreate and from the radio
     * button listeners.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Compares the default display's width and height: 1080x1920 gives ORIENTATION_PORTRAIT,
     * 1920x1080 gives ORIENTATION_LANDSCAPE, and a square display also counts as landscape.
     */
    public int getScreenOrientation() {
        Display getOrient = getWindowManager().getDefaultDisplay();
        int orientation;
        if (getOrient.getWidth() < getOrient.getHeight()) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        return orientation;
    }

    /**
     * Creamos la cabecera de la tabla
     */
    private void creaCabeceraTabla(int orientacion) {
        TextView searchTerm = null;
        TableRow tbrow0 = new TableRow(this);
        tbrow0.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // One header cell per entry in titulos; in article mode that is six cells: #, Artículo, $,
        // Blt., Uni., UM.
        for (int i = 0; i < titulos.length; i++) {
            searchTerm = new TextView(this);
            searchTerm.setText(titulos[i]);
            searchTerm.setTextColor(Color.WHITE);
            searchTerm.setTextSize(16);
            searchTerm.setSingleLine(true);
            searchTerm.setPadding(10, 10, 10, 10);
            searchTerm.setTypeface(typeface_regular);
            // Width 0 with a weight splits the row by weight: the Artículo column gets 3 and the
            // rest 1 each, so with six titles it takes 3 of 8 parts.
            if (i == 1) {
                searchTerm.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3));
            } else {
                searchTerm.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }

            searchTerm.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark3));
            // The two text columns start-aligned and the numeric ones end-aligned, matching how
            // fillDatosTabla aligns its cells.
            if (i == 0 || i == 1) {
                searchTerm.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            } else {
                searchTerm.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            }
            tbrow0.addView(searchTerm);
        }
        // Appended at the current end of main_table, so it lands on top only because
        // refrescaGrilla cleared the table first.
        main_table.addView(tbrow0, new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Gets the DatabaseManager singleton once; if getInstance throws, the exception is only
     * printed and manager stays null.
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
     * Builds one row per item in the column order of titulosAgr: description (weight 2), importe,
     * cantidad, resto, unidad de medida (weight 1 each). The whole loop sits in one try, so a null
     * description or an importe that is not a number ends the fill at that row; rows
     * already added stay on screen.
     */
    void fillDatosTablaAgr(int orientacion, List<ProgresoGrillaVO> listap) {
        try {
            TextView searchTerm = null;
            for (int i = 0; i < listap.size(); i++) {

                // trim throws on a null description, which the outer catch turns into the end of
                // the fill.
                String vdescripcion = listap.get(i).getDescripcion().trim();
                String vimporte = listap.get(i).getImporte();
                String vcantidad = listap.get(i).getCantidad();
                // A null resto or unit shows as an empty cell instead of stopping the fill.
                String vresto = listap.get(i).getResto() != null ?
                        listap.get(i).getResto() :
                        "";

                String unidadmedida = listap.get(i).getUnidadmedida() != null ?
                        listap.get(i).getUnidadmedida() :
                        "";

                final TableRow tbrow = new TableRow(this);
                // Ids run from 0 in each call, so the two grouped tables reuse the same row ids.
                tbrow.setId(i);

                // Returning true consumes the press: ACTION_DOWN paints gray_fafafa and ACTION_UP
                // paints transparent; any other action returns false.
                tbrow.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                TableRow row_temp = (TableRow) view;
                                tbrow.setBackgroundColor(getResources().getColor(R.color.gray_fafafa));
                                return true;
                            }
                            case MotionEvent.ACTION_UP: {
                                tbrow.setBackgroundColor(getResources().getColor(R.color.transparent));
                                return true;
                            }
                        }
                        return false;
                    }
                });

                // Stripes by index: rows 0, 2, 4 get gray_fafafa and rows 1, 3, 5 get gray_cacaca.
                if (i % 2 != 0) {
                    tbrow.setBackgroundColor(getResources().getColor(R.color.gray_cacaca));
                } else {
                    tbrow.setBackgroundColor(getResources().getColor(R.color.gray_fafafa));
                }

                //ARTICULO, DESCRICION ART/FILTRO
                searchTerm = new TextView(this);
                searchTerm.setText(vdescripcion.toString());
                searchTerm.setTextSize(11);
                searchTerm.setPadding(5, 0, 0, 0);
                searchTerm.setSingleLine(true);
                searchTerm.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                searchTerm.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                searchTerm.setTypeface(typeface_regular);
                searchTerm.setLayoutParams(new TableRow.LayoutParams(0, 80, 2));
                tbrow.addView(searchTerm);

                //IMPORTE
                searchTerm = new TextView(this);
                // The importe string is parsed to double and formatted by
                // Util.redondear2dec_double_a_string; null or non-numeric text throws here.
                searchTerm.setText(Util.redondear2dec_double_a_string(Double.parseDouble(vimporte.toString())));
                searchTerm.setTextSize(10);
                searchTerm.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                searchTerm.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                searchTerm.setTypeface(typeface_regular);
                searchTerm.setLayoutParams(new TableRow.LayoutParams(0, 85, 1));
                tbrow.addView(searchTerm);

                //CANTIDAD
                searchTerm = new TextView(this);
                searchTerm.setText(vcantidad.toString());
                searchTerm.setTextSize(11);
                searchTerm.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                searchTerm.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                searchTerm.setTypeface(typeface_regular);
                searchTerm.setLayoutParams(new TableRow.LayoutParams(0, 80, 1));
                tbrow.addView(searchTerm);

                //RESTO
                searchTerm = new TextView(this);
                searchTerm.setText(vresto.toString());
                searchTerm.setTextSize(11);
                searchTerm.setPadding(0, 0, 5, 0);
                searchTerm.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                searchTerm.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                searchTerm.setTypeface(typeface_regular);
                searchTerm.setLayoutParams(new TableRow.LayoutParams(0, 80, 1));
                tbrow.addView(searchTerm);

                //UNIDAD DE MEDIDA
                searchTerm = new TextView(this);
                searchTerm.setText(unidadmedida.toString());
                searchTerm.setTextSize(11);
                searchTerm.setPadding(0, 0, 5, 0);
                searchTerm.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                searchTerm.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                searchTerm.setTypeface(typeface_regular);
                searchTerm.setLayoutParams(new TableRow.LayoutParams(0, 80, 1));
                tbrow.addView(searchTerm);

                TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 80);
                trParams.setMargins(10, 10, 10, 10);
                tbrow.setLayoutParams(trParams);

                main_table.addView(tbrow, new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 80));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds two rows to main_table: a full-width title with the filter name, then a row of column
     * titles from titulos.
     */
    private void creaCabeceraTablaAgr(int orientacion, ProgresoGrillaVO filtro) {
        TextView searchTerm = null;
        TableRow tbrow0 = new TableRow(this);
        tbrow0.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //DESCRICPCIÓN DE LA AGRUPACIÓN O NOMBRE DEL FILTRO
        searchTerm = new TextView(this);
        // Filled by obtenerEncabezado from the first or second FiltroDao description.
        String filtroDescripcion = filtro.getFiltro();
        searchTerm.setText(filtroDescripcion);
        searchTerm.setTextColor(Color.WHITE);
        searchTerm.setTextSize(20);
        searchTerm.setSingleLine(true);
        searchTerm.setPadding(10, 10, 10, 10);
        searchTerm.setTypeface(typeface_regular);
        searchTerm.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
        searchTerm.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark3));
        searchTerm.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // Added straight to the TableLayout, not inside a TableRow, so it spans the full table
        // width as a single row.
        main_table.addView(searchTerm, new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

        // Five cells in grouped mode; the Agrupación column has weight 3 and each number column
        // weight 1.
        for (int i = 0; i < titulos.length; i++) {
            searchTerm = new TextView(this);
            searchTerm.setText(titulos[i]);
            searchTerm.setTextColor(Color.WHITE);
            searchTerm.setTextSize(16);
            searchTerm.setSingleLine(true);
            searchTerm.setPadding(10, 10, 10, 10);
            searchTerm.setTypeface(typeface_regular);
            // Only the first column is start-aligned here, because grouped rows have a single text
            // column.
            if (i == 0) {
                searchTerm.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3));
            } else {
                searchTerm.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }

            searchTerm.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark3));
            if (i == 0) {
                searchTerm.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            } else {
                searchTerm.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            }
            tbrow0.addView(searchTerm);
        }
        main_table.addView(tbrow0, new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds one row per article in the column order of titulosGenerales. The whole loop sits in
     * one try, so a null description or cantidad, or a valor that is not a number, ends the fill
     * at that row and leaves earlier rows on screen.
     */
    void fillDatosTabla(int orientacion, List<ProgresoGrillaVO> listap) {
        try {

            TextView searchTerm = null;
            for (int i = 0; i < listap.size(); i++) {

                String vcod = listap.get(i).getCod();
                String vdescripcion = listap.get(i).getDescripcion().trim();
                // The money column reads getValor, while the grouped fill reads getImporte.
                String vimporte = listap.get(i).getValor();//valor
                String vcantidad = listap.get(i).getCantidad();
                String vresto = listap.get(i).getResto();
                String vunidadMedida = "";

                // A null resto or unit becomes an empty string so the toString calls below do not
                // throw.
                vresto = vresto != null ?
                        listap.get(i).getResto() :
                        "";

                vunidadMedida = listap.get(i).getUnidadmedida() != null ?
                        listap.get(i).getUnidadmedida() :
                        "";

                final TableRow tbrow = new TableRow(this);
                tbrow.setId(i);

                tbrow.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                TableRow row_temp = (TableRow) view;
                                tbrow.setBackgroundColor(getResources().getColor(R.color.gray_fafafa));
                                return true;
                            }
                            case MotionEvent.ACTION_UP: {
                                tbrow.setBackgroundColor(getResources().getColor(R.color.transparent));
                                return true;
                            }
                        }
                        return false;
                    }
                });

                if (i % 2 != 0) {
                    tbrow.setBackgroundColor(getResources().getColor(R.color.gray_cacaca));
                } else {
                    tbrow.setBackgroundColor(getResources().getColor(R.color.gray_fafafa));
                }

                //CODIGO DEL ARTICULO
                searchTerm = new TextView(this);
                // The code cell is the only cell without setSingleLine, so a long code can wrap
                // inside its column.
                searchTerm.setText(vcod);
                searchTerm.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                searchTerm.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                searchTerm.setTextSize(11);
                searchTerm.setPadding(5, 0, 0, 0);
                searchTerm.setTypeface(typeface_regular);
                searchTerm.setLayoutParams(new TableRow.LayoutParams(0, 80, 1));
                tbrow.addView(searchTerm);

                //DESCRIPCION DEL ARTICULO.
                searchTerm = new TextView(this);
                searchTerm.setText(vdescripcion.toString());
                searchTerm.setTextSize(11);
                searchTerm.setSingleLine(true);
                searchTerm.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                searchTerm.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                searchTerm.setTypeface(typeface_regular);
                // Description weight 2.5 against 1, 2, 1, 1, 1 for the others: out of 8.5 parts it
                // takes 2.5 and the value column 2.
                searchTerm.setLayoutParams(new TableRow.LayoutParams(0, 80, 2.5f));
                tbrow.addView(searchTerm);

                //VALOR
                searchTerm = new TextView(this);
                // Parsing throws on null or non-numeric valor text, ending the fill at this row.
                searchTerm.setText(Util.redondear2dec_double_a_string(Double.parseDouble(vimporte.toString())));
                searchTerm.setTextSize(11);
                searchTerm.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                searchTerm.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                searchTerm.setTypeface(typeface_regular);
                searchTerm.setLayoutParams(new TableRow.LayoutParams(0, 85, 2));
                tbrow.addView(searchTerm);

                //CANTIDAD
                searchTerm = new TextView(this);
                searchTerm.setText(vcantidad.toString());
                searchTerm.setTextSize(11);
                searchTerm.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                searchTerm.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                searchTerm.setTypeface(typeface_regular);
                searchTerm.setLayoutParams(new TableRow.LayoutParams(0, 80, 1));
                tbrow.addView(searchTerm);

                //RESTO
                searchTerm = new TextView(this);
                searchTerm.setText(vresto.toString());
                searchTerm.setTextSize(11);
                searchTerm.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                searchTerm.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                searchTerm.setTypeface(typeface_regular);
                searchTerm.setPadding(0, 0, 5, 0);
                searchTerm.setLayoutParams(new TableRow.LayoutParams(0, 80, 1));
                tbrow.addView(searchTerm);

                //UNIDAD DE MEDIDA
                searchTerm = new TextView(this);
                searchTerm.setText(vunidadMedida.toString());
                searchTerm.setTextSize(11);
                searchTerm.setPadding(0, 0, 5, 0);
                searchTerm.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                searchTerm.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                searchTerm.setTypeface(typeface_regular);
                searchTerm.setLayoutParams(new TableRow.LayoutParams(0, 80, 1));
                tbrow.addView(searchTerm);

                TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 80);
                trParams.setMargins(10, 10, 10, 10);
                tbrow.setLayoutParams(trParams);

                // Each row is appended under the header that creaCabeceraTabla added, in list
                // order.
                main_table.addView(tbrow, new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 80));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
