/*
 * Tests the client's alerts list and the detail screen each of its rows opens. The fixture is
 * DatosPlanUnico plus rows stored in preparar: three businesses, two brands of business 1,
 * coverage of brand M1 for client 2001, a priority-1 action linked to the client, and one loaned
 * item. Rows are read by inflating them straight from the adapter with getView. tocar clicks a
 * row, checks the started intent's target and client, and builds that screen. The other tests add
 * their own data: a bonus for an article that is not stored, 120 coverage rows, and an unknown
 * client.
 */
package chess.vendo.view.planunico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import chess.vendo.R;
import chess.vendo.dao.AccionesCliente;
import chess.vendo.dao.AccionesDao;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.CoberturaDao;
import chess.vendo.dao.Comodatos;
import chess.vendo.dao.DetalleBonificacionesDao;
import chess.vendo.dao.MarcaDao;
import chess.vendo.dao.NegocioDao;
import chess.vendo.view.planunico.activities.Acciones;
import chess.vendo.view.planunico.activities.Bonificaciones;
import chess.vendo.view.planunico.activities.DetalleCobertura;
import chess.vendo.view.planunico.activities.DevolucionSalida;
import chess.vendo.view.planunico.activities.Inversiones;
import chess.vendo.view.planunico.activities.ListaAlerts;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The client's commercial details from the menu (alerts): the brand coverage of its
 * businesses, its actions by priority and what it holds on loan, each opened from its row.
 */
@RunWith(RobolectricTestRunner.class)
public class ListaAlertsTest {
    private DatosPlanUnico datos;

    @Before
    public void preparar() throws Exception {
        datos = new DatosPlanUnico();
        // Gson fills the entities from JSON, setting only the fields the screens read.
        Gson gson = new Gson();
        datos.guardar(gson.fromJson("{\"negocio\":\"1\",\"abreviatura\":\"BEB\"}", NegocioDao.class));
        datos.guardar(gson.fromJson("{\"negocio\":\"2\",\"abreviatura\":\"ALI\"}", NegocioDao.class));
        datos.guardar(gson.fromJson("{\"negocio\":\"3\",\"abreviatura\":\"LIM\"}", NegocioDao.class));
        datos.guardar(gson.fromJson("{\"marca\":\"M1\",\"negocio\":\"1\",\"dsmarca\":\"COLA\"}", MarcaDao.class));
        datos.guardar(gson.fromJson("{\"marca\":\"M2\",\"negocio\":\"1\",\"dsmarca\":\"AGUA\"}", MarcaDao.class));
        CoberturaDao cobertura = new CoberturaDao();
        cobertura.setIdcliente("2001");
        cobertura.setNegocio("1");
        cobertura.setMarca("M1");
        datos.guardar(cobertura);
        // 50 is the promo code that the client's AccionesCliente row points to through
        // setCodpromo(50) below.
        AccionesDao accion = new AccionesDao(1, 50, "2X1 GASEOSAS", "EXHIBIR");
        accion.setPrioridad(1);
        datos.guardar(accion);
        AccionesCliente delCliente = new AccionesCliente();
        delCliente.setIdcliente("2001");
        delCliente.setCodpromo(50);
        // as the sync stores it (table ttAccionesCliente, code 39)
        datos.manager.creaListaEntidades(39, Arrays.asList(delCliente), datos.app);
        // Loan code 500 appears again as "#500" on the investments screen.
        datos.guardar(gson.fromJson("{\"cli\":\"2001\",\"cod\":500,\"descripcion\":\"HELADERA\",\"cant\":1}", Comodatos.class));
    }

    @After
    public void terminar() {
        datos.detener();
    }

    @Test
    public void cadaAlertaAbreSuDetalleConLoDelCliente() throws Exception {
        Intent intent = new Intent(datos.app, ListaAlerts.class).putExtra("IDCLIENTE_SELECCIONADO", "2001");
        ListaAlerts alertas = Robolectric.buildActivity(ListaAlerts.class, intent).setup().get();
        ListView lista = alertas.findViewById(R.id.lista);
        // Client 2001 gets five alert rows. Row 0 is coverage, shown as the business abbreviation
        // followed by the count of covered brands: BEB with M1 alone gives "BEB1".
        assertEquals(5, lista.getAdapter().getCount());
        assertEquals("BEB1", texto(lista.getAdapter().getView(0, null, lista), R.id.tv_alerta1));

        // The coverage detail lists only the covered brand COLA, not the stored but uncovered
        // AGUA.
        DetalleCobertura cobertura = tocar(alertas, lista, 0, DetalleCobertura.class);
        ListView marcas = cobertura.findViewById(R.id.lv_detalle);
        assertEquals(1, marcas.getAdapter().getCount());
        assertEquals("COLA", texto(marcas.getAdapter().getView(0, null, marcas), R.id.tv_title));

        // Row 2 opens the actions screen, which has two list rows; the stored action is at
        // position 1.
        Acciones acciones = tocar(alertas, lista, 2, Acciones.class);
        ListView filas = acciones.findViewById(R.id.listAcciones);
        assertEquals(2, filas.getAdapter().getCount());
        assertEquals("2X1 GASEOSAS", texto(filas.getAdapter().getView(1, null, filas), R.id.tv_descripcion));

        // Row 3 opens the loans screen and row 4 the investments screen, and both show the single
        // loaned item.
        DevolucionSalida comodatos = tocar(alertas, lista, 3, DevolucionSalida.class);
        ListView enComodato = comodatos.findViewById(R.id.listaComodatos);
        assertEquals("HELADERA", texto(enComodato.getAdapter().getView(0, null, enComodato), R.id.product_description));

        Inversiones inversiones = tocar(alertas, lista, 4, Inversiones.class);
        ListView invertido = inversiones.findViewById(R.id.lista);
        assertEquals("#500", texto(invertido.getAdapter().getView(0, null, invertido), R.id.product_code));
    }

