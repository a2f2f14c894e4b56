package com.tapsdk.tapad.group.adapter;

/** Marker for a loaded native feed ad session. */
public interface AdapterNativeFeedSession {
}
