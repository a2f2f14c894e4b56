package com.tapsdk.tapad.group.adapter;

/** Marker for a loaded express feed ad session. */
public interface AdapterExpressFeedSession {
}
