/* Stand-in for the Zebra Link-OS SDK (vendor jar, not on any registry): a printer found by discovery,
   with its address and discovery data ("MAC_ADDRESS", "FRIENDLY_NAME"). */
package com.zebra.sdk.printer.discovery;

import java.util.HashMap;
import java.util.Map;

public class DiscoveredPrinter {
    public final String address;
    private final Map<String, String> discoveryData;

    public DiscoveredPrinter(String address, Map<String, String> discoveryData) {
        this.address = address;
        this.discoveryData = new HashMap<String, String>(discoveryData);
    }

    public Map<String, String> getDiscoveryDataMap() {
        return discoveryData;
    }
}
