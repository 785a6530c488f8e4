/*
 * Opens a Zebra printer connection, reads the CPCL printer status and waits until the receive
 * buffer empties. It then returns true only if the printer is ready to print. Otherwise it logs
 * whether the printer is paused, has its head open or is out of paper, and returns false. Any
 * exception also yields false.
 */
@file:JvmName("DialogEstadoImpresoraKt")

package chess.vendo.view.general.widget

import com.zebra.android.comm.ZebraPrinterConnection
import com.zebra.android.printer.PrinterLanguage
import com.zebra.android.printer.ZebraPrinterFactory

suspend fun isPrinterReady(printerConnection: ZebraPrinterConnection): Boolean {
    return try {
        System.out.println("isPrinterReady- open connection")
        printerConnection.open()

        val printer = ZebraPrinterFactory.getInstance(PrinterLanguage.CPCL, printerConnection)
        var printerStatus = printer.currentStatus
        // Wait until the receive buffer has been processed
        while (printerStatus.numberOfFormatsInReceiveBuffer > 0 && printerStatus.isReadyToPrint) {
            printerStatus = printer.currentStatus
        }
        if (printerStatus.isReadyToPrint) {
            System.out.println("isPrinterReady-Ready To Print")
            true
        } else if (printerStatus.isPaused) {
            System.out.println("isPrinterReady-Cannot Print because the printer is paused.")
            false
        } else if (printerStatus.isHeadOpen) {
            System.out.println("isPrinterReady-Cannot Print because the printer head is open.")
            false
        } else if (printerStatus.isPaperOut) {
            System.out.println("isPrinterReady-Cannot Print because the paper is out.")
            false
        } else {
            System.out.println("isPrinterReady-Cannot Print.")
            false
        }
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
        false
    }
}
