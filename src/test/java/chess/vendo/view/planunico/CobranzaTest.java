/*
 * Robolectric tests of client 2001's collections: advances and allocation in CobranzaABM,
 * automatic allocation and deletion in CobranzaDetalle, and receipts through GestionRecibos and
 * GestionCuentaCorrienteActivity. Tests start either from the plan menu or from Cobranza and
 * DetalleCobranza rows stored by a helper. They work the views, accept confirm dialogs, then check
 * the database, shared preferences and the JSON the test server recorded. Work that depends on the
 * ERP or on sending runs in the background, so results are awaited with DatosPlanUnico.esperar
 * instead of being read at once.
 */
package chess.vendo.view.planunico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.GestionCuentaCorrienteActivity;
import chess.vendo.GestionRecibos;
import chess.vendo.R;
import chess.vendo.dao.Cobranza;
import chess.vendo.dao.DetalleCobranza;
import chess.vendo.view.general.activities.ImpresionUSBActivity;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.planunico.activities.CobranzaABM;
import chess.vendo.view.planunico.activities.CobranzaDetalle;
import chess.vendo.view.planunico.activities.PlanUnicoMain;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Client 2001's collections, current account and receipts: balance (23.200,50 in two invoices of
 * 15.000 and 8.200,50) the test server's ERP holds.
 */
@RunWith(RobolectricTestRunner.class)
public class CobranzaTest {
    /**
     * Created anew for every test, so stored collections and server records do not carry over
     * between tests.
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
     * Opens the plan menu for client 2001, clicks the given entry and returns the intent it
     * started, so the target screen gets the same extras the menu gives it.
     */
    private Intent desdeElMenu(int entrada) {
        Intent menu = new Intent(datos.app, PlanUnicoMain.class).putExtra("IDCLIENTE_SELECCIONADO", "2001");
        PlanUnicoMain pantalla = Robolectric.buildActivity(PlanUnicoMain.class, menu).setup().get();
        pantalla.findViewById(entrada).performClick();
        return shadowOf(datos.app).getNextStartedActivity();
    }

    /**
     * Clicks the positive button of the dialog shown most recently, so it has to follow right
     * after the click that opens the confirmation.
     */
    private static void aceptarDialogo() {
        ShadowDialog.getLatestDialog().findViewById(R.id.colordialog_btn_positivo).performClick();
    }

    /** The advance: the balance the ERP reports, an empty or zero amount refused, and the advance stored and sent. */
    @Test
    public void anticipoConElSaldoDelErpRechazaVacioOCeroYSeGuardaYEnvia() throws Exception {
        // The screen asks the ERP for the balance and saves it on the client.
        CobranzaABM pantalla = Robolectric.buildActivity(CobranzaABM.class, desdeElMenu(R.id.ln_cobranza)).setup().get();
        TextView saldo = pantalla.findViewById(R.id.data1);
        // 15.000 + 8.200,50 = 23.200,50, written in the app's own two-decimal format.
        DatosPlanUnico.esperar(() -> saldo.getText().toString().equals(Util.redondear2Decimales_RetornaString(23200.5)));
        // The client's balance is a float, so it is compared with a tolerance.
        assertEquals(23200.5f, datos.manager.obtenerClientexCli("2001").getSal(), 0.001);

        EditText importe = pantalla.findViewById(R.id.edtImporte);
        // With the field empty the advance is refused with the required-field error.
        pantalla.findViewById(R.id.btnAnticipo).performClick();
        assertEquals(pantalla.getString(R.string.campo_requerido), importe.getError().toString());
        importe.setText("0");
        // An amount of 0 is refused with a different error, and neither attempt stores a line.
        pantalla.findViewById(R.id.btnAnticipo).performClick();
        assertEquals(pantalla.getString(R.string.importe_ingresado), importe.getError().toString());
        assertTrue(datos.manager.obtenerDetalleCobranzaxCliente("2001").isEmpty());

        importe.setText("500");
        pantalla.findViewById(R.id.btnAnticipo).performClick();
        // Accepting stores one ANTICIPO line of 500 and a collection header with the same amount.
        aceptarDialogo();
        List<DetalleCobranza> lineas = datos.manager.obtenerDetalleCobranzaxCliente("2001");
        assertEquals(1, lineas.size());
        assertEquals("ANTICIPO", lineas.get(0).getCbt());
        assertEquals(500, lineas.get(0).getImp(), 0.001);
        assertEquals(500f, datos.manager.obtenerCobranzaxCliente("2001").getImp(), 0.001);
        // The header is marked sent only once the background send finishes, and the server then
        // holds one collection.
        DatosPlanUnico.esperar(() -> datos.manager.obtenerCobranzaxCliente("2001").isEnv());
        assertEquals(1, datos.servidor.almacen().recibidos("cobranzas").size());
    }

