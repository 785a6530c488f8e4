/* Stand-in for the Zebra ZSDK_ANDROID_API (vendor jar, not on any registry): the status a printer
   answered. */
package com.zebra.android.printer;

public class PrinterStatus {
    public final boolean isReadyToPrint;
    public final boolean isPaused;
    public final boolean isHeadOpen;
    public final boolean isPaperOut;
    public final int numberOfFormatsInReceiveBuffer;

    PrinterStatus(boolean isPaused, boolean isHeadOpen, boolean isPaperOut, int numberOfFormatsInReceiveBuffer) {
        this.isPaused = isPaused;
        this.isHeadOpen = isHeadOpen;
        this.isPaperOut = isPaperOut;
        this.numberOfFormatsInReceiveBuffer = numberOfFormatsInReceiveBuffer;
        this.isReadyToPrint = !isPaused && !isHeadOpen && !isPaperOut;
    }
}
