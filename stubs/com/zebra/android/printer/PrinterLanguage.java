/* Stand-in for the Zebra ZSDK_ANDROID_API (vendor jar, not on any registry): the printer control language. */
package com.zebra.android.printer;

public enum PrinterLanguage {
    CPCL
}
