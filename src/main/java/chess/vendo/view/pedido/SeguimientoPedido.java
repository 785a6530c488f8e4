/*
 * Shows one order's status, total and lines, and in the confirm flow also persists and sends it.
 * onCreate picks the client and header from the extras, fills the fields cabeceraSel, lineas and
 * pedidoDelServidor, and then calls mostrar, which reads all three. In the confirm flow the order
 * of calls matters: confirmarPedido stores the lines and header first, mostrar displays them, and
 * only then does task_enviarPedido send the header by id. Its onPostExecute writes the result
 * back, opens the send detail and closes this screen. repetir also relies on pedidoDelServidor to
 * decide how an order is copied.
 */
package chess.vendo.view.pedido;

import android.os.AsyncTask;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chess.vendo.R;
import chess.vendo.dao.Articulo;
import chess.vendo.dao.Cabecera;
import chess.vendo.dao.DetalleLinea;
import chess.vendo.dao.Empresa;
import chess.vendo.dao.LineaPedido;
import chess.vendo.dao.ListaPrecio;
import chess.vendo.persistences.DatabaseManager;
import chess.vendo.view.general.activities.Actividad;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.classes.RespuestaEnvio;
import chess.vendo.view.general.services.EnviarMovimientosVendedor;
import chess.vendo.view.general.util.Util;
import chess.vendo.view.pedido.activities.CargaPedido;
import chess.vendo.view.pedido.activities.DetalleEnvio;
import chess.vendo.view.pedido.adapters.CardItemPedido;
import chess.vendo.view.pedido.classes.CalculosTotales;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Order tracking.
 *
 * From the summary (CABECERA_EDITADA) it confirms the order: saves its lines (pedidos.ser plus
 * containers), the total, payment method and alias, leaves it pending to send (state 1,
 * confirmed) and sends it; with the server's answer it opens DetalleEnvio.
 *
 * From the movements list it shows a past order: the local one by IDCABECERA_SELECCIONADA
 * or the server's (IS_REPITEPEDIDO) from cabeceraped.ser and pedidos.ser; it offers a repeat.
 */
public class SeguimientoPedido extends Actividad {

    private static final String TAG = "SeguimientoPedido";

