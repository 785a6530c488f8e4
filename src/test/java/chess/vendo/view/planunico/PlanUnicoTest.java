/*
 * Tests the client menu, PlanUnicoMain. The menu is reached by tapping a route row, and each entry
 * must start its screen with the client id. The tests also cover entries hidden by company flags,
 * the back key returning to the route, the no-purchase reason flow up to the server, and a visit
 * recorded only near the client's stored position. Each test builds a DatosPlanUnico in @Before
 * and stops its server in @After. Screens are driven with Robolectric activity controllers,
 * started intents are read from the application shadow, and background results are awaited with
 * DatosPlanUnico.esperar.
 */
package chess.vendo.view.planunico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.GestionRecibos;
import chess.vendo.R;
import chess.vendo.dao.LocationDao;
import chess.vendo.dao.MotivoNoCompra;
import chess.vendo.dao.NoCompraCliente;
import chess.vendo.view.censo.activities.ListaCensoV2Activity;
import chess.vendo.view.cliente.activities.Cliente;
import chess.vendo.view.cliente.activities.ClienteMasDatos;
import chess.vendo.view.cliente.activities.HistorialJornada;
import chess.vendo.view.contacto.activities.Contacto;
import chess.vendo.view.correo.activities.TiendaActivity;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.motivoNoCompra.activities.DetalleMotivoNoCompra;
import chess.vendo.view.pedido.activities.CabeceraPedido;
import chess.vendo.view.pedido.fragments.ListaPedidosHistoricos;
import chess.vendo.view.pedido.fragments.PromocionesFragment;
import chess.vendo.view.planunico.activities.ActivosFijosActivity;
import chess.vendo.view.planunico.activities.CobranzaABM;
import chess.vendo.view.planunico.activities.Geolocalizacion;
import chess.vendo.view.planunico.activities.ListaAlerts;
import chess.vendo.view.planunico.activities.ObtenerPosicionActual;
import chess.vendo.view.planunico.activities.PlanUnicoMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;
import java.util.List;

