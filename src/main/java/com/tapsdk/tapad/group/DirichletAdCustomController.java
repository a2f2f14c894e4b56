/*
 * By default every permission switch answers true and every identifier or location getter answers
 * null. An app narrows access or supplies values only by overriding the matching method.
 */
package com.tapsdk.tapad.group;

/**
 * Privacy switches and device identifiers supplied by the app; override to change the defaults.
 */
public class DirichletAdCustomController {

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    /** Whether the installed app list may be read. */
    public boolean alist() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    /**
     * Null means the app supplies no IMEI of its own.
     */
    public String getDevImei() {
        return null;
    }

    public String getDevOaid() {
        return null;
    }

    public DirichletAdLocation getDirichletAdLocation() {
        return null;
    }
}