    /** The receipt of a sent advance, printed on the USB printer, reaches the print screen. */
    @Test
    public void reciboDelAnticipoSeImprimeEnLaImpresoraUsb() throws Exception {
        // Printer model and USB printer preferences that send printing through the USB print
        // screen.
        Util.guardarPreferencia("KEY_PRINTER_MODEL", "MODEL_RONGTA", datos.app);
        Util.guardarPreferencia("KEY_IMPRESORA_USB_POS_ACTIVA", "SI", datos.app);
        CobranzaABM pantalla = Robolectric.buildActivity(CobranzaABM.class, desdeElMenu(R.id.ln_cobranza)).setup().get();
        ((EditText) pantalla.findViewById(R.id.edtImporte)).setText("500");
        pantalla.findViewById(R.id.btnAnticipo).performClick();
        aceptarDialogo();
        DatosPlanUnico.esperar(() -> datos.manager.obtenerCobranzaxCliente("2001").isEnv());
        // After the send a dialog offers to print the receipt.
        ShadowDialog.getLatestDialog().findViewById(R.id.imprimir_recibos).performClick();
        // A one-element array lets the lambda keep the intent it found, because a captured local
        // variable has to be effectively final.
        Intent[] impresion = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so polling skips any other
        // activity started before the print screen.
        DatosPlanUnico.esperar(() -> (impresion[0] = shadowOf(datos.app).getNextStartedActivity()) != null
                && ImpresionUSBActivity.class.getName().equals(impresion[0].getComponent().getClassName()));
        // The lines to print travel as a JSON string extra.
        assertTrue(impresion[0].getStringExtra("KEY_BUNDLE_STRING_LISTA_RENGLONES_JSON").contains("ANTICIPO EFECTUADO"));
    }

    /** An earlier advance that was never sent stays pending (with its header) when a new one is sent. */
    @Test
    public void anticipoEnviadoDejaPendienteElAnteriorNoEnviado() throws Exception {
        // An advance of 200 stored before the screen opens and never sent.
        DetalleCobranza anterior = new DetalleCobranza();
        anterior.setCli("2001");
        anterior.setCbt("ANTICIPO");
        anterior.setImp(200);
        datos.manager.guardarDetalleCobranzaCliente(anterior);
        CobranzaABM pantalla = Robolectric.buildActivity(CobranzaABM.class, desdeElMenu(R.id.ln_cobranza)).setup().get();
        ((EditText) pantalla.findViewById(R.id.edtImporte)).setText("500");
        pantalla.findViewById(R.id.btnAnticipo).performClick();
        aceptarDialogo();
        // The earlier line is at index 0 and the new advance at index 1; only the new one is
        // marked sent.
        DatosPlanUnico.esperar(() -> datos.manager.obtenerDetalleCobranzaxCliente("2001").get(1).isEnv());
        assertFalse(datos.manager.obtenerDetalleCobranzaxCliente("2001").get(0).isEnv());
        assertFalse(datos.manager.obtenerCobranzaxCliente("2001").isEnv());
    }

