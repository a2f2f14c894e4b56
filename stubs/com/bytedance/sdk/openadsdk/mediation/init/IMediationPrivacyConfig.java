// Stand-in for the CSJ ad network SDK's mediation privacy settings, supplied by the app.
package com.bytedance.sdk.openadsdk.mediation.init;

import java.util.List;

public interface IMediationPrivacyConfig {
    List<String> getCustomDevImeis();

    boolean isLimitPersonalAds();

    boolean isProgrammaticRecommend();
}
