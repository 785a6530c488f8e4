/*
 * Seeds the shared test data with grouping and range-target details and then drives the route
 * progress screen into three sub-screens, reading their texts. Setup replaces the two base
 * articles with copies that carry brand, business, hectolitres and two grouping codes, then stores
 * business and brand names, two filters with their groupings, range targets for clients 2001 and
 * 2002, and two confirmed orders. The first test follows smart selling, the grid by article and by
 * grouping, and the progress list. The second test adds a line of loose units and reads the last
 * progress row. The teardown stops the test server after each test.
 */
package chess.vendo.view.progreso;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.AgrupacionFiltroDao;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.FiltroDao;
import chess.vendo.dao.GamaDao;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.MarcaDao;
import chess.vendo.dao.NegocioDao;
import chess.vendo.view.cliente.activities.ProgresoVentaInteligente;
import chess.vendo.view.progreso.activities.AvanceRuta;
import chess.vendo.view.progreso.activities.ProgresoDeRuta;
import chess.vendo.view.progreso.activities.ProgresoGrid;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The route progress opens smart selling (range targets per client), the
 * grid by article and the progress by line, brand and product, each with the totals of the
 * stored orders.
 */
@RunWith(RobolectricTestRunner.class)
public class AvanceVentasTest {

    /**
     * Rebuilt before every test, so each test starts from an empty database and a new server.
     */
    private DatosProgreso datos;

    @Before
    public void guardarPedidosYObjetivos() throws Exception {
        datos = new DatosProgreso();
        Gson gson = new Gson();
        // Table code 0 recreates the articles' table empty, so these two replace the constructor's
        // plain #10 and #20 rather than adding to them.
        Articulo agua = DatosProgreso.articulo(10, "AGUA MINERAL 500", 12);
        agua.setMarca("A");
        agua.setNegocio("1");
        // Hectolitres count per box: the progress list expects 3 boxes of #10 to give 3 × 0.06 =
        // 0.18.
        agua.setHectolitro("0.06");
        // idagr1 links to filter 1 (RUBRO) and idagr2 to filter 2 (MARCA), and these codes match
        // the AgrupacionFiltroDao rows stored below.
        agua.setIdagr1("R1");
        agua.setIdagr2("M1");
        Articulo cola = DatosProgreso.articulo(20, "GASEOSA COLA 1500", 6);
        cola.setMarca("B");
        cola.setNegocio("1");
        cola.setHectolitro("0.09");
        cola.setIdagr1("R1");
        cola.setIdagr2("M2");
        datos.guardar(0, agua, cola);
        // Gson fills the DAOs straight from JSON field names. Business 2 has no articles, so its
        // progress row is expected to read 0.00.
        datos.guardar(-1, gson.fromJson("{\"negocio\":\"1\",\"descripcion\":\"BEBIDAS\"}", NegocioDao.class),
                gson.fromJson("{\"negocio\":\"2\",\"descripcion\":\"SNACKS\"}", NegocioDao.class),
                gson.fromJson("{\"marca\":\"A\",\"negocio\":\"1\",\"dsmarca\":\"MARCA AGUA\"}", MarcaDao.class),
                gson.fromJson("{\"marca\":\"B\",\"negocio\":\"1\",\"dsmarca\":\"MARCA COLA\"}", MarcaDao.class));
        datos.guardar(-1, new FiltroDao("1", "RUBRO"), new FiltroDao("2", "MARCA"), new AgrupacionFiltroDao("1", "R1", "BEBIDAS"),
                new AgrupacionFiltroDao("2", "M1", "SIERRA"), new AgrupacionFiltroDao("2", "M2", "COLA"));
        // 2001 targets two articles (10 and 30) and orders one; 2002 already met its only article.
        datos.guardar(-1, gama("2001", 10, false, 2), gama("2001", 30, false, 2), gama("2002", 20, true, 1));
        // Totals that follow: #10 has 2 + 1 = 3 boxes for 3 × 120 = 360, and #20 has 1 box for
        // 300.
        datos.pedido("2001", 1, new int[]{10, 2}, new int[]{20, 1});
        datos.pedido("2002", 1, new int[]{10, 1});
    }

