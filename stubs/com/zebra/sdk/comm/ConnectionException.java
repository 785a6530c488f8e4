/* Stand-in for the Zebra Link-OS SDK (vendor jar, not on any registry): a failed connection or discovery. */
package com.zebra.sdk.comm;

public class ConnectionException extends Exception {

    public ConnectionException(String message) {
        super(message);
    }
}
