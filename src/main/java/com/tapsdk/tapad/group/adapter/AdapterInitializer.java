/*
 * initialize takes a context, a config and a callback. updateGlobalSettings later applies one key
 * and value against the same config type.
 */
package com.tapsdk.tapad.group.adapter;

import android.content.Context;

/** Initialises one network SDK from the adapter init facts. */
public interface AdapterInitializer {
    void initialize(Context context, AdapterInitConfig config, AdapterInitCallback callback);

    void updateGlobalSettings(AdapterInitConfig config, String key, String value);
}
