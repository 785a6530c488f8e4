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
 * The chosen printer and the history of chosen printers, most recent first: the selected
 * printer is always the first in the history.
 */
public class SelectedPrinterManager {

    private static final String PRINTER_HISTORY_KEY = "PRINTER_HISTORY";

    private static final List<DiscoveredPrinter> printerHistory = new ArrayList<DiscoveredPrinter>();

    public static synchronized DiscoveredPrinter getSelectedPrinter() {
        return printerHistory.isEmpty() ? null : printerHistory.get(0);
    }

    /**
     * The printer moves to the front of the history; if it was there (same address) the old entry
     * is removed.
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
     * An index outside the history removes nothing (the clear button calls it on an empty history).
     */
    public static synchronized void removeHistoryItemAtIndex(int index) {
        if (index >= 0 && index < printerHistory.size()) {
            printerHistory.remove(index);
        }
    }

    /**
     * Saves the history (address and discovery data of each printer) in the
     * preferences of ConfigurationPrinter.APP_PREFERENCES_KEY.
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
     * Bluetooth connection to the selected printer; with none selected it returns null.
     */
    public static synchronized Connection getPrinterConnection() {
        DiscoveredPrinter printer = getSelectedPrinter();
        if (printer == null) {
            return null;
        }
        return new BluetoothConnection(printer.address);
    }
}