    private Cabecera cabeceraSel;
    private List<LineaPedido> lineas = new ArrayList<>();
    private TextView tvEstado;
    private TextView tvTotal;
    private Button btnRepetir;
    /**
     * True only when the order comes from cabeceraped.ser and pedidos.ser. In that case mostrar
     * loads no detail rows from the database, and repetir opens the entry screen instead of
     * copying the order locally.
     */
    private boolean pedidoDelServidor = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seguimiento_pedido);
        Util.init(getApplicationContext());
        // manager is inherited from Actividad and is only looked up here if it has not already
        // been set.
        if (manager == null) {
            manager = DatabaseManager.getInstance(getApplicationContext());
        }
        tvEstado = findViewById(R.id.tv_estado_seguimiento);
        tvTotal = findViewById(R.id.tv_total_seguimiento);
        btnRepetir = findViewById(R.id.btn_repetir_pedido);
        btnRepetir.setOnClickListener(v -> repetir());

        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        String cli = extras.getString("IDCLIENTE_SELECCIONADO", null);
        // A client code counts only if it is non-empty and not "0"; otherwise the internal id is
        // used. If neither extra is present, clienteSel keeps whatever value it already had.
        if (cli != null && !cli.equals("") && !cli.equals("0")) {
            clienteSel = manager.obtenerClientexCli(cli);
        } else if (extras.getInt("IDCLIENTEINTERNO_SELECCIONADO", 0) != 0) {
            clienteSel = manager.obtenerClientexId(extras.getInt("IDCLIENTEINTERNO_SELECCIONADO", 0));
        }
        if (clienteSel != null) {
            ((TextView) findViewById(R.id.tv_cliente_seguimiento)).setText(clienteSel.getNom());
        }

        if (extras.getBoolean("CABECERA_EDITADA")) {
            Cabecera recibida = (Cabecera) extras.getSerializable("CABECERA_SELECCIONADA");
            // The header is reread by its id, so the row updated later is the stored one, not the
            // serialized copy from the extras.
            cabeceraSel = recibida != null ? manager.obtenerCabeceraxId(recibida.getId()) : null;
            // Both values are required, because the total uses the client's price list and the
            // header id.
            if (cabeceraSel == null || clienteSel == null) {
                tvEstado.setText(R.string.lo_sentimos_detalle_pedido);
                return;
            }
            // The entry screen writes pedidos.ser, and leerSerializado returns null when the file
            // is missing or unreadable, which is handled as a not-found order.
            lineas = leerSerializado("pedidos.ser");
            if (lineas == null) {
                lineas = new ArrayList<>();
                tvEstado.setText(R.string.lo_sentimos_detalle_pedido);
                btnRepetir.setVisibility(View.GONE);
                return;
            }
            // Container lines go after the article lines, so confirmarPedido numbers them after
            // the lines already entered.
            agregar(lineas, extras.getSerializable("LINEA_PEDIDO_COMODATO"));
            agregar(lineas, extras.getSerializable("LINEAS_PEDIDO_CONTRACOMODATO"));
            // The header must be stored as confirmed with its total before mostrar reads its
            // status and before the task sends it by id.
            confirmarPedido(extras.getString("FORMA_PAGO"), extras.getString("ID_CLIENTE_ALIAS"));
            mostrar();
            btnRepetir.setVisibility(View.GONE);
            new task_enviarPedido().execute();
            return;
        }

        // A local header id takes priority over IS_REPITEPEDIDO when both are present.
        if (extras.getInt("IDCABECERA_SELECCIONADA", 0) != 0) {
            cabeceraSel = manager.obtenerCabeceraxId(extras.getInt("IDCABECERA_SELECCIONADA", 0));
            if (cabeceraSel != null) {
                lineas = manager.obtenerLineaPedidoPorIdCabecera(cabeceraSel.getId());
            }
        } else if (extras.getBoolean("IS_REPITEPEDIDO")) {
            pedidoDelServidor = true;
            cabeceraSel = leerCabeceraServidor();
            lineas = leerSerializado("pedidos.ser");
            // For a server order a missing lines file only empties the list; the header alone is
            // enough to show the order.
            if (lineas == null) lineas = new ArrayList<>();
        }
        if (cabeceraSel == null) {
            tvEstado.setText(R.string.lo_sentimos_detalle_pedido);
            btnRepetir.setVisibility(View.GONE);
            return;
        }
        // IS_INMODIFICABLE hides the repeat button; otherwise the button is shown.
        btnRepetir.setVisibility(extras.getBoolean("IS_INMODIFICABLE") ? View.GONE : View.VISIBLE);
        mostrar();
    }

    /**
     * Replaces the saved lines with the confirmed ones and leaves the header ready to send:
     * state 1, confirmed, with its total, payment method and alias.
     */
    private void confirmarPedido(String formaPago, String idAlias) {
        // The stored lines are deleted first, so confirming the same order again replaces its
        // lines instead of adding duplicates.
        manager.borrarLineaPedidoPorIdCabFisico(cabeceraSel.getId());
        int idLin = 1;
        for (LineaPedido linea : lineas) {
            // The line's own id is reset because the rows it pointed to were just deleted.
            linea.setId(0);
            linea.setCabecera(cabeceraSel);
            linea.setCodigoCabecera(cabeceraSel.getId());
            // Lines without a number get the next free one, and the counter always stays above any
            // number seen so far. For lines with idLin 0, 5 and 0 the result is 1, 5 and 6.
            if (linea.getIdLin() == 0) linea.setIdLin(idLin);
            idLin = Math.max(idLin, linea.getIdLin()) + 1;
            manager.agregarLineaPedido(linea);
        }
        // A blank or non-numeric payment method leaves the header's current value unchanged.
        if (formaPago != null && !formaPago.equals("")) {
            try {
                cabeceraSel.setPgo(Integer.parseInt(formaPago));
            } catch (NumberFormatException ignored) {
            }
        }
        // A null alias keeps the alias already stored on the header.
        if (idAlias != null) {
            cabeceraSel.setIdclientealias(idAlias);
        }
        cabeceraSel.setTotal((float) totalPedido(lineas));
        // Status 1 is displayed as pending by textoEstado.
        cabeceraSel.setStatus(1);
        cabeceraSel.setConfirmaEnvio(true);
        cabeceraSel.setEliminado(0);
        manager.UpdateCabecera(cabeceraSel);
        Util.guardaLog(TAG + "|pedido confirmado " + cabeceraSel.getId() + " cli:" + cabeceraSel.getCli(), getApplicationContext());
    }

    /**
     * Order total by the same sum as the summary: each line's net (price times boxes
     * less discount) plus IVA, internal taxes, perceptions, IIBB and other taxes.
     * Perception 5329 is not charged below the company's minimum.
     */
    private double totalPedido(List<LineaPedido> lineasPedido) {
        double neto = 0, iva = 0, internos = 0, per212 = 0, per3337 = 0, per5329 = 0;
        // This instance works over all the lines, so IIBB and other taxes are computed once for
        // the whole order rather than per line.
        CalculosTotales totales = new CalculosTotales(lineasPedido, manager, clienteSel, cabeceraSel);
        double iibb = totales.calcularIIBBTotal();
        double otros = totales.calcularOtrosImpuestosTotal();
        for (LineaPedido linea : lineasPedido) {
            Articulo art = manager.obtenerArticuloxId(linea.getCodigo());
            // A line whose article is not in the database adds nothing to any of the sums.
            if (art == null) continue;
            double precio = linea.getPrecioProducto();
            // A zero price is looked up in the client's price list, except for exchange lines
            // (operation X), which stay unpriced.
            if (precio == 0 && !"X".equals(linea.getTipoOperacion())) {
                ListaPrecio lista = manager.obtenerListaPrecioxIdXArt(clienteSel.getPre(), linea.getCodigo());
                if (lista != null) precio = lista.getPre();
            }
            CalculosTotales calculo = new CalculosTotales(art, precio, linea, manager, String.valueOf(linea.getCantidad()),
                    String.valueOf(linea.getResto()), linea.getBonificacion(), clienteSel, cabeceraSel);
            neto += calculo.calcularNetoTotal();
            iva += calculo.calcularIVAInscTotal();
            internos += calculo.calcularImpIntTotal();
            per212 += calculo.calcularPerc212Total();
            per3337 += calculo.calcularPerc3337Total();
            per5329 += calculo.calcularPer5329();
        }
        Empresa empresa = manager.obtenerEmpresa();
        // The minimum applies to the summed perception: with a minimum of 100 and a sum of 80,
        // nothing is charged. If no company is stored, the sum is kept as is.
        if (empresa != null && per5329 < empresa.getMin5329()) {
            per5329 = 0;
        }
        // Each component is rounded to two decimals before the sum, and the sum is rounded again;
        // otros is the only part added without rounding it first.
        return Util.redondear2Decimales(Util.redondear2Decimales(neto) + Util.redondear2Decimales(iva) + Util.redondear2Decimales(internos)
                + Util.redondear2Decimales(per212) + Util.redondear2Decimales(per3337) + Util.redondear2Decimales(per5329)
                + Util.redondear2Decimales(iibb) + otros);
    }

    private void mostrar() {
        tvEstado.setText(textoEstado(cabeceraSel.getStatus()));
        // A stored total of 0 is treated as not computed yet, so it is recalculated from the
        // lines.
        tvTotal.setText(getString(R.string.seguimiento_total, Util.redondear2Decimales(cabeceraSel.getTotal() != 0 ? cabeceraSel.getTotal() : totalPedido(lineas))));
        RecyclerView rv = findViewById(R.id.rv_lineas_seguimiento);
        rv.setLayoutManager(new LinearLayoutManager(this));
        try {
            List<DetalleLinea> detalles = new ArrayList<>();
            // Server orders have no local line rows, so they get no detail rows.
            if (!pedidoDelServidor) {
                for (LineaPedido linea : lineas) {
                    // Detail rows are matched by header id and idLin, which is why confirmarPedido
                    // has to keep the line numbers consistent.
                    detalles.addAll(manager.obtenerListaDetLineaCabeceraYLineaPedido(cabeceraSel.getId(), linea.getIdLin()));
                }
            }
            rv.setAdapter(new CardItemPedido(this, this, cabeceraSel, lineas, false, null, detalles));
        } catch (Exception e) {
            Util.guardaLog(TAG + " lineas: " + e.getMessage(), getApplicationContext());
        }
    }

    private String textoEstado(int status) {
        // 0 shows as started and 1 as pending, 2 shows as sent with the order number, and any
        // other value shows as an error with the header's message, or an empty one.
        switch (status) {
            case 0:
                return getString(R.string.seguimiento_iniciado);
            case 1:
                return getString(R.string.seguimiento_pendiente);
            case 2:
                return getString(R.string.seguimiento_enviado, cabeceraSel.getNroped());
            default:
                return getString(R.string.seguimiento_error, cabeceraSel.getMsj() != null ? cabeceraSel.getMsj() : "");
        }
    }

    /**
     * Repeats the order: a local one is copied by Util.crearPedido; a server one opens the entry
     * with its lines (pedidos.ser) in a new order.
     */
    private void repetir() {
        if (!pedidoDelServidor) {
            // A local order is copied through Util.crearPedido. A server order reopens the entry
            // screen, where LINEA_PEDIDO makes it read pedidos.ser again.
            Util.crearPedido(cabeceraSel, manager, this);
        } else {
            Intent intent = new Intent(this, CargaPedido.class);
            intent.putExtra("IDCLIENTE_SELECCIONADO", cabeceraSel.getCli());
            intent.putExtra("IS_REPITEPEDIDO", true);
            intent.putExtra("LINEA_PEDIDO", "LINEA_PEDIDO");
            startActivity(intent);
        }
        // This screen closes in both cases.
        finish();
    }

    public void salir(View v) {
        finish();
    }

    /** Sends the confirmed order and stores the answer in the header, as the order list does. */
    class task_enviarPedido extends AsyncTask<Void, Void, RespuestaEnvio> {
        @Override
        protected RespuestaEnvio doInBackground(Void... voids) {
            // The send runs on a background thread, and its answer is handed to onPostExecute.
            return new EnviarMovimientosVendedor(cabeceraSel.getId(), manager, getApplicationContext(), true).enviarCabeceraPedido();
        }

        @Override
        protected void onPostExecute(RespuestaEnvio respuesta) {
            // With no answer, the order stays pending (status 1) and the message is the connection
            // error.
            int status = respuesta != null ? respuesta.getStatus() : 1;
            String mensaje = respuesta != null ? respuesta.getMensaje() : getString(R.string.ocurri_un_error_al_conectarse);
            // The header is reread, since the send may have changed the stored row.
            Cabecera cab = manager.obtenerCabeceraxId(cabeceraSel.getId());
            // The confirm flag stays set only while the order is still pending. controlEnvio below
            // becomes 1 only for status 2.
            cab.setConfirmaEnvio(status == 1);
            cab.setStatus(status);
            cab.setControlEnvio(status == 2 ? 1 : 0);
            cab.setGraboConWarning(respuesta != null && respuesta.isGraboConWarning());
            cab.setMsj(mensaje);
            manager.UpdateCabecera(cab);
            cabeceraSel = cab;
            // The status is refreshed on screen just before DetalleEnvio opens and this screen
            // finishes.
            mostrar();

            Intent detalle = new Intent(SeguimientoPedido.this, DetalleEnvio.class);
            detalle.putExtra("IDCABECERA_SELECCIONADA", cab.getId());
            startActivity(detalle);
            finish();
        }
    }

    // ---------------------------------------------------------------------------- files

    private static void agregar(List<LineaPedido> destino, Object envases) {
        // Anything that is not a List, null included, is ignored, and so is any element that is
        // not a LineaPedido.
        if (envases instanceof List) {
            for (Object o : (List<?>) envases) {
                if (o instanceof LineaPedido) destino.add((LineaPedido) o);
            }
        }
    }

    private Cabecera leerCabeceraServidor() {
        // Any read or cast failure returns null, which onCreate shows as an order that could not
        // be found.
        File archivo = new File(Constantes.RUTA_COMPLETA + File.separator + "cabeceraped.ser");
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(archivo))) {
            return (Cabecera) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Results are copied into a new ArrayList so callers can append to them. Content that is not a
     * list, or any exception, yields null.
     */
    private static List<LineaPedido> leerSerializado(String nombre) {
        File archivo = new File(Constantes.RUTA_COMPLETA + File.separator + nombre);
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(archivo))) {
            Object o = in.readObject();
            if (o instanceof List) return new ArrayList<>((List<LineaPedido>) o);
        } catch (Exception ignored) {
        }
        return null;
    }
}
