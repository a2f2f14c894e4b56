/*
 * Reads the CSJ app id back from the SDK's ad manager object by scanning that object's declared
 * fields through reflection.
 */
package com.tapsdk.tapad.lib_csjadapter.utils;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.lang.reflect.Field;

public class Utils {
    /**
     * 通过反射从 CSJ SDK 管理器中获取已有的 App ID，没有时返回 ""
     */
    public static String getAppId() {
        Object manager = TTAdSdk.getAdManager();
        if (null == manager) {
            return "";
        }
        // The app id is the declared String field made only of digits; a field that cannot be
        // read is skipped.
        for (Field f : manager.getClass().getDeclaredFields()) {
            try {
                f.setAccessible(true);
                Object o = f.get(manager);
                // The first matching field wins, in getDeclaredFields order, which Java does not
                // specify. "123" matches, while "12a" and "" do not, because the pattern needs at
                // least one digit.
                if (o instanceof String && ((String) o).matches("[0-9]+")) {
                    return (String) o;
                }
            } catch (Exception ignored) {
            }
        }
        return "";
    }
}
