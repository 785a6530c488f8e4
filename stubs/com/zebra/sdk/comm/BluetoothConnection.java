/* Stand-in for the Zebra Link-OS SDK (vendor jar, not on any registry): a Bluetooth connection to the
   printer with the given MAC, for the app's SelectedPrinterManager.getPrinterConnection(). It talks
   to the same in-memory printer (by MAC) as the old API's stand-in
   com.zebra.android.comm.BluetoothPrinterConnection, so both see one printer. */
package com.zebra.sdk.comm;

import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;

public class BluetoothConnection implements Connection {

    private final BluetoothPrinterConnection connection;

    public BluetoothConnection(String macAddress) {
        connection = new BluetoothPrinterConnection(macAddress);
    }

    public String getMACAddress() {
        return connection.getMACAddress();
    }

    public boolean isConnected() {
        return connection.isConnected();
    }

    public void open() throws ConnectionException {
        try {
            connection.open();
        } catch (ZebraPrinterConnectionException e) {
            throw new ConnectionException(e.getMessage());
        }
    }

    public void close() throws ConnectionException {
        try {
            connection.close();
        } catch (ZebraPrinterConnectionException e) {
            throw new ConnectionException(e.getMessage());
        }
    }
}