    /** A payment of 150 over two documents (100 and 80) is applied in order, stored with its total and sent. */
    @Test
    public void cobranzaDeDosComprobantesSeImputaYSeEnviaConSuTotal() throws Exception {
        // A receipt of 150, not sent, over two documents owing 100 and 80.
        CobranzaDetalle pantalla = detalleDeDosComprobantes(150f, false, 100, 80);
        pantalla.findViewById(R.id.imbAutoCob).performClick();
        aceptarDialogo();

        List<DetalleCobranza> lineas = datos.manager.obtenerDetalleCobranzaxCliente("2001");
        // Applied in order: the first document takes 100 and is left at 0, the second takes the
        // other 50 and is left at 80 − 50 = 30.
        assertEquals(100, lineas.get(0).getImp(), 0.001);
        assertEquals(0, lineas.get(0).getActual(), 0.001);
        assertEquals(50, lineas.get(1).getImp(), 0.001);
        assertEquals(30, lineas.get(1).getActual(), 0.001);
        String imputado = ((TextView) pantalla.findViewById(R.id.tvImputado)).getText().toString();
        // The applied total shows the same text as the amount collected.
        assertEquals(((TextView) pantalla.findViewById(R.id.tvCobrado)).getText().toString(), imputado);

        pantalla.findViewById(R.id.btn_enviar).performClick();
        // Sending marks the header sent.
        DatosPlanUnico.esperar(() -> datos.manager.obtenerCobranzaxCliente("2001").isEnv());
        // what is left to pay becomes the client's balance
        assertEquals(30f, datos.manager.obtenerClientexCli("2001").getSal(), 0.001);
        JsonElement enviada = datos.servidor.almacen().recibidos("cobranzas").get(0);
        // Both document lines go in the ttDsl array of the sent collection.
        assertEquals(2, enviada.getAsJsonObject().getAsJsonArray("ttDsl").size());
    }

    /** Applying to documents: the collected amount becomes a receipt, the ERP gives the open documents and the allocation opens with them. */
    @Test
    public void imputarAComprobantesBajaLosDelErpYAbreLaImputacion() throws Exception {
        CobranzaABM pantalla = Robolectric.buildActivity(CobranzaABM.class, desdeElMenu(R.id.ln_cobranza)).setup().get();
        TextView saldo = pantalla.findViewById(R.id.data1);
        DatosPlanUnico.esperar(() -> saldo.getText().toString().equals(Util.redondear2Decimales_RetornaString(23200.5)));
        // An empty amount is refused before anything is asked of the ERP.
        pantalla.findViewById(R.id.btnImputar).performClick();
        assertEquals(pantalla.getString(R.string.campo_requerido), ((EditText) pantalla.findViewById(R.id.edtImporte)).getError().toString());

        ((EditText) pantalla.findViewById(R.id.edtImporte)).setText("16000");
        pantalla.findViewById(R.id.btnImputar).performClick();
        // The screen finishes after storing the receipt and starts CobranzaDetalle.
        DatosPlanUnico.esperar(pantalla::isFinishing);
        Intent detalle = shadowOf(datos.app).getNextStartedActivity();
        assertEquals(CobranzaDetalle.class.getName(), detalle.getComponent().getClassName());
        Cobranza cobro = datos.manager.obtenerCobranzaxCliente("2001");
        // The header is a "Recibo" for the 16.000 typed.
        assertEquals("Recibo", cobro.getCbt());
        assertEquals(16000f, cobro.getImp(), 0.001);

        // each document with its balance; automatic allocation covers the first invoice and 1.000 of the second
        CobranzaDetalle imputacion = Robolectric.buildActivity(CobranzaDetalle.class, detalle).setup().get();
        imputacion.findViewById(R.id.imbAutoCob).performClick();
        aceptarDialogo();
        List<DetalleCobranza> lineas = datos.manager.obtenerDetalleCobranzaxCliente("2001");
        assertEquals("FAC A 0001-00001234", lineas.get(0).getDco());
        assertEquals(15000, lineas.get(0).getImp(), 0.001);
        assertEquals("FAC A 0001-00001301", lineas.get(1).getDco());
        assertEquals(1000, lineas.get(1).getImp(), 0.001);
        // The second invoice is left at 8.200,50 − 1.000 = 7.200,50.
        assertEquals(7200.5, lineas.get(1).getActual(), 0.001);
    }

