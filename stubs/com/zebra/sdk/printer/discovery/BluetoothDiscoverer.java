/* Stand-in for the Zebra Link-OS SDK (vendor jar, not on any registry): Bluetooth printer discovery.
   It reports the devices bonded to the phone's Bluetooth adapter (no radio scan), then finishes. */
package com.zebra.sdk.printer.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.zebra.sdk.comm.ConnectionException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BluetoothDiscoverer {

    public static void findPrinters(Context context, DiscoveryHandler handler) throws ConnectionException {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null) {
            throw new ConnectionException("Bluetooth is not available");
        }
        try {
            Set<BluetoothDevice> bonded = adapter.getBondedDevices();
            if (bonded != null) {
                for (BluetoothDevice device : bonded) {
                    Map<String, String> data = new HashMap<String, String>();
                    data.put("MAC_ADDRESS", device.getAddress());
                    data.put("FRIENDLY_NAME", device.getName());
                    handler.foundPrinter(new DiscoveredPrinter(device.getAddress(), data));
                }
            }
        } catch (SecurityException e) {
            // Without the Bluetooth permission the adapter refuses to list its devices.
            handler.discoveryError(e.getMessage());
            return;
        }
        handler.discoveryFinished();
    }
}