    @After
    public void detener() {
        datos.detener();
    }

    /**
     * Builds one range-target row for a client and article, with the met flag and original count
     * stored as given.
     */
    private static GamaDao gama(String cli, int art, boolean cumplido, int original) {
        GamaDao g = new GamaDao();
        g.setIdcliente(cli);
        g.setIdarticulo(art);
        g.setCumplido(cumplido);
        g.setOriginal(original);
        return g;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /** The texts of a row's cells, separated by "|". */
    private static String celdas(ViewGroup fila) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fila.getChildCount(); i++) {
            // Puts the separator only before the second and later cells, giving for example
            // "10|AGUA MINERAL 500|360.00|3|0|0.0".
            sb.append(i > 0 ? "|" : "").append(((TextView) fila.getChildAt(i)).getText());
        }
        return sb.toString();
    }

    /** What each row of the clients list shows: the code and the percentage met. */
    private static List<String> filas(RecyclerView lista) {
        List<String> filas = new ArrayList<>();
        RecyclerView.Adapter adaptador = lista.getAdapter();
        for (int i = 0; i < adaptador.getItemCount(); i++) {
            // Creates and binds a holder for each adapter position instead of reading laid-out
            // children, so rows outside the visible area are read too.
            RecyclerView.ViewHolder fila = adaptador.createViewHolder(lista, adaptador.getItemViewType(i));
            adaptador.bindViewHolder(fila, i);
            filas.add(texto(fila.itemView, R.id.tv_itemclienteventa_cli) + " " + texto(fila.itemView, R.id.tv_itemclienteventa_porcentaje));
        }
        return filas;
    }

    @Test
    public void progresoDeRutaAbreVentaInteligenteGrillaYAvance() throws Exception {
        ProgresoDeRuta progreso = Robolectric.buildActivity(ProgresoDeRuta.class).setup().get();
        assertEquals(View.VISIBLE, progreso.findViewById(R.id.ln_progreso_ventainteligente).getVisibility());

        progreso.findViewById(R.id.ln_progreso_ventainteligente).performClick();
        // Builds the screen from the Intent the click started, and fails if a different screen was
        // opened.
        ProgresoVentaInteligente inteligente = DatosProgreso.abrir(progreso, ProgresoVentaInteligente.class).get();
        View vi = inteligente.getWindow().getDecorView();
        // One of the two target clients is met (2002 by its stored flag). Two of the three target
        // articles count: #10 ordered by 2001 and the met #20 of 2002.
        assertEquals("1", texto(vi, R.id.tv_avance_clientes_progreso));
        assertEquals("2", texto(vi, R.id.tv_avance_clientes_objetivo));
        assertEquals("2", texto(vi, R.id.tv_avance_articulos_progreso));
        assertEquals("3", texto(vi, R.id.tv_avance_articulos_progreso_objetivo));
        RecyclerView clientes = inteligente.findViewById(R.id.rv);
        // The list is expected with the fully met client first: 2002 at 100 and 2001 with one of
        // its two articles.
        assertEquals(List.of("#2002 %100", "#2001 %50"), filas(clientes));

        progreso.findViewById(R.id.ln_ver_progreso_forma_grilla).performClick();
        ProgresoGrid grilla = DatosProgreso.abrir(progreso, ProgresoGrid.class).get();
        TableLayout tabla = grilla.findViewById(R.id.main_table);
        // A header row plus one row for each ordered article.
        assertEquals(3, tabla.getChildCount());
        assertEquals("#|Artículo|$|Blt.|Uni.|UM", celdas((TableRow) tabla.getChildAt(0)));
        assertEquals("10|AGUA MINERAL 500|360.00|3|0|0.0", celdas((TableRow) tabla.getChildAt(1)));
        assertEquals("20|GASEOSA COLA 1500|300.00|1|0|0.0", celdas((TableRow) tabla.getChildAt(2)));
        // By grouping, typed lines (no grouping of their own) count under their article's groupings.
        grilla.findViewById(R.id.grid_rbFiltroProgresoXAgr).performClick();
        List<String> agrupadas = new ArrayList<>();
        for (int i = 0; i < tabla.getChildCount(); i++) {
            View fila = tabla.getChildAt(i);
            agrupadas.add(fila instanceof TableRow ? celdas((TableRow) fila) : ((TextView) fila).getText().toString());
        }
        // BEBIDAS joins both articles under R1: 360 + 300 = 660 and 3 + 1 = 4 boxes.
        assertEquals(List.of("RUBRO", "Agrupación|$|Blt.|Uni.|UM", "BEBIDAS|660.00|4|0|0.0",
                "MARCA", "Agrupación|$|Blt.|Uni.|UM", "SIERRA|360.00|3|0|0.0", "COLA|300.00|1|0|0.0"), agrupadas);

        progreso.findViewById(R.id.avanceContainer).performClick();
        AvanceRuta avance = DatosProgreso.abrir(progreso, AvanceRuta.class).get();
        // The list is filled in the background, so rows are read only after ln_actualiza is
        // hidden.
        DatosProgreso.esperar(() -> avance.findViewById(R.id.ln_actualiza).getVisibility() == View.GONE);
        ListView lista = avance.findViewById(R.id.lv_avance);
        List<String> renglones = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            View fila = lista.getAdapter().getView(i, null, lista);
            // Section rows show only the main title; data rows give the name, boxes and
            // hectolitres.
            renglones.add(fila.findViewById(R.id.ln_title_main).getVisibility() == View.VISIBLE
                    ? texto(fila, R.id.txt_title_main)
                    : texto(fila, R.id.txt_title) + " " + texto(fila, R.id.txt_blt) + " " + texto(fila, R.id.txt_hl));
        }
        // BEBIDAS hectolitres are 0.18 + 0.09 = 0.27, from 3 × 0.06 and 1 × 0.09.
        assertEquals(List.of("RUBRO", "BEBIDAS 4.00 0.27", "SNACKS 0.00 0.00",
                "MARCA", "MARCA AGUA 3.00 0.18", "MARCA COLA 1.00 0.09",
                "PRODUCTO", "AGUA MINERAL 500 3.00 0.18", "GASEOSA COLA 1500 1.00 0.09"), renglones);
    }

    /** Loose units show as the two digits after the boxes: 1 box and 5 units read 1.05. */
    @Test
    public void avanceMuestraLasUnidadesSueltasConDosCifras() throws Exception {
        LineaPedido sueltas = new LineaPedido();
        // The header for 2003 is stored with no lines; this line is then added to it with no boxes
        // and 5 units.
        sueltas.setCodigoCabecera(datos.pedido("2003", 1).getId());
        sueltas.setCodigo(20);
        sueltas.setResto(5);
        datos.manager.agregarLineaPedido(sueltas);
        ProgresoDeRuta progreso = Robolectric.buildActivity(ProgresoDeRuta.class).setup().get();
        progreso.findViewById(R.id.avanceContainer).performClick();
        AvanceRuta avance = DatosProgreso.abrir(progreso, AvanceRuta.class).get();
        DatosProgreso.esperar(() -> avance.findViewById(R.id.ln_actualiza).getVisibility() == View.GONE);
        ListView lista = avance.findViewById(R.id.lv_avance);
        // The last row of the list is the product row for #20. It joins 2001's 1 box with these 5
        // units, which stay below the 6 units per box.
        View cola = lista.getAdapter().getView(lista.getAdapter().getCount() - 1, null, lista);
        assertEquals("GASEOSA COLA 1500", texto(cola, R.id.txt_title));
        assertEquals("1.05", texto(cola, R.id.txt_blt));
    }
}