    /** Amounts applied that add up to the collected 6,78 (1,03 and 5,75) let the screen close without asking to readjust. */
    @Test
    public void imputadoConDecimalesIgualAlCobradoCierraSinReajustar() throws Exception {
        // 1,03 + 5,75 = 6,78, so the automatic allocation covers the amount collected exactly.
        CobranzaDetalle pantalla = detalleDeDosComprobantes(6.78f, false, 1.03, 5.75);
        pantalla.findViewById(R.id.imbAutoCob).performClick();
        aceptarDialogo();
        // Back is handled by onKeyDown; the screen finishes only because applied and collected
        // agree.
        pantalla.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(pantalla.isFinishing());
    }

    /** Deleting a collection already sent sends its cancellation with its header and documents, then undoes it here. */
    @Test
    public void borrarUnaCobranzaEnviadaEnviaSuCabeceraYComprobantes() throws Exception {
        // The same two documents with 150 applied, but the receipt is stored as already sent.
        CobranzaDetalle pantalla = detalleDeDosComprobantes(150f, true, 100, 80);
        pantalla.findViewById(R.id.imbBorrarCob).performClick();
        aceptarDialogo();
        // The local lines are removed once the cancellation has been sent.
        DatosPlanUnico.esperar(() -> datos.manager.obtenerDetalleCobranzaxCliente("2001").isEmpty());
        JsonElement enviada = datos.servidor.almacen().recibidos("cobranzas").get(0);
        // The cancellation sends one header in ttCob and both documents in ttDsl.
        assertEquals(1, enviada.getAsJsonObject().getAsJsonArray("ttCob").size());
        assertEquals(2, enviada.getAsJsonObject().getAsJsonArray("ttDsl").size());
    }

    /** Stores client 2001's receipt of this amount (sent or not) over two documents with these balances, and opens its detail. */
    private CobranzaDetalle detalleDeDosComprobantes(float importe, boolean enviada, double saldo1, double saldo2) throws Exception {
        // Header of the receipt; its amount is what CobranzaDetalle offers to apply.
        Cobranza cobro = new Cobranza();
        cobro.setCli("2001");
        cobro.setCbt("Recibo");
        cobro.setImp(importe);
        cobro.setEnv(enviada);
        datos.manager.guardarCobranzaCliente(cobro);
        comprobante("FAC A 0001-00001234", saldo1);
        comprobante("FAC A 0001-00001301", saldo2);
        // Only the client id is passed, so the screen finds the receipt and documents by client.
        Intent intent = new Intent(datos.app, CobranzaDetalle.class).putExtra("IDCLIENTE_SELECCIONADO", "2001");
        return Robolectric.buildActivity(CobranzaDetalle.class, intent).setup().get();
    }

    /**
     * Stores a document whose number, document code and origin are all the same string, with
     * balance, current and total amounts all set to the given balance, so it starts fully owed.
     */
    private void comprobante(String cbt, double saldo) {
        DetalleCobranza d = new DetalleCobranza();
        d.setCli("2001");
        d.setCbt(cbt);
        d.setDco(cbt);
        d.setEmi("02/01/2024");
        d.setVto("01/02/2024");
        d.setSal(saldo);
        d.setActual(saldo);
        d.setTot(saldo);
        d.setIdorigen(cbt);
        datos.manager.guardarDetalleCobranzaCliente(d);
    }

