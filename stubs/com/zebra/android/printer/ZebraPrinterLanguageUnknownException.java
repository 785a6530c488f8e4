/* Stand-in for the Zebra ZSDK_ANDROID_API (vendor jar, not on any registry): the printer language
   could not be found. */
package com.zebra.android.printer;

public class ZebraPrinterLanguageUnknownException extends Exception {
}
