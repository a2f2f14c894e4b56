/*
 * Process-wide singleton holding one OAID string. The field is volatile so a value set on one
 * thread is seen by readers on others, and the newest set wins.
 */
package com.tapsdk.tapad.internal.oaid;

/** Holds the OAID known to this process, as handed in by the app. */
public final class OaidHelper {

    private static final OaidHelper INSTANCE = new OaidHelper();

    private volatile String oaid;

    private OaidHelper() {
    }

    public static OaidHelper getInstance() {
        return INSTANCE;
    }

    /** The OAID this process knows, or null when it knows none. */
    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
