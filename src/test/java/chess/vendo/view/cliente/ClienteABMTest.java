/*
 * Exercises the point-of-sale form reached from the clients screen's drawer. preparar builds fresh
 * route data, abrirAlta opens the form through the "Alta de PDV" item, and completarFormulario
 * fills it before a test taps save. Success is judged by what the test server stores under
 * "clientes". With an ERP configured, it is also judged by the client row found in the database
 * afterwards. The validation test instead checks the field errors and that nothing was sent.
 */
package chess.vendo.view.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import chess.vendo.R;
import chess.vendo.dao.ClienteAlias;
import chess.vendo.dao.Localidad;
import chess.vendo.dao.Provincia;
import chess.vendo.dao.Rutas;
import chess.vendo.dao.SubCanalDAO;
import chess.vendo.view.cliente.activities.Cliente;
import chess.vendo.view.cliente.activities.ClienteABM;
import chess.vendo.view.general.classes.NavigationItem;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Adding a point of sale from the menu of the clients screen ("Alta de PDV"). */
@RunWith(RobolectricTestRunner.class)
public class ClienteABMTest {
    /**
     * Rebuilt in preparar before every test and stopped in terminar, so each test gets its own
     * database and test server.
     */
    private DatosRuta datos;
    /**
     * Set only by abrirAlta; campo and completarFormulario read it, so they must run after that
     * call.
     */
    private ClienteABM alta;

    @Before
    public void preparar() throws Exception {
        datos = new DatosRuta();
        // One client, 301, with itc 1 and a visit today, gives the clients screen a route to open
        // on.
        datos.cliente("301", "KIOSCO NORTE", "MITRE", "10", 1, "L", DatosRuta.HOY);
        // Route 1 matches the rut that DatosRuta.cliente assigns, and setLu(true) marks Monday;
        // the first test expects rut 1 and lunes true in the payload.
        Rutas ruta = new Rutas();
        ruta.setRuta(1);
        ruta.setD_ruta("Lunes Centro");
        ruta.setPeriodicidad(1);
        ruta.setSemana(1);
        ruta.setLu(true);
        datos.guardar(ruta);
        // Province 1 and the locality stored below are linked by idprovincia 1 and both named
        // Cordoba, the value completarFormulario types into the autocomplete field.
        Provincia provincia = new Provincia();
        provincia.setIdprovincia(1);
        provincia.setCodprovincia("X");
        provincia.setDes("Cordoba");
        datos.guardar(provincia);
        // as the server sends them
        datos.guardar(new Gson().fromJson("{\"idciudad\":1,\"codpost\":5000,\"idprovincia\":1,\"des\":\"Cordoba\"}", Localidad.class));
        // Stored from server-shaped JSON through Gson, like the locality above.
        datos.guardar(new Gson().fromJson("{\"codigo\":\"3\",\"descripcion\":\"Almacen\"}", SubCanalDAO.class));
    }

