/* Stand-in for the Zebra ZSDK_ANDROID_API (vendor jar, not on any registry): a failed printer connection. */
package com.zebra.android.comm;

public class ZebraPrinterConnectionException extends Exception {

    public ZebraPrinterConnectionException(String message) {
        super(message);
    }
}
