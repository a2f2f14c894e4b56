/*
 * An initializer reports success, or failure with a numeric code and a message.
 */
package com.tapsdk.tapad.group.adapter;

/** Result of initialising one network adapter. */
public interface AdapterInitCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
