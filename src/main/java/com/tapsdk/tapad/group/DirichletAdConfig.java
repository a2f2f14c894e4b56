/*
 * Every field is public and unset until the caller writes it, so mCustomController stays null
 * unless one is supplied.
 */
package com.tapsdk.tapad.group;

/** The app's ad SDK settings. */
public class DirichletAdConfig {
    public long mMediaId;
    public String mMediaName;
    public String mMediaKey;
    public String mTapClientId;
    public boolean mIsDebug;
    public boolean shakeEnabled;
    public DirichletAdCustomController mCustomController;
}
