/*
 * Drives the client's contacts screens end to end under Robolectric against data that DatosRuta
 * sets up for client 301. Each test opens Contacto with the client id as an extra and clicks a
 * button. It then takes the intent that screen recorded, builds the target screen from it, fills
 * it in, saves and waits for it to finish. Results are read back through the manager and, after a
 * pause and resume, from the contacts list. The tests cover saving and re-saving a mail, adding
 * and editing phones under the main-phone rule, deleting a mail through the movements task and
 * refusing a mistyped address.
 */
package chess.vendo.view.contacto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.Cliente;
import chess.vendo.dao.ContactosDao;
import chess.vendo.dao.Telefonos;
import chess.vendo.view.cliente.DatosRuta;
import chess.vendo.view.contacto.activities.Contacto;
import chess.vendo.view.contacto.activities.ContactoEdicion;
import chess.vendo.view.contacto.activities.ContactoTelefonoActivity;
import chess.vendo.view.contacto.adapters.ContactosCard;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.services.EnviarMovimientosVendedor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The client's contacts: an email and a phone entered from its contacts screen. */
@RunWith(RobolectricTestRunner.class)
public class ContactoTest {
    /**
     * Built fresh before each test and stopped after it; tests read stored contacts and phones
     * through its manager.
     */
    private DatosRuta datos;
    /**
     * Kept so tests can pause and resume the contacts screen and read the intents it starts.
     */
    private ActivityController<Contacto> contactos;

    @Before
    public void preparar() throws Exception {
        datos = new DatosRuta();
        datos.cliente("301", "KIOSCO NORTE", "MITRE", "10", 1, "L", DatosRuta.HOY);
        // The client id goes to the screen as this extra and matches the client stored just above.
        Intent intent = new Intent(datos.app, Contacto.class).putExtra("IDCLIENTE_SELECCIONADO", "301");
        contactos = Robolectric.buildActivity(Contacto.class, intent).setup();
    }

    @After
    public void terminar() throws Exception {
        datos.detener();
    }