/**
 * The client menu opened from the route, as the app opens it, and the visit recorded with the
 * current position from its header.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanUnicoTest {
    /**
     * Created anew for each test, so every test starts with the same two clients and a fresh
     * server.
     */
    private DatosPlanUnico datos;

    @Before
    public void preparar() throws Exception {
        datos = new DatosPlanUnico();
    }

    @After
    public void terminar() {
        datos.detener();
    }

    /** The tap on the route, just as the clients list's row handles it. */
    private Intent tocarEnLaRuta(int posicion) throws Exception {
        // The clients list fills asynchronously, so the helper waits until both of today's clients
        // are in the adapter.
        Cliente ruta = Robolectric.buildActivity(Cliente.class).setup().get();
        RecyclerView lista = ruta.findViewById(R.id.listviewDinamico);
        DatosPlanUnico.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 2);
        // Discards intents started while the list opened, so the next intent read is the one the
        // tap starts.
        shadowOf(datos.app).clearNextStartedActivities();
        // Asks the adapter for the row's view type so the matching layout is created, then binds
        // and clicks it as a displayed row would be clicked.
        RecyclerView.ViewHolder fila = lista.getAdapter().onCreateViewHolder(lista, lista.getAdapter().getItemViewType(posicion));
        lista.getAdapter().onBindViewHolder(fila, posicion);
        fila.itemView.findViewById(R.id.adapter_row_le_contenedor).performClick();
        return shadowOf(datos.app).getNextStartedActivity();
    }

    @Test
    public void elToqueEnLaRutaAbreElMenuDelClienteYCadaEntradaSuPantalla() throws Exception {
        // Position 0 is client 2001, and POSICIONSELECTED carries the tapped position on to the
        // menu.
        Intent menu = tocarEnLaRuta(0);
        assertEquals(PlanUnicoMain.class.getName(), menu.getComponent().getClassName());
        assertEquals("2001", menu.getStringExtra("IDCLIENTE_SELECCIONADO"));
        assertEquals(0, menu.getIntExtra("POSICIONSELECTED", -1));

        PlanUnicoMain pantalla = Robolectric.buildActivity(PlanUnicoMain.class, menu).setup().get();
        assertEquals("ALMACEN DON PEDRO", ((TextView) pantalla.findViewById(R.id.compactComerceName)).getText().toString());
        // Pairs each menu entry's view id with the screen class it must start. All of these are
        // visible with the fixture's company flags.
        Object[][] entradas = {
                {R.id.ln_pedidos, CabeceraPedido.class},
                {R.id.ln_cobranza, CobranzaABM.class}, {R.id.ln_recibos, GestionRecibos.class},
                {R.id.ln_alertas, ListaAlerts.class}, {R.id.ln_promociones, PromocionesFragment.class},
                {R.id.ln_historicos, ListaPedidosHistoricos.class}, {R.id.ln_mas_datos, ClienteMasDatos.class},
                {R.id.ln_historial, HistorialJornada.class}, {R.id.ln_activos, ActivosFijosActivity.class},
                {R.id.ln_contactos, Contacto.class}, {R.id.ln_tienda, TiendaActivity.class},
                {R.id.ln_relevamientos, ListaCensoV2Activity.class}, {R.id.ln_geolocalizar, Geolocalizacion.class}};
        for (Object[] entrada : entradas) {
            View opcion = pantalla.findViewById((Integer) entrada[0]);
            assertEquals(View.VISIBLE, opcion.getVisibility());
            opcion.performClick();
            // getNextStartedActivity removes the intent it returns, so each round reads only the
            // intent started by its own click.
            Intent abierta = shadowOf(datos.app).getNextStartedActivity();
            assertEquals(((Class<?>) entrada[1]).getName(), abierta.getComponent().getClassName());
            assertEquals("2001", abierta.getStringExtra("IDCLIENTE_SELECCIONADO"));
        }
        // the client data screens open with the client they receive
        for (Class<? extends Activity> datosCliente : List.of(ClienteMasDatos.class, HistorialJornada.class, ActivosFijosActivity.class, ListaAlerts.class)) {
            Intent intent = new Intent(datos.app, datosCliente).putExtra("IDCLIENTE_SELECCIONADO", "2001");
            // Not finishing during setup means the screen found the stored client 2001.
            assertTrue(datosCliente.getSimpleName(), !Robolectric.buildActivity(datosCliente, intent).setup().get().isFinishing());
        }
        // Built from the menu's own intent, which already carries client 2001.
        ClienteMasDatos masDatos = Robolectric.buildActivity(ClienteMasDatos.class, menu).setup().get();
        assertEquals("ALMACEN DON PEDRO", ((TextView) masDatos.findViewById(R.id.tvNombrePersona)).getText().toString());
        // going to the order closes the menu: the order header returns by opening a new one
        assertTrue(pantalla.isFinishing());
    }

    @Test
    public void lasEntradasSiguenLosPermisosYElRegresoVuelveALaRuta() throws Exception {
        // Turning off cob and mnc and writing the company back hides the collection and
        // no-purchase entries. Receipts stays visible because the seller may still issue receipts.
        datos.empresa.setCob(false);
        datos.empresa.setMnc(false);
        datos.manager.updateEmpresa(datos.empresa);
        Intent menu = new Intent(datos.app, PlanUnicoMain.class).putExtra("IDCLIENTE_SELECCIONADO", "2002").putExtra("POSICIONSELECTED", 1);
        PlanUnicoMain pantalla = Robolectric.buildActivity(PlanUnicoMain.class, menu).setup().get();
        assertEquals(View.GONE, pantalla.findViewById(R.id.ln_cobranza).getVisibility());
        assertEquals(View.GONE, pantalla.findViewById(R.id.ln_no_compra).getVisibility());
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.ln_recibos).getVisibility());
        // The menu saves the received position as the preference string "1".
        assertEquals("1", Util.cargarPreferencia("POSICIONSELECTED", "", datos.app));
        // The back key must start the clients route list.
        pantalla.onBackPressed();
        assertEquals(Cliente.class.getName(), shadowOf(datos.app).getNextStartedActivity().getComponent().getClassName());

        // an unknown client does not open the menu
        PlanUnicoMain sinCliente = Robolectric.buildActivity(PlanUnicoMain.class,
                new Intent(datos.app, PlanUnicoMain.class).putExtra("IDCLIENTE_SELECCIONADO", "9999")).setup().get();
        assertTrue(sinCliente.isFinishing());
    }

    /** No stored reason: "no compra" asks for it, stores it pending and the reason screen sends it; if stored, the entry opens it. */
    @Test
    public void noCompraPideElMotivoLoGuardaYLoEnvia() throws Exception {
        // Two reasons are stored and no no-purchase row exists yet for client 2001.
        datos.guardar(motivo(1, "Local cerrado"));
        datos.guardar(motivo(2, "Tiene stock"));
        Intent menu = new Intent(datos.app, PlanUnicoMain.class).putExtra("IDCLIENTE_SELECCIONADO", "2001");
        PlanUnicoMain pantalla = Robolectric.buildActivity(PlanUnicoMain.class, menu).setup().get();
        shadowOf(datos.app).clearNextStartedActivities();
        pantalla.findViewById(R.id.ln_no_compra).performClick();
        // With no stored reason, the tap starts no screen and instead shows a list dialog of the
        // reasons in upper case.
        assertNull(shadowOf(datos.app).getNextStartedActivity());
        AlertDialog motivos = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("TIENE STOCK", motivos.getListView().getAdapter().getItem(1));
        // Picking item 1, which is reason 2, stores a NoCompraCliente with status 1 and starts the
        // detail screen with ID_MOTIVO_A_ENVIAR set to 2.
        shadowOf(motivos).clickOnItem(1);

        NoCompraCliente guardado = datos.manager.obtenerClienteConMNC("2001");
        assertEquals(2, guardado.getMot());
        assertEquals(1, guardado.getStatus());
        Intent detalle = shadowOf(datos.app).getNextStartedActivity();
        assertEquals(DetalleMotivoNoCompra.class.getName(), detalle.getComponent().getClassName());
        assertEquals(2, detalle.getIntExtra("ID_MOTIVO_A_ENVIAR", 0));
        // Setting up the detail screen sends the reason. The status becomes 2, and the server's
        // "nocompras" store then holds exactly one record.
        Robolectric.buildActivity(DetalleMotivoNoCompra.class, detalle).setup();
        DatosPlanUnico.esperar(() -> datos.manager.obtenerClienteConMNC("2001").getStatus() == 2);
        assertEquals(1, datos.servidor.almacen().recibidos("nocompras").size());

        // Now that a reason is stored, the same entry goes straight to the detail screen.
        pantalla.findViewById(R.id.ln_no_compra).performClick();
        assertEquals(DetalleMotivoNoCompra.class.getName(), shadowOf(datos.app).getNextStartedActivity().getComponent().getClassName());
    }

    private static MotivoNoCompra motivo(int mot, String des) {
        MotivoNoCompra m = new MotivoNoCompra();
        m.setMot(mot);
        m.setDes(des);
        return m;
    }

    /** With tracking on, the header says NO VISITADO and "Registrar Visita" takes the position. */
    @Test
    public void registrarVisitaGuardaLaPosicionCercaDelClienteYNoLejos() throws Exception {
        // A non-empty tracking server turns the visit header on. The location permissions and the
        // enabled GPS provider let the position be read.
        datos.empresa.setServidortracking("127.0.0.1");
        datos.manager.updateEmpresa(datos.empresa);
        shadowOf(datos.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager gps = (LocationManager) datos.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        Intent menu = new Intent(datos.app, PlanUnicoMain.class).putExtra("IDCLIENTE_SELECCIONADO", "2001");
        PlanUnicoMain pantalla = Robolectric.buildActivity(PlanUnicoMain.class, menu).setup().get();
        TextView visitado = pantalla.findViewById(R.id.visitado);
        // The header text is set asynchronously, so the test polls for it.
        DatosPlanUnico.esperar(() -> visitado.getText().toString().equals("NO VISITADO"));

        // 1 km from the client: not recorded
        shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, posicion(-31.4225, -64.1811));
        // -31.4225 is 0.009 degrees south of the client's -31.4135, about 0.009 × 111 km ≈ 1 km.
        shadowOf(datos.app).clearNextStartedActivities();
        pantalla.findViewById(R.id.registrar_visitado).performClick();
        Intent registrar = shadowOf(datos.app).getNextStartedActivity();
        assertEquals(ObtenerPosicionActual.class.getName(), registrar.getComponent().getClassName());
        assertEquals("2001", registrar.getStringExtra("CLI"));
        // The position screen finishes during setup and stores no position for today.
        assertTrue(Robolectric.buildActivity(ObtenerPosicionActual.class, registrar).setup().get().isFinishing());
        String hoy = Util.convertirFecha_DateAString_solodia(new Date());
        assertTrue(datos.manager.obtenerLocationHoy(hoy).isEmpty());

        // at 30 m: the position is stored for today in the client and the header says VISITADO
        shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, posicion(-31.41375, -64.1811));
        // -31.41375 is 0.00025 degrees from the client, about 0.00025 × 111 km ≈ 28 m, so this
        // time the position is stored.
        Robolectric.buildActivity(ObtenerPosicionActual.class, registrar).setup();
        List<LocationDao> posiciones = datos.manager.obtenerLocationHoy(hoy);
        assertEquals(1, posiciones.size());
        // The stored position's getDistanciaClientes holds the id of the client it was recorded
        // for.
        assertEquals("2001", posiciones.get(0).getDistanciaClientes());
        assertEquals(-31.41375, posiciones.get(0).getLatitud(), 1e-6);
        // The header changes only after refrescarPDV reloads it.
        pantalla.refrescarPDV();
        DatosPlanUnico.esperar(() -> visitado.getText().toString().equals("VISITADO"));
    }

    /**
     * A GPS fix with 5 m accuracy, stamped with the current time.
     */
    private static Location posicion(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        return l;
    }
}
