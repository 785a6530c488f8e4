/*
 * Lists the seller's warehouse movements for today and prints one on tap. consultarRecargas posts
 * company, branch, seller and today's date as YYYYMMDD to vendo_obtenermovimientosdeposito and
 * parses the body into ResponsettMov. It then hands the result to mostrar, which fills two shared
 * lists: recargas holds the headers in the order shown, and lineas holds every detail line. The
 * list rows are built from recargas in the same order, so the click handler indexes it directly.
 * lineasDe matches lines to a header by idcab, and imprimir sends the header with its lines to the
 * Rongta or Zebra print routine.
 */
package chess.vendo.view.general.activities;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import chess.vendo.R;
import chess.vendo.clases.ResponsettMov;
import chess.vendo.clases.ttCab;
import chess.vendo.clases.ttDet;
import chess.vendo.dao.Empresa;
import chess.vendo.services.retrofit.PreventaServices;
import chess.vendo.services.retrofit.progressInterface;
import chess.vendo.view.general.classes.Constantes;
import chess.vendo.view.general.util.Util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mocoo.hang.rtprinter.driver.HsBluetoothPrintDriver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The menu's "Lista recargas" (delivery, Empresa.mmv FR): the seller's warehouse movements of
 * the day (vendo_obtenermovimientosdeposito: ttCab with its ttDet lines). Tapping a restock
 * prints it on the configured printer (Rongta or Zebra).
 */
public class RecargaConsulta extends Actividad {

    private TextView tv_estado;
    private ListView lv_recargas;
    /**
     * Headers in the same order as the list rows: a click at position n prints recargas.get(n), so
     * mostrar rebuilds both from the same data.
     */
    private final List<ttCab> recargas = new ArrayList<ttCab>();
    /**
     * Detail lines for all headers together; lineasDe filters them per header whenever a row is
     * built or a movement is printed.
     */
    private final List<ttDet> lineas = new ArrayList<ttDet>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recarga_consulta);
        initToolbar("Lista recargas", this);
        tv_estado = (TextView) findViewById(R.id.tv_recargas_estado);
        lv_recargas = (ListView) findViewById(R.id.lv_recargas);
        lv_recargas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Matches the row because the adapter's rows were built by iterating recargas in
                // order.
                imprimir(recargas.get(position));
            }
        });
        // Loads asynchronously; until the answer arrives the list has no adapter and there is
        // nothing to tap.
        consultarRecargas();
    }

    private void consultarRecargas() {
        final Empresa empresa = manager.obtenerEmpresa();
        if (empresa == null) {
            tv_estado.setText("No hay una empresa seleccionada.");
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("idempresa", empresa.getCem());
        body.addProperty("idsucursal", String.valueOf(empresa.getSuc()));
        body.addProperty("idvendedor", String.valueOf(empresa.getCvn()));
        // Today's date as YYYYMMDD, so only the current day's movements are asked for.
        body.addProperty("fecha", Util.convertirFecha_DateAString_YYYYMMDD(new Date()));
        progressInterface servicio = new PreventaServices(getApplicationContext(), Constantes.timeout_mediano, obtenerServidorRest(manager, empresa))
                .getServicioPreventa().create(progressInterface.class);
        servicio.vendo_obtenermovimientosdeposito(cabeceras(), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A non-2xx code or a missing body shows the HTTP code, for example "(500)",
                    // without parsing anything.
                    if (!response.isSuccessful() || response.body() == null) {
                        tv_estado.setText("No se pudieron obtener las recargas (" + response.code() + ").");
                        return;
                    }
                    // string() reads the whole body once; a read or parse failure falls to the
                    // catch, which logs it and shows a generic message.
                    ResponsettMov respuesta = new Gson().fromJson(response.body().string(), ResponsettMov.class);
                    mostrar(respuesta);
                } catch (Exception e) {
                    tv_estado.setText("No se pudieron leer las recargas.");
                    Util.guardaLog(TAG + " vendo_obtenermovimientosdeposito: " + e.getMessage(), getApplicationContext());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                tv_estado.setText("No se pudo conectar con el servidor.");
                Util.guardaLogModoTester("vendo_obtenermovimientosdeposito onFailure: " + t.getMessage(), empresa, getApplicationContext());
            }
        });
    }

    private void mostrar(ResponsettMov respuesta) {
        // Cleared first so each answer replaces the previous data rather than adding to it.
        recargas.clear();
        lineas.clear();
        if (respuesta == null || respuesta.getResponse() == null) {
            tv_estado.setText("Sin recargas.");
            return;
        }
        ResponsettMov.response datos = respuesta.getResponse();
        // A non-empty user message in ttError takes precedence over any data, and nothing is
        // listed.
        if (datos.getTtError() != null && datos.getTtError().getMsjusuario() != null && !datos.getTtError().getMsjusuario().equals("")) {
            tv_estado.setText(datos.getTtError().getMsjusuario());
            return;
        }
        if (datos.getTtCab() != null) {
            recargas.addAll(datos.getTtCab());
        }
        if (datos.getTtDet() != null) {
            lineas.addAll(datos.getTtDet());
        }
        List<String> filas = new ArrayList<String>();
        for (ttCab cab : recargas) {
            // Each row has two lines: type, series-number and date on the first; warehouse name,
            // an ANULADA mark for voided movements and the count of its lines on the second, such
            // as "Central (ANULADA)  3 artículos".
            filas.add(cab.getTipomov() + " " + cab.getSeriemov() + "-" + cab.getNromov() + "  " + cab.getFecmov()
                    + "\n" + (cab.getDsdepo() != null ? cab.getDsdepo() : "") + (cab.isAnulado() ? " (ANULADA)" : "")
                    + "  " + lineasDe(cab).size() + " artículos");
        }
        // The printing hint only appears when there is at least one movement to tap.
        tv_estado.setText(recargas.isEmpty() ? "Sin recargas." : "Tocá una recarga para imprimirla.");
        lv_recargas.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, filas));
    }

    /**
     * A linear scan of every line per call, so building the rows costs headers times lines; a
     * header with no matching idcab gets an empty list.
     */
    private List<ttDet> lineasDe(ttCab cab) {
        List<ttDet> resultado = new ArrayList<ttDet>();
        for (ttDet det : lineas) {
            if (det.getIdcab() == cab.getIdcab()) {
                resultado.add(det);
            }
        }
        return resultado;
    }

    private void imprimir(ttCab cab) {
        // An empty MAC means no printer is configured, so the method stops before touching
        // Bluetooth.
        String mac = Util.cargarPreferencia("KEY_PRINTER_MACADDRESS", "", getApplicationContext());
        if (mac.equals("")) {
            Toast.makeText(this, "Configurá una impresora para imprimir la recarga.", Toast.LENGTH_LONG).show();
            return;
        }
        // getDefaultAdapter returns null on devices without Bluetooth; the value is passed to the
        // print routine as it comes.
        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        // Only the exact value MODEL_RONGTA selects the Rongta routine; any other model value,
        // including empty, goes to the Zebra routine.
        if (Util.cargarPreferencia("KEY_PRINTER_MODEL", "", getApplicationContext()).equals("MODEL_RONGTA")) {
            Util.imprimirRongtaRecarga(HsBluetoothPrintDriver.getInstance(), mac, adaptador, manager, this, lineasDe(cab), cab);
        } else {
            Util.imprimirZebraRecarga(HsBluetoothPrintDriver.getInstance(), mac, adaptador, manager, this, lineasDe(cab), cab);
        }
    }
}