    /** Opens the screen the button starts, as the system opens it. */
    private <T extends Activity> T abrir(int boton, Class<T> clase) {
        // Clicks in the live contacts screen and takes the intent it recorded, since no real start
        // happens. It checks that the intent targets the expected class, then builds that screen
        // from it through setup.
        contactos.get().findViewById(boton).performClick();
        Intent intent = shadowOf(contactos.get()).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    /** Adds a mail from the contacts screen and waits for the save. */
    private void guardarCorreo(String mail) throws Exception {
        ContactoEdicion correo = abrir(R.id.btn_agregamail, ContactoEdicion.class);
        ((EditText) correo.findViewById(R.id.input_email)).setText(mail);
        correo.findViewById(R.id.saveContact).performClick();
        // Finishing the edit screen marks the save as done, so the stored rows are read only after
        // it.
        DatosRuta.esperar(correo::isFinishing);
    }

    @Test
    public void seGuardanUnCorreoYUnTelefono() throws Exception {
        guardarCorreo("Compras@Kiosco.example");
        List<ContactosDao> guardados = datos.manager.obtenertContactosDelCliente("301");
        assertEquals(1, guardados.size());
        // The address was typed with capitals and is stored lower-cased, so the later checks
        // compare against the lower-case form.
        assertEquals("compras@kiosco.example", guardados.get(0).getMail());

        // Pausing and resuming runs the screen's resume path again, so the list is read after the
        // new mail exists.
        contactos.pause().resume();
        // The mail button gives the list a ContactosCard adapter, here with one row for the one
        // stored mail.
        contactos.get().findViewById(R.id.btn_email).performClick();
        RecyclerView lista = contactos.get().findViewById(R.id.my_recycler_view);
        assertTrue(lista.getAdapter() instanceof ContactosCard);
        assertEquals(1, lista.getAdapter().getItemCount());
        // the stored address shows, fixed, and a new save keeps it
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets the RecyclerView lay out its rows; without it the holder at position 0 would
        // be null. The row click starts the edit screen, built here from the recorded intent.
        lista.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent edicion = shadowOf(contactos.get()).getNextStartedActivity();
        ContactoEdicion correo = Robolectric.buildActivity(ContactoEdicion.class, edicion).setup().get();
        EditText mail = correo.findViewById(R.id.input_email);
        assertEquals("compras@kiosco.example", mail.getText().toString());
        // Opened from an existing row, the address field is disabled, so the stored address can't
        // be changed there.
        assertFalse(mail.isEnabled());
        correo.findViewById(R.id.saveContact).performClick();
        DatosRuta.esperar(correo::isFinishing);
        guardados = datos.manager.obtenertContactosDelCliente("301");
        // Saving the existing mail again leaves a single contact with the same address.
        assertEquals(1, guardados.size());
        assertEquals("compras@kiosco.example", guardados.get(0).getMail());

        ContactoTelefonoActivity telefono = abrir(R.id.btn_agregatel, ContactoTelefonoActivity.class);
        ((EditText) telefono.findViewById(R.id.edt_phone)).setText("3515551234");
        ((EditText) telefono.findViewById(R.id.edt_alias)).setText("Dueño");
        telefono.findViewById(R.id.saveContact).performClick();
        DatosRuta.esperar(telefono::isFinishing);
        List<Telefonos> telefonos = datos.manager.obtenerTodosTelefonosXCliente("301", false);
        assertEquals(1, telefonos.size());
        // The number is stored exactly as typed.
        assertEquals("3515551234", telefonos.get(0).getNumerotel());
        // the client's first phone becomes the main one
        assertTrue(telefonos.get(0).isPrimario());
    }

    @Test
    public void unCorreoEliminadoEnElPortalDejaDeVerse() throws Exception {
        // The mail saved through the UI supplies both the stored contact and the client row that
        // the delete call takes.
        guardarCorreo("compras@kiosco.example");
        ContactosDao contacto = datos.manager.obtenertContactosDelCliente("301").get(0);
        Cliente cliente = datos.manager.obtenerClientexCli("301");

        // what the movements screen's delete task runs
        RespuestaEnvio respuesta = new EnviarMovimientosVendedor(contacto, datos.manager, contactos.get(), cliente)
                .eliminarContacto(contactos.get(), contacto.getMail(), cliente.getId(), cliente.getCli());
        // The delete call is expected to report status 2, and the contact must also be gone from
        // local storage.
        assertEquals(2, respuesta.getStatus());
        assertTrue(datos.manager.obtenertContactosDelCliente("301").isEmpty());
        contactos.pause().resume();
        contactos.get().findViewById(R.id.btn_email).performClick();
        RecyclerView lista = contactos.get().findViewById(R.id.my_recycler_view);
        // With no mail left, the list no longer gets a ContactosCard adapter.
        assertFalse(lista.getAdapter() instanceof ContactosCard);
    }

    @Test
    public void editarUnTelefonoSecundarioLoDejaSecundario() throws Exception {
        // Two phones are saved one after the other, each through its own add screen that must
        // finish before the next opens.
        for (String[] alta : new String[][]{{"3515551234", "Dueño"}, {"3515559876", "Encargado"}}) {
            ContactoTelefonoActivity telefono = abrir(R.id.btn_agregatel, ContactoTelefonoActivity.class);
            ((EditText) telefono.findViewById(R.id.edt_phone)).setText(alta[0]);
            ((EditText) telefono.findViewById(R.id.edt_alias)).setText(alta[1]);
            telefono.findViewById(R.id.saveContact).performClick();
            DatosRuta.esperar(telefono::isFinishing);
        }
        contactos.pause().resume();
        contactos.get().findViewById(R.id.btn_telefono).performClick();
        RecyclerView lista = contactos.get().findViewById(R.id.my_recycler_view_telefonos);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is the second phone added; only its alias is changed in the edit screen.
        lista.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent edicion = shadowOf(contactos.get()).getNextStartedActivity();
        ContactoTelefonoActivity telefono = Robolectric.buildActivity(ContactoTelefonoActivity.class, edicion).setup().get();
        ((EditText) telefono.findViewById(R.id.edt_alias)).setText("Encargada");
        telefono.findViewById(R.id.saveContact).performClick();
        DatosRuta.esperar(telefono::isFinishing);

        List<Telefonos> telefonos = datos.manager.obtenerTodosTelefonosXCliente("301", false);
        assertEquals(2, telefonos.size());
        assertEquals("Encargada", telefonos.get(1).getAlias());
        // the client keeps a single main phone
        assertTrue(telefonos.get(0).isPrimario());
        assertFalse(telefonos.get(1).isPrimario());
    }

    @Test
    public void unCorreoMalEscritoNoSeEnviaNiSeGuarda() throws Exception {
        ContactoEdicion correo = abrir(R.id.btn_agregamail, ContactoEdicion.class);
        EditText mail = correo.findViewById(R.id.input_email);
        // The text has nothing after the @, so the format check refuses it.
        mail.setText("compras@");
        correo.findViewById(R.id.saveContact).performClick();
        assertEquals(correo.getString(R.string.formato_email_incorrecto), mail.getError().toString());
        // The refused input keeps the screen open and stores nothing.
        assertFalse(correo.isFinishing());
        assertTrue(datos.manager.obtenertContactosDelCliente("301").isEmpty());
    }
}
