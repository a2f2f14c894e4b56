/*
 * Turns a raw OAID into either a usable trimmed value or "".
 */
package com.tapsdk.tapad.internal.oaid;

public final class OaidValidator {

    private OaidValidator() {
    }

    /**
     * Returns the trimmed OAID, or "" when it is null, blank, or made only of zeros and dashes
     * (what a device reports when ad tracking is limited).
     */
    public static String sanitize(String oaid) {
        if (oaid == null) {
            return "";
        }
        String trimmed = oaid.trim();
        // Example: " 0000-00 " trims to "0000-00", the loop finds no other character, and the
        // method returns ""; "00a-1" returns as soon as it reaches 'a'.
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            if (c != '0' && c != '-') {
                return trimmed;
            }
        }
        return "";
    }
}
