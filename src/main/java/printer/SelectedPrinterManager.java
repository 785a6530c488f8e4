package printer;

import android.content.Context;
import android.content.SharedPreferences;

import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.printer.discovery.DiscoveredPrinter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Impresora elegida y el historial de impresoras elegidas, la mas reciente primero: la impresora
 * seleccionada es siempre la primera del historial.
 */
public class SelectedPrinterManager {

    private static final String PRINTER_HISTORY_KEY = "PRINTER_HISTORY";

    private static final List<DiscoveredPrinter> printerHistory = new ArrayList<DiscoveredPrinter>();

    public static synchronized DiscoveredPrinter getSelectedPrinter() {
        return printerHistory.isEmpty() ? null : printerHistory.get(0);
    }

    /**
     * La impresora pasa al frente del historial; si ya estaba (misma direccion) se quita la entrada
     * anterior.
     */
    public static synchronized void setSelectedPrinter(DiscoveredPrinter printer) {
        for (int i = printerHistory.size() - 1; i >= 0; i--) {
            if (printerHistory.get(i).address.equals(printer.address)) {
                printerHistory.remove(i);
            }
        }
        printerHistory.add(0, printer);
    }

    /**
     * Un indice fuera del historial no quita nada (el boton borrar lo llama con el historial vacio).
     */
    public static synchronized void removeHistoryItemAtIndex(int index) {
        if (index >= 0 && index < printerHistory.size()) {
            printerHistory.remove(index);
        }
    }

    /**
     * Guarda el historial (direccion y datos de descubrimiento de cada impresora) en las
     * preferencias de ConfigurationPrinter.APP_PREFERENCES_KEY.
     */
    public static synchronized void storePrinterHistoryInPreferences(Context context) {
        JSONArray historial = new JSONArray();
        try {
            for (DiscoveredPrinter printer : printerHistory) {
                JSONObject item = new JSONObject();
                item.put("address", printer.address);
                JSONObject datos = new JSONObject();
                for (Map.Entry<String, String> dato : printer.getDiscoveryDataMap().entrySet()) {
                    datos.put(dato.getKey(), dato.getValue());
                }
                item.put("discoveryData", datos);
                historial.put(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences preferences = context.getSharedPreferences(ConfigurationPrinter.APP_PREFERENCES_KEY, Context.MODE_PRIVATE);
        preferences.edit().putString(PRINTER_HISTORY_KEY, historial.toString()).commit();
    }

    /**
     * Conexion Bluetooth a la impresora seleccionada; sin impresora seleccionada devuelve null.
     */
    public static synchronized Connection getPrinterConnection() {
        DiscoveredPrinter printer = getSelectedPrinter();
        if (printer == null) {
            return null;
        }
        return new BluetoothConnection(printer.address);
    }
}