    /** Receipts: the ERP's current account, the automatic allocation of the amount collected and the receipt. */
    @Test
    public void laCuentaCorrienteListaElSaldoDelErpYRegistraUnRecibo() throws Exception {
        // Clicking the automatic-allocation entry starts the current account with
        // GESTION_RECIBO_STATUS "1".
        GestionRecibos recibos = Robolectric.buildActivity(GestionRecibos.class, desdeElMenu(R.id.ln_recibos)).setup().get();
        recibos.findViewById(R.id.autoimputar).performClick();
        Intent intent = shadowOf(datos.app).getNextStartedActivity();
        assertEquals(GestionCuentaCorrienteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("GESTION_RECIBO_STATUS"));

        GestionCuentaCorrienteActivity cuenta = Robolectric.buildActivity(GestionCuentaCorrienteActivity.class, intent).setup().get();
        RecyclerView documentos = cuenta.findViewById(R.id.rv_cuenta_corriente);
        // The adapter is set only once the ERP's documents are loaded.
        DatosPlanUnico.esperar(() -> documentos.getAdapter() != null);
        assertEquals("23.200,50", ((TextView) cuenta.findViewById(R.id.tv_saldo)).getText().toString());
        assertEquals(2, documentos.getAdapter().getItemCount());

        // 16.000 cover the first invoice and 1.000 of the second
        ((EditText) cuenta.findViewById(R.id.ed_importe)).setText("16000");
        assertEquals(15000, cuenta.getData().get(0).getIngresoImputar(), 0.001);
        assertEquals(1000, cuenta.getData().get(1).getIngresoImputar(), 0.001);
        assertEquals("16.000,00", ((TextView) cuenta.findViewById(R.id.tv_imputado)).getText().toString());

        // btn_recibo is enabled once an amount has been applied.
        assertTrue(cuenta.btn_recibo.isEnabled());
        cuenta.btn_recibo.performClick();
        // The server gets one receipt; the balance then drops to 23.200,50 − 16.000 = 7.200,50.
        DatosPlanUnico.esperar(() -> datos.servidor.almacen().recibidos("recibos").size() == 1);
        DatosPlanUnico.esperar(() -> "7.200,50".equals(((TextView) cuenta.findViewById(R.id.tv_saldo)).getText().toString()));
        // The receipt's amount is added to the GUARDAR_RECIBOS preference, starting from 0.
        assertEquals(16000f, Util.cargarPreferenciaFloat("GUARDAR_RECIBOS", 0f, datos.app), 0.001);
    }

    /** An amount typed with a decimal comma, as the field's hint shows it, is applied to the document. */
    @Test
    public void importeConComaDecimalSeImputa() throws Exception {
        // The documents are already listed when the helper returns.
        GestionCuentaCorrienteActivity cuenta = abrirCuentaCorriente();
        RecyclerView documentos = cuenta.findViewById(R.id.rv_cuenta_corriente);
        // Creates and binds a holder for position 1 directly, so no layout pass is needed; its
        // field writes into the list item.
        RecyclerView.ViewHolder fila = documentos.getAdapter().onCreateViewHolder(documentos, 1);
        documentos.getAdapter().onBindViewHolder(fila, 1);
        ((EditText) fila.itemView.findViewById(R.id.ed_aImputar)).setText("200,5");
        // The comma is read as the decimal separator: "200,5" becomes 200.5.
        assertEquals(200.5, cuenta.getData().get(1).getIngresoImputar(), 0.001);
    }

