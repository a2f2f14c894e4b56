// Stand-in for the compliance SDK's options: holds the two flags the plugin passes to init.
package com.taptap.sdk.compliance.option;

public final class TapTapComplianceOptions {
    private final boolean first;
    private final boolean second;

    public TapTapComplianceOptions(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }
}