    /** The bonus row of an article no longer stored opens its breakdown too. */
    @Test
    public void bonificacionDeUnArticuloQueYaNoEstaAbreSuDetalle() {
        Gson gson = new Gson();
        // Business 4 is added only here, so the bonus row has a business to show.
        datos.guardar(gson.fromJson("{\"negocio\":\"4\",\"descripcion\":\"GOLOSINAS\"}", NegocioDao.class));
        // the articles as the sync stores them (table code 0), without the bonus's article 999
        datos.manager.creaListaEntidades(0, Arrays.asList(gson.fromJson("{\"cod\":10,\"des\":\"GASEOSA COLA\"}", Articulo.class)), datos.app);
        // The bonus is for article 999 and business 4, and only article 10 is stored, so the
        // screen finds no article for it.
        datos.guardar(gson.fromJson("{\"cli\":\"2001\",\"cod\":999,\"negocio\":\"4\",\"idctr\":1,\"bonif\":5}", DetalleBonificacionesDao.class));
        Intent intent = new Intent(datos.app, Bonificaciones.class).putExtra("IDCLIENTE_SELECCIONADO", "2001");
        Bonificaciones bonificaciones = Robolectric.buildActivity(Bonificaciones.class, intent).setup().get();
        ListView lista = bonificaciones.findViewById(R.id.lv_bon);
        // The row must still open its breakdown dialog when the article lookup finds nothing.
        lista.getAdapter().getView(0, null, lista).findViewById(R.id.ln_main).performClick();
        assertTrue(bonificaciones.dialogDetalleBonif.isShowing());
    }

    /** The loan and investment screens opened for a client that is not stored close. */
    @Test
    public void comodatosEInversionesDeUnClienteInexistenteSeCierran() {
        // Client 9999 is not stored, so each screen must call finish while it is being set up.
        for (Class<? extends Activity> pantalla : Arrays.asList(DevolucionSalida.class, Inversiones.class)) {
            Intent intent = new Intent(datos.app, pantalla).putExtra("IDCLIENTE_SELECCIONADO", "9999");
            assertTrue(pantalla.getSimpleName(), Robolectric.buildActivity(pantalla, intent).setup().get().isFinishing());
        }
    }

    /** 99 or more covered brands of the third business show as "99..", as for the other two. */
    @Test
    public void laTerceraCoberturaDe99MarcasSeAbrevia() {
        List<CoberturaDao> coberturas = new ArrayList<>();
        // 120 distinct brands L0 to L119 in business 3 exceed 99, so the third alert column shows
        // "LIM" followed by "99..".
        for (int i = 0; i < 120; i++) {
            CoberturaDao cobertura = new CoberturaDao();
            cobertura.setIdcliente("2001");
            cobertura.setNegocio("3");
            cobertura.setMarca("L" + i);
            coberturas.add(cobertura);
        }
        // All 120 rows are stored in one call with the same generic table code that guardar uses.
        datos.manager.creaListaEntidades(-1, coberturas, datos.app);
        Intent intent = new Intent(datos.app, ListaAlerts.class).putExtra("IDCLIENTE_SELECCIONADO", "2001");
        ListView lista = Robolectric.buildActivity(ListaAlerts.class, intent).setup().get().findViewById(R.id.lista);
        assertEquals("LIM99..", texto(lista.getAdapter().getView(0, null, lista), R.id.tv_alerta3));
    }

    /** Taps the row of the alerts list and opens the screen it asks for, with the client it gets. */
    private <T extends Activity> T tocar(ListaAlerts alertas, ListView lista, int fila, Class<T> esperada) {
        // getView with a null convertView inflates a new row, and clicking its container runs the
        // row's click listener. The started intent is then read from the alerts activity's shadow.
        lista.getAdapter().getView(fila, null, lista).findViewById(R.id.ln_maincontainer).performClick();
        Intent abierta = shadowOf(alertas).getNextStartedActivity();
        assertEquals(esperada.getName(), abierta.getComponent().getClassName());
        assertEquals("2001", abierta.getStringExtra("IDCLIENTE_SELECCIONADO"));
        return Robolectric.buildActivity(esperada, abierta).setup().get();
    }

    /**
     * The cast throws ClassCastException if the id does not belong to a TextView.
     */
    private static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }
}
