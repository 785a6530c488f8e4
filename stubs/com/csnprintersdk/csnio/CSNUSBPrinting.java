/* Stand-in for the CSN USB ESC/POS printer SDK com.csnprintersdk (vendor jar, not on any registry): the
   USB port of a printer. Open succeeds when the UsbManager holds permission for the device (then
   OnOpen), else OnOpenFailed; Close ends an open port with OnClose. Each printer (by USB device
   name) is kept in memory with what it printed and its own state (cover open, paper out, cutter
   error, overheated), for a test to read and set. */
package com.csnprintersdk.csnio;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.csnprintersdk.csnio.csnbase.CSNIOCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSNUSBPrinting {

    /** One printer as the stand-in keeps it: text printed (feeds as "\n") and the other commands. */
    public static class Printer {
        public final StringBuilder text = new StringBuilder();
        public final List<String> commands = new ArrayList<String>();
        public boolean coverOpen;
        public boolean paperOut;
        public boolean cutterError;
        public boolean overheated;
    }

    private static final Map<String, Printer> PRINTERS = new HashMap<String, Printer>();

    public static synchronized Printer getPrinter(String deviceName) {
        Printer printer = PRINTERS.get(deviceName);
        if (printer == null) {
            printer = new Printer();
            PRINTERS.put(deviceName, printer);
        }
        return printer;
    }

    public static synchronized void clearPrinters() {
        PRINTERS.clear();
    }

    private CSNIOCallBack callBack;
    private Printer printer;

    public void SetCallBack(CSNIOCallBack callBack) {
        this.callBack = callBack;
    }

    public void Open(UsbManager usbManager, UsbDevice usbDevice, Context context) {
        boolean opened;
        synchronized (this) {
            opened = usbManager != null && usbDevice != null && usbManager.hasPermission(usbDevice);
            printer = opened ? getPrinter(usbDevice.getDeviceName()) : null;
        }
        if (callBack != null) {
            if (opened) {
                callBack.OnOpen();
            } else {
                callBack.OnOpenFailed();
            }
        }
    }

    public void Close() {
        boolean wasOpen;
        synchronized (this) {
            wasOpen = printer != null;
            printer = null;
        }
        if (wasOpen && callBack != null) {
            callBack.OnClose();
        }
    }

    public synchronized boolean IsOpened() {
        return printer != null;
    }

    /** The printer behind the open port, or null when closed. */
    synchronized Printer printer() {
        return printer;
    }
}
