/*
 * Tests the settlement and stock tabs opened from route progress. Setup sets the company's mmv to
 * "VD" and gives the seller price list 1 and truck client 3001. It sets the stock of #10 to 5 and
 * of #20 to 2, and stores two orders with status 2 saved today: 240 from 2001 with payment 2 and
 * 300 from 2002 with payment 1. Each test opens ProgresoRendicionStock and finds its fragment by
 * type. The settlement tests check its totals and date filter, and the stock tests check the
 * valuation and the extra page.
 */
package chess.vendo.view.progreso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.adapters.StockAdapter;
import chess.vendo.clases.ArticuloStk;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.Cliente;
import chess.vendo.view.cliente.activities.FragmentRendicion;
import chess.vendo.view.cliente.activities.FragmentStock;
import chess.vendo.view.cliente.activities.ProgresoRendicionStock;
import chess.vendo.view.progreso.activities.ProgresoDeRuta;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Settlement and stock: the settlement adds the day's sales (cash and current account) and gives
 * what is handed in; the stock lists each article and prices it by the seller's price list.
 */
@RunWith(RobolectricTestRunner.class)
public class RendicionStockTest {

    private DatosProgreso datos;

    @Before
    public void guardarVentasYStock() throws Exception {
        datos = new DatosProgreso();
        datos.empresa.setMmv("VD");
        datos.manager.updateEmpresa(datos.empresa);
        datos.vendedor.setIdListaPrecio(1);
        datos.vendedor.setIdclifletero("3001");
        datos.vendedor.setIdclifleteroint("3001");
        datos.manager.actualizarVendedor(datos.vendedor);
        Cliente fletero = new Cliente();
        fletero.setCli("3001");
        fletero.setIdc("3001");
        fletero.setNom("CAMION 1");
        fletero.setIva("RI");
        fletero.setPre(1);
        datos.guardar(-1, fletero);
        // Current and initial stock get the same value: 5 for #10 and 2 for #20.
        for (int[] stock : new int[][]{{10, 5}, {20, 2}}) {
            Articulo articulo = datos.manager.obtenerArticuloxId(stock[0]);
            articulo.setStkcan(stock[1]);
            articulo.setStkcaninicial(stock[1]);
            datos.manager.modificarArticulo(articulo);
        }

        // Today in dd/MM/yyyy plus a time becomes each order's save date, so both sales fall on
        // the settlement's day.
        String hoy = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        venta(datos.pedido("2001", 2, new int[]{10, 2}), 2, hoy);
        venta(datos.pedido("2002", 2, new int[]{20, 1}), 1, hoy);
    }

    @After
    public void detener() {
        datos.detener();
    }

    private void venta(Cabecera cabecera, int pago, String fecha) {
        cabecera.setPgo(pago);
        cabecera.setFechaGuardado(fecha + " 10:00:00");
        datos.manager.UpdateCabecera(cabecera);
    }

    /**
     * Returns the first attached fragment of the type, or throws AssertionError when there is
     * none.
     */
    private static <T extends Fragment> T fragmento(ProgresoRendicionStock pantalla, Class<T> tipo) {
        for (Fragment f : pantalla.getSupportFragmentManager().getFragments()) {
            if (tipo.isInstance(f)) {
                return tipo.cast(f);
            }
        }
        throw new AssertionError("sin " + tipo.getSimpleName());
    }

    private ProgresoRendicionStock abrirRendicionStock() {
        ProgresoDeRuta progreso = Robolectric.buildActivity(ProgresoDeRuta.class).setup().get();
        progreso.findViewById(R.id.ln_progreso_rendicion_stock).performClick();
        return DatosProgreso.abrir(progreso, ProgresoRendicionStock.class).get();
    }