    /** A receipt the ERP cannot take leaves the stored total of receipts, which the settlement adds, unchanged. */
    @Test
    public void reciboNoRegistradoNoSumaALosRecibosGuardados() throws Exception {
        GestionCuentaCorrienteActivity cuenta = abrirCuentaCorriente();
        // Applies 1000 so the receipt has an amount to send.
        cuenta.imputarAutomatico(1000);
        // the ERP is no longer reachable when the receipt goes out
        datos.empresa.setPuertoerp("1");
        datos.manager.updateEmpresa(datos.empresa);
        cuenta.btn_recibo.performClick();
        // The failure shows a connection toast instead of sending.
        DatosPlanUnico.esperar(() -> "No nos pudimos conectar para recuperar la información.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(datos.servidor.almacen().recibidos("recibos").isEmpty());
        // The stored receipts total stays at 0.
        assertEquals(0f, Util.cargarPreferenciaFloat("GUARDAR_RECIBOS", 0f, datos.app), 0.001);
    }

    /** Rules: no more than a document's balance is applied, the collected amount reaches no credit notes nor is left over, and the ERP numbers receipts in order. */
    @Test
    public void reglasDeImputacionYNumeracionDeRecibos() throws Exception {
        GestionCuentaCorrienteActivity cuenta = abrirCuentaCorriente();
        RecyclerView documentos = cuenta.findViewById(R.id.rv_cuenta_corriente);
        // View type 1 for the same holder construction used in importeConComaDecimalSeImputa.
        RecyclerView.ViewHolder fila = documentos.getAdapter().onCreateViewHolder(documentos, 1);
        documentos.getAdapter().onBindViewHolder(fila, 1);
        EditText aImputar = fila.itemView.findViewById(R.id.ed_aImputar);
        aImputar.setText("9000");
        // 9000 is more than the second invoice's 8.200,50, so the entry is refused and left at 0.
        assertEquals(0, cuenta.getData().get(1).getIngresoImputar(), 0.001);
        aImputar.setText("200.5");
        // A dot also works as the decimal separator.
        assertEquals(200.5, cuenta.getData().get(1).getIngresoImputar(), 0.001);

        // no amount applied, no receipt
        cuenta.getData().get(1).setIngresoImputar(0);
        // Idling runs any posted work so that the empty server list shows that nothing was sent.
        cuenta.btn_recibo.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(datos.servidor.almacen().recibidos("recibos").isEmpty());

        // more than owed: each invoice gets its balance, the rest is not applied
        cuenta.imputarAutomatico(30000);
        assertEquals(15000, cuenta.getData().get(0).getIngresoImputar(), 0.001);
        assertEquals(8200.5, cuenta.getData().get(1).getIngresoImputar(), 0.001);

        // Only the second invoice keeps an amount, 100, so the first receipt is for 100.
        aImputar.setText("100");
        cuenta.getData().get(0).setIngresoImputar(0);
        cuenta.btn_recibo.performClick();
        DatosPlanUnico.esperar(() -> datos.servidor.almacen().recibidos("recibos").size() == 1);
        // After the reload the second invoice owes 8.200,50 − 100 = 8.100,50, and the list still
        // has both documents.
        DatosPlanUnico.esperar(() -> cuenta.getData().size() == 2 && cuenta.getData().get(1).getImportepend() == 8100.5);
        cuenta.getData().get(1).setIngresoImputar(50);
        // Refreshing the grid after setting 50 on the data makes that amount the next receipt.
        cuenta.refrescaGrilla(cuenta.getData(), datos.manager);
        cuenta.btn_recibo.performClick();
        DatosPlanUnico.esperar(() -> datos.servidor.almacen().recibidos("recibos").size() == 2);
        // The ERP numbers the two receipts 1 and 2 in the order they were sent.
        assertEquals(1, datos.servidor.almacen().recibidos("recibos").get(0).getAsJsonObject().get("nrorecibo").getAsInt());
        assertEquals(2, datos.servidor.almacen().recibidos("recibos").get(1).getAsJsonObject().get("nrorecibo").getAsInt());
        // The screen stays open after issuing receipts.
        assertFalse(cuenta.isFinishing());
    }

    /** Client 2001's current account opened for a receipt, once its documents are listed. */
    private GestionCuentaCorrienteActivity abrirCuentaCorriente() throws Exception {
        // Opens the current account directly with GESTION_RECIBO_STATUS "2" instead of going
        // through the receipts screen.
        Intent avanzado = new Intent(datos.app, GestionCuentaCorrienteActivity.class)
                .putExtra("IDCLIENTE_SELECCIONADO", "2001").putExtra("GESTION_RECIBO_STATUS", "2");
        GestionCuentaCorrienteActivity cuenta = Robolectric.buildActivity(GestionCuentaCorrienteActivity.class, avanzado).setup().get();
        RecyclerView documentos = cuenta.findViewById(R.id.rv_cuenta_corriente);
        // Returns only once the adapter is set, so callers can read getData and bind rows at once.
        DatosPlanUnico.esperar(() -> documentos.getAdapter() != null);
        return cuenta;
    }
}
