/*
 * Lists the ad networks an adapter can belong to, each paired with the display name that getName
 * returns.
 */
package com.tapsdk.tapad.group;

/** The ad networks the adapters serve. */
public enum AdNetworkType {
    TAPTAP_ADN("TapTapADN"),
    CSJ("CSJ"),
    GDT("GDT");

    private final String name;

    AdNetworkType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
