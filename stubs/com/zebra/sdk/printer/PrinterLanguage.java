/* Stand-in for the Zebra Link-OS SDK (vendor jar, not on any registry): the printer control language. */
package com.zebra.sdk.printer;

public enum PrinterLanguage {
    CPCL
}