    @Test
    public void rendicionSumaContadoYCuentaCorriente() throws Exception {
        FragmentRendicion rendicion = fragmento(abrirRendicionStock(), FragmentRendicion.class);
        TextView liquidacion = rendicion.getView().findViewById(R.id.rendicion_tv_liquidacion_value);
        // The settlement is filled after the tab loads, so the test waits for the liquidation text
        // first.
        DatosProgreso.esperar(() -> liquidacion.getText().length() > 0);
        assertEquals("$540,00", ((TextView) rendicion.getView().findViewById(R.id.rendicion_tv_venta_value)).getText().toString());
        // Sales 240 + 300 = 540. The 300 order (payment 1) counts as current account, so 540 − 300
        // = 240 is handed in.
        assertEquals("$-300,00", ((TextView) rendicion.getView().findViewById(R.id.rendicion_tv_cc_value)).getText().toString());
        assertEquals("$240,00", liquidacion.getText().toString());

        // the date field opens the library's date picker; yesterday, chosen there, had no sales
        rendicion.getView().findViewById(R.id.fechaFiltrada).performClick();
        // The picker is a framework dialog fragment, so pending transactions are run before it can
        // be found by its tag.
        rendicion.getActivity().getFragmentManager().executePendingTransactions();
        DatePickerDialog selector = (DatePickerDialog) rendicion.getActivity().getFragmentManager().findFragmentByTag("DateDesde");
        Calendar ayer = Calendar.getInstance();
        ayer.add(Calendar.DAY_OF_MONTH, -1);
        selector.onDayOfMonthSelected(ayer.get(Calendar.YEAR), ayer.get(Calendar.MONTH), ayer.get(Calendar.DAY_OF_MONTH));
        selector.getDialog().findViewById(R.id.mdtp_ok).performClick();
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(ayer.getTime()),
                ((TextView) rendicion.getView().findViewById(R.id.fechaFiltrada)).getText().toString());
        TextView venta = rendicion.getView().findViewById(R.id.rendicion_tv_venta_value);
        // The day before has no stored orders, so the sales figure is expected to drop to zero.
        DatosProgreso.esperar(() -> venta.getText().toString().equals("$0,00"));
    }

    @Test
    public void stockListaCadaArticuloValorizado() throws Exception {
        FragmentStock stock = fragmento(abrirRendicionStock(), FragmentStock.class);
        RecyclerView articulos = stock.getView().findViewById(R.id.rv);
        DatosProgreso.esperar(() -> articulos.getAdapter() != null && articulos.getAdapter().getItemCount() == 2);
        // Valued with list 1: 5 × 120 + 2 × 300 = 1200, shown in compact form.
        assertEquals("$1.2 k", ((TextView) stock.getView().findViewById(R.id.tv_total_Stock)).getText().toString());
    }

    @Test
    public void stockVerMasTraeElRestoYQuitaElBoton() throws Exception {
        // 83 articles with stock: a first page of 80 and the "ver más" button
        for (int cod = 100; cod < 181; cod++) {
            Articulo articulo = DatosProgreso.articulo(cod, "ARTICULO " + cod, 1);
            articulo.setStkcan(1);
            articulo.setStkcaninicial(1);
            datos.manager.crearArticulo(articulo);
            datos.manager.actualizarListaPrecio(DatosProgreso.precio(cod, 10));
        }
        FragmentStock stock = fragmento(abrirRendicionStock(), FragmentStock.class);
        RecyclerView articulos = stock.getView().findViewById(R.id.rv);
        // 81 items are the 80-article first page plus one row that carries the button.
        DatosProgreso.esperar(() -> articulos.getAdapter() != null && articulos.getAdapter().getItemCount() == 81);
        StockAdapter adapter = (StockAdapter) articulos.getAdapter();
        assertTrue(adapter.getData().get(80).btnMostrarMas);

        // Loading the rest gives 83 rows and removes the button row, so no row keeps the flag.
        stock.onVerMas();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(83, adapter.getItemCount());
        for (ArticuloStk fila : adapter.getData()) {
            assertFalse(fila.btnMostrarMas);
        }
    }
}
