package com.tapsdk.tapad.group.adapter;

/** Marker for a loaded banner ad session. */
public interface AdapterBannerSession {
}