    private void abrirAlta() throws Exception {
        // Built with an explicit Intent, then setup() runs it through its lifecycle so the drawer
        // adapter is filled before it is searched.
        Cliente inicio = Robolectric.buildActivity(Cliente.class, new Intent(datos.app, Cliente.class)).setup().get();
        ListView menu = inicio.findViewById(R.id.list_drawer);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Matches the item by its label, so a reordered menu still opens the form.
            if ("Alta de PDV".equals(((NavigationItem) menu.getAdapter().getItem(i)).getTextoItem())) {
                menu.performItemClick(null, i, i);
            }
        }
        Intent intent = shadowOf(inicio).getNextStartedActivity();
        // Checks that the click launched ClienteABM before building it, so a wrong menu item fails
        // here instead of at a later lookup.
        assertEquals(ClienteABM.class.getName(), intent.getComponent().getClassName());
        alta = Robolectric.buildActivity(ClienteABM.class, intent).setup().get();
        // A condition that is always true makes esperar idle the main looper exactly once, letting
        // work the form posted at startup run before the fields are filled.
        DatosRuta.esperar(() -> true);
    }

    @After
    public void terminar() throws Exception {
        datos.detener();
    }

    /**
     * Returns the field so a test can read back the error the form sets on it.
     */
    private EditText campo(int id, String texto) {
        EditText e = alta.findViewById(id);
        e.setText(texto);
        return e;
    }

    private void completarFormulario() {
        campo(R.id.pdvNombreInput, "Almacen Nuevo");
        campo(R.id.pdvFantasiaInput, "El Nuevo");
        campo(R.id.pdvCalleInput, "San Juan");
        campo(R.id.pdvAlturaInput, "100");
        campo(R.id.pdvEmailInput, "nuevo@comercio.example");
        campo(R.id.autocomplete, "Cordoba");
        // registered taxpayer: identified by CUIT
        ((Spinner) alta.findViewById(R.id.spCategoriaInput)).setSelection(1);
        // Idles the main looper after the category is chosen, so work posted by the selection runs
        // before the number is typed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Eleven digits; the validation test shows that a four-digit number is rejected.
        campo(R.id.pdvNumeroInput, "30712345671");
    }

    @Test
    public void unClienteNuevoSeEnviaConSusDatos() throws Exception {
        abrirAlta();
        completarFormulario();
        alta.findViewById(R.id.savePdv).performClick();
        DatosRuta.esperar(() -> !datos.servidor.almacen().recibidos("clientes").isEmpty());
        JsonObject enviado = datos.servidor.almacen().recibidos("clientes").get(0).getAsJsonObject();
        assertEquals("ALMACEN NUEVO", enviado.get("nombre").getAsString());
        assertEquals("El Nuevo", enviado.get("fantasia").getAsString());
        assertEquals("nuevo@comercio.example", enviado.get("email").getAsString());
        assertEquals("RI", enviado.get("categoria").getAsString());
        assertEquals("30712345671", enviado.get("doc").getAsString());
        // rut 1 and lunes true both come from route 1 stored in preparar.
        assertEquals(1, enviado.get("rut").getAsInt());
        assertTrue(enviado.get("lunes").getAsBoolean());
        assertTrue(enviado.get("creadoManual").getAsBoolean());
    }

    /** A company with an ERP (as the login hands it out): the new client comes back with the ERP's code, sent. */
    @Test
    public void conErpElClienteNuevoQuedaEnviadoConSuCodigo() throws Exception {
        // ERP host and port point at the same local test server, and updateEmpresa runs before
        // abrirAlta so the form opens with these settings already stored.
        datos.empresa.setServidorerp("127.0.0.1");
        datos.empresa.setPuertoerp(String.valueOf(datos.servidor.puerto()));
        datos.empresa.setServicioerp("asdplus");
        datos.empresa.setPas("1234");
        datos.manager.updateEmpresa(datos.empresa);
        abrirAlta();
        completarFormulario();
        alta.findViewById(R.id.savePdv).performClick();
        DatosRuta.esperar(() -> !datos.servidor.almacen().recibidos("clientes").isEmpty());
        // The code the client was sent with is read from the stored body and used to look the
        // client up locally.
        String cli = datos.servidor.almacen().recibidos("clientes").get(0).getAsJsonObject().get("cli").getAsString();
        // Waits for a local client with that code to appear rather than checking right after the
        // send.
        DatosRuta.esperar(() -> datos.manager.obtenerClientexCli(cli) != null);
        // The status this test expects for the sent client, with the name stored upper-cased as it
        // was sent.
        assertEquals(2, datos.manager.obtenerClientexCli(cli).getStatus());
        assertEquals("ALMACEN NUEVO", datos.manager.obtenerClientexCli(cli).getNom());
    }

    /** The number is an alias of a client not stored on this device: the new client is still sent. */
    @Test
    public void unNumeroConAliasDeUnClienteNoGuardadoIgualSeEnvia() throws Exception {
        // Client 9001 is never stored as a client; the alias only ties it to the same CUIT that
        // completarFormulario types.
        ClienteAlias alias = new ClienteAlias();
        alias.setID_ClienteUnico("9001");
        alias.setNroCUIT("30712345671");
        datos.guardar(alias);
        abrirAlta();
        completarFormulario();
        alta.findViewById(R.id.savePdv).performClick();
        DatosRuta.esperar(() -> !datos.servidor.almacen().recibidos("clientes").isEmpty());
        // The send still happens and carries the typed number.
        assertEquals("30712345671", datos.servidor.almacen().recibidos("clientes").get(0).getAsJsonObject().get("doc").getAsString());
    }

    @Test
    public void seRechazanLosCamposObligatoriosVaciosOMalCargados() throws Exception {
        abrirAlta();
        completarFormulario();
        // Starts from a valid form and breaks three fields: an empty name, a four-digit number and
        // an email with no domain, one for each message checked below.
        EditText nombre = campo(R.id.pdvNombreInput, "");
        EditText numero = campo(R.id.pdvNumeroInput, "3071");
        EditText email = campo(R.id.pdvEmailInput, "nuevo@");
        alta.findViewById(R.id.savePdv).performClick();
        // Lets work posted by the click run before the errors are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(alta.getString(R.string.campo_requerido), nombre.getError().toString());
        assertEquals(alta.getString(R.string.n_mero_incorrecto), numero.getError().toString());
        assertEquals(alta.getString(R.string.correo_invalido), email.getError().toString());
        // Besides the errors, nothing reached the server and the form stayed open.
        assertTrue(datos.servidor.almacen().recibidos("clientes").isEmpty());
        assertFalse(alta.isFinishing());
    }
}
