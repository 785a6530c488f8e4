/* Stand-in for the Zebra ZSDK_ANDROID_API (vendor jar, not on any registry): gives the printer behind a
   connection. Its status comes from the in-memory printer the connection talks to (see
   BluetoothPrinterConnection.Printer); each query is counted there. The stand-in processes what it
   receives at once, so no format ever waits in the receive buffer. */
package com.zebra.android.printer;

import com.zebra.android.comm.BluetoothPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnection;
import com.zebra.android.comm.ZebraPrinterConnectionException;

public class ZebraPrinterFactory {

    public static ZebraPrinter getInstance(PrinterLanguage language, final ZebraPrinterConnection connection) {
        return new ZebraPrinter() {
            public PrinterStatus getCurrentStatus() throws ZebraPrinterConnectionException {
                if (!connection.isConnected()) {
                    throw new ZebraPrinterConnectionException("The connection is not open");
                }
                if (!(connection instanceof BluetoothPrinterConnection)) {
                    throw new ZebraPrinterConnectionException("Unsupported connection");
                }
                BluetoothPrinterConnection.Printer printer =
                        BluetoothPrinterConnection.getPrinter(((BluetoothPrinterConnection) connection).getMACAddress());
                synchronized (printer) {
                    printer.statusQueries++;
                    return new PrinterStatus(printer.paused, printer.headOpen, printer.paperOut, 0);
                }
            }
        };
    }
}
