/* Stand-in for the Zebra Link-OS SDK (vendor jar, not on any registry): gives the printer behind a
   connection. File names come from the in-memory printer the connection talks to (the files it
   stored from "! DF" commands, see com.zebra.android.comm.BluetoothPrinterConnection.Printer). */
package com.zebra.sdk.printer;

import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

import java.util.ArrayList;
import java.util.List;

public class ZebraPrinterFactory {

    public static ZebraPrinter getInstance(PrinterLanguage language, final Connection connection) {
        return new ZebraPrinter() {
            public String[] retrieveFileNames(String[] extensions) throws ConnectionException {
                if (!(connection instanceof BluetoothConnection) || !((BluetoothConnection) connection).isConnected()) {
                    throw new ConnectionException("The connection is not open");
                }
                BluetoothPrinterConnection.Printer printer =
                        BluetoothPrinterConnection.getPrinter(((BluetoothConnection) connection).getMACAddress());
                List<String> names = new ArrayList<String>();
                synchronized (printer) {
                    for (String file : printer.files) {
                        for (String extension : extensions) {
                            if (file.toUpperCase().endsWith("." + extension.toUpperCase())) {
                                names.add(file);
                                break;
                            }
                        }
                    }
                }
                return names.toArray(new String[0]);
            }
        };
    }
}
