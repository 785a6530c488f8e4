/* Stand-in for the CSN USB ESC/POS printer SDK com.csnprintersdk (vendor jar, not on any registry): the
   printer commands, sent through the port given to Set. What is printed goes to the port's
   in-memory printer (see CSNUSBPrinting.Printer); with the port closed nothing is printed. Status
   queries answer from that printer's state, as ESC/POS real-time status bytes (DLE EOT n). */
package com.csnprintersdk.csnio;

import android.graphics.Bitmap;

public class CSNPOS {

    private CSNUSBPrinting io;

    public void Set(CSNUSBPrinting io) {
        this.io = io;
    }

    public CSNUSBPrinting GetIO() {
        return io;
    }

    /** type 2: offline status (bit 2 cover open, bit 5 paper out); 3: error status (bit 3 cutter, bit 6 overheated). */
    public boolean POS_RTQueryStatus(byte[] status, int type, int timeout, int retries) {
        CSNUSBPrinting.Printer printer = printer();
        if (printer == null) {
            return false;
        }
        synchronized (printer) {
            printer.commands.add("STATUS " + type);
            int value = 0x12;
            if (type == 2) {
                value |= (printer.coverOpen ? 0x04 : 0) | (printer.paperOut ? 0x20 : 0);
            } else if (type == 3) {
                value |= (printer.cutterError ? 0x08 : 0) | (printer.overheated ? 0x40 : 0);
            }
            status[0] = (byte) value;
        }
        return true;
    }

    public void POS_TextOut(String text, int nLan, int nOrgx, int nWidthTimes, int nHeightTimes, int nFontType, int nFontStyle) {
        print(text);
    }

    public void POS_S_TextOut(String text, int nOrgx, int nWidthTimes, int nHeightTimes, int nFontType, int nFontStyle) {
        print(text);
    }

    public void POS_FeedLine() {
        print("\n");
    }

    public void POS_PrintPicture(Bitmap bitmap, int nWidth, int nBinaryAlgorithm, int nCompressMethod) {
        command("PICTURE " + (bitmap == null ? "null" : bitmap.getWidth() + "x" + bitmap.getHeight()) + " " + nWidth);
    }

    public void POS_HalfCutPaper() {
        command("HALF CUT");
    }

    public void POS_FullCutPaper() {
        command("FULL CUT");
    }

    public void POS_Beep(int nCount, int nMillis) {
        command("BEEP " + nCount + " " + nMillis);
    }

    public void POS_KickDrawer(int nID, int nHighLevelTime) {
        command("KICK DRAWER " + nID + " " + nHighLevelTime);
    }

    public void POS_SetCharSetAndCodePage(int nCharSet, int nCodePage) {
        command("CHARSET " + nCharSet + " CODEPAGE " + nCodePage);
    }

    public void POS_Reset() {
        command("RESET");
    }

    private CSNUSBPrinting.Printer printer() {
        return io == null ? null : io.printer();
    }

    private void print(String text) {
        CSNUSBPrinting.Printer printer = printer();
        if (printer != null) {
            synchronized (printer) {
                printer.text.append(text);
            }
        }
    }

    private void command(String command) {
        CSNUSBPrinting.Printer printer = printer();
        if (printer != null) {
            synchronized (printer) {
                printer.commands.add(command);
            }
        }
    }
}
