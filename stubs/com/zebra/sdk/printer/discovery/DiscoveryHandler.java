/* Stand-in for the Zebra Link-OS SDK (vendor jar, not on any registry): receives discovery results. */
package com.zebra.sdk.printer.discovery;

public interface DiscoveryHandler {

    void foundPrinter(DiscoveredPrinter printer);

    void discoveryFinished();

    void discoveryError(String message);
}
