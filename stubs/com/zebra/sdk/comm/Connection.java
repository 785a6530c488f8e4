/* Stand-in for the Zebra Link-OS SDK (vendor jar, not on any registry): a printer connection. */
package com.zebra.sdk.comm;

public interface Connection {

    void open() throws ConnectionException;

    void close() throws ConnectionException;
}
