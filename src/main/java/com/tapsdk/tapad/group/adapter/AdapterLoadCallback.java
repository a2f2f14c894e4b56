/*
 * Generic over the session type, so each loader reports a list of its own kind of session.
 */
package com.tapsdk.tapad.group.adapter;

import java.util.List;

/** Result of one adapter load: the loaded sessions, or an error. */
public interface AdapterLoadCallback<T> {
    void onSuccess(List<T> sessions);

    void onFailure(int code, String message);
}
