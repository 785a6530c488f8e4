/* Stand-in for the Zebra ZSDK_ANDROID_API (vendor jar, not on any registry): a printer reached through
   a connection. */
package com.zebra.android.printer;

import com.zebra.android.comm.ZebraPrinterConnectionException;

public interface ZebraPrinter {

    PrinterStatus getCurrentStatus() throws ZebraPrinterConnectionException;
}
