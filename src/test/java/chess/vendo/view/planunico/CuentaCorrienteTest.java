/*
 * Drives client 2001's collection screen to its current-account dialog under Robolectric and
 * checks the ERP movements and balances it shows as the date range changes. Each test gets a new
 * DatosPlanUnico fixture before it runs and stops that fixture's server afterwards. The helper
 * elegirFecha opens a date field's picker, sets a date and confirms it. The helper texto binds one
 * list row into a new holder to read one of its views. Lists and balances fill in the background,
 * so every check after a change waits through DatosPlanUnico.esperar.
 */
package chess.vendo.view.planunico;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.planunico.activities.CobranzaABM;
import chess.vendo.view.planunico.activities.PlanUnicoMain;
import chess.vendo.view.planunico.adapters.Dialog_CtaCte;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * Client 2001's current account between dates, opened from its collection: the test server's ERP
 * holds its invoices of 02/01/2024 (15.000) and of 15/01/2024 (8.200,50).
 */
@RunWith(RobolectricTestRunner.class)
public class CuentaCorrienteTest {
    /**
     * Created anew for each test, so the static state and the server the fixture resets start
     * clean every time.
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

    /**
     * The month is zero-based, as DatePickerDialog.updateDate expects, so 0 is January. Idling the
     * main looper after the positive button lets the date listener and any work it posts run
     * before the caller asserts.
     */
    private static void elegirFecha(Dialog_CtaCte cuenta, int campo, int anio, int mes, int dia) {
        cuenta.findViewById(campo).performClick();
        // The field's click must have just shown a DatePickerDialog; any other latest dialog makes
        // the cast throw ClassCastException.
        DatePickerDialog calendario = (DatePickerDialog) ShadowDialog.getLatestDialog();
        calendario.updateDate(anio, mes, dia);
        calendario.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Uses view type 0 instead of asking the adapter, so it assumes a single row layout. Binding
     * the holder directly reads a row without laying out the RecyclerView.
     */
    private static String texto(RecyclerView lista, int posicion, int vista) {
        RecyclerView.ViewHolder fila = lista.getAdapter().onCreateViewHolder(lista, 0);
        lista.getAdapter().onBindViewHolder(fila, posicion);
        return ((TextView) fila.itemView.findViewById(vista)).getText().toString();
    }

    /** The last month has no movements; the chosen dates show the period's invoices with the opening and closing balances, and a from after the to goes back to the last month. */
    @Test
    public void laCuentaCorrienteMuestraLosMovimientosDelErpEntreLasFechasElegidas() throws Exception {
        Intent menu = new Intent(datos.app, PlanUnicoMain.class).putExtra("IDCLIENTE_SELECCIONADO", "2001");
        Robolectric.buildActivity(PlanUnicoMain.class, menu).setup().get().findViewById(R.id.ln_cobranza).performClick();
        // Built from the intent the menu's collection entry started, so the screen receives
        // whatever extras the menu passes.
        CobranzaABM cobranza = Robolectric.buildActivity(CobranzaABM.class, shadowOf(datos.app).getNextStartedActivity()).setup().get();
        TextView saldoCobranza = cobranza.findViewById(R.id.data1);
        // 23200.5 is the sum of the two ERP invoices, 15000 + 8200.5. The balance arrives
        // asynchronously, so the test polls for it instead of asserting at once.
        DatosPlanUnico.esperar(() -> saldoCobranza.getText().toString().equals(Util.redondear2Decimales_RetornaString(23200.5)));
        cobranza.findViewById(R.id.fv_detalleCtaCte).performClick();
        Intent intent = shadowOf(datos.app).getNextStartedActivity();
        // Confirms that the detail entry targets the dialog activity before the test builds it
        // from the same intent.
        assertEquals(Dialog_CtaCte.class.getName(), intent.getComponent().getClassName());

        Dialog_CtaCte cuenta = Robolectric.buildActivity(Dialog_CtaCte.class, intent).setup().get();
        RecyclerView lineas = cuenta.findViewById(R.id.rv_ctacte);
        TextView inicial = cuenta.findViewById(R.id.tv_saldoInicial_detalle);
        TextView fin = cuenta.findViewById(R.id.tv_saldofinal_detalle);
        TextView desde = cuenta.findViewById(R.id.tv_saldoFechaDesde);
        TextView hasta = cuenta.findViewById(R.id.tv_saldoFechaHasta);
        // The default range runs from one month ago to today, shown in the yyyy-MM-dd form that
        // LocalDate.toString gives.
        assertEquals(LocalDate.now().minusMonths(1).toString(), desde.getText().toString());
        assertEquals(LocalDate.now().toString(), hasta.getText().toString());
        DatosPlanUnico.esperar(() -> lineas.getAdapter() != null);
        // Both invoices are from January 2024, outside the default month, so there are no rows.
        // The opening balance still carries all 23200.5 because both invoices come before the
        // range.
        assertEquals(0, lineas.getAdapter().getItemCount());
        assertEquals("$ " + Util.redondear2Decimales_RetornaString(23200.5), inicial.getText().toString());

        // From 1 January 2024 (month 0), both invoices fall in range: the opening balance is 0 and
        // the closing balance is 15000 + 8200.5 = 23200.5.
        elegirFecha(cuenta, R.id.tv_saldoFechaDesde, 2024, 0, 1);
        DatosPlanUnico.esperar(() -> lineas.getAdapter().getItemCount() == 2);
        assertEquals("$ " + Util.redondear2Decimales_RetornaString(0), inicial.getText().toString());
        assertEquals("$ " + Util.redondear2Decimales_RetornaString(23200.5), fin.getText().toString());
        assertEquals("FAC - FAC A 0001-00001234", texto(lineas, 0, R.id.card_cabecera_tv_nroped));
        // Row 1 is the 15/01 invoice: its own amount is 8200.5, and its total view shows the
        // accumulated 23200.5 after both invoices.
        assertEquals("$" + Util.redondear2Decimales_RetornaString(8200.5), texto(lineas, 1, R.id.card_cabecera_tv_productos));
        assertEquals(Util.redondear2Decimales_RetornaString(23200.5), texto(lineas, 1, R.id.card_cabecera_tv_total));

        // Setting the end to 10 January keeps only the 02/01 invoice, so one row remains and the
        // closing balance is 15000.
        elegirFecha(cuenta, R.id.tv_saldoFechaHasta, 2024, 0, 10);
        DatosPlanUnico.esperar(() -> lineas.getAdapter().getItemCount() == 1);
        assertEquals("$ " + Util.redondear2Decimales_RetornaString(15000), fin.getText().toString());

        // from after to: a notice, and back to the last month
        elegirFecha(cuenta, R.id.tv_saldoFechaDesde, 2024, 1, 1);
        // 1 February is after the 10 January end date, so a toast appears. The start date resets
        // to one month ago, and the list empties as it was in the default range.
        assertEquals("La fecha desde no puede ser mayor a la fecha hasta.", ShadowToast.getTextOfLatestToast());
        assertEquals(LocalDate.now().minusMonths(1).toString(), desde.getText().toString());
        DatosPlanUnico.esperar(() -> lineas.getAdapter().getItemCount() == 0);
    }
}
