/* Stand-in for the Zebra Link-OS SDK (vendor jar, not on any registry): a printer reached through a
   connection. */
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.ConnectionException;

public interface ZebraPrinter {

    /** Names ("E:NAME.EXT") of the files stored on the printer whose extension is one of extensions. */
    String[] retrieveFileNames(String[] extensions) throws ConnectionException;
}
