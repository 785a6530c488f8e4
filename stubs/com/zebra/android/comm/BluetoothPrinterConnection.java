/* Stand-in for the Zebra ZSDK_ANDROID_API (vendor jar, not on any registry): a Bluetooth connection
   to the printer with the given MAC. Nothing goes over the air: each printer (by MAC) is kept in
   memory with everything it was sent, the status queries it answered and its own state (off,
   paused, head open, paper out, files stored with "! DF"), so a test can read what the app printed
   and set how the printer stands. */
package com.zebra.android.comm;

import android.bluetooth.BluetoothAdapter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BluetoothPrinterConnection implements ZebraPrinterConnection {

    /** One printer as the stand-in keeps it. */
    public static class Printer {
        public final ByteArrayOutputStream received = new ByteArrayOutputStream();
        public final List<String> files = new ArrayList<String>();
        public int statusQueries;
        public boolean off;
        public boolean paused;
        public boolean headOpen;
        public boolean paperOut;

        /** Everything received, as the text the app wrote. */
        public synchronized String getText() {
            return new String(received.toByteArray());
        }
    }

    private static final Map<String, Printer> PRINTERS = new HashMap<String, Printer>();

    public static synchronized Printer getPrinter(String macAddress) {
        Printer printer = PRINTERS.get(macAddress);
        if (printer == null) {
            printer = new Printer();
            PRINTERS.put(macAddress, printer);
        }
        return printer;
    }

    public static synchronized void clearPrinters() {
        PRINTERS.clear();
    }

    private final String macAddress;
    private boolean connected;

    public BluetoothPrinterConnection(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMACAddress() {
        return macAddress;
    }

    public void open() throws ZebraPrinterConnectionException {
        if (macAddress == null || !BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            throw new ZebraPrinterConnectionException("Invalid Bluetooth address: " + macAddress);
        }
        if (getPrinter(macAddress).off) {
            throw new ZebraPrinterConnectionException("Could not connect to device: " + macAddress);
        }
        connected = true;
    }

    public void close() throws ZebraPrinterConnectionException {
        connected = false;
    }

    public void write(byte[] data) throws ZebraPrinterConnectionException {
        if (!connected) {
            throw new ZebraPrinterConnectionException("The connection is not open");
        }
        Printer printer = getPrinter(macAddress);
        synchronized (printer) {
            printer.received.write(data, 0, data.length);
            // CPCL "! DF NAME.EXT" stores the format that follows as a file on the printer.
            for (String line : new String(data).split("\r?\n")) {
                if (line.startsWith("! DF ")) {
                    printer.files.add("E:" + line.substring(5).trim().toUpperCase());
                }
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }
}
