/* Stand-in for the Zebra ZSDK_ANDROID_API (vendor jar, not on any registry): the printer connection
   the app opens, writes CPCL text to and closes. */
package com.zebra.android.comm;

public interface ZebraPrinterConnection {

    void open() throws ZebraPrinterConnectionException;

    void close() throws ZebraPrinterConnectionException;

    void write(byte[] data) throws ZebraPrinterConnectionException;

    boolean isConnected();
}
