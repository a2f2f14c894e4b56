// Stand-in for the ad SDK's rewarded video: showing it plays straight through to a verified reward
// and a close, on the main looper.
package com.tapsdk.tapad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TapRewardVideoAd {
    private final AdRequest request;
    private volatile RewardAdInteractionListener listener;
    private volatile boolean valid = true;

    public TapRewardVideoAd(final AdRequest request) {
        this.request = request;
    }

    public interface RewardAdInteractionListener {
        void onAdShow(TapRewardVideoAd ad);

        void onAdValidShow(TapRewardVideoAd ad);

        void onAdClick(TapRewardVideoAd ad);

        void onAdClose(TapRewardVideoAd ad);

        void onVideoComplete(TapRewardVideoAd ad);

        void onSkippedVideo(TapRewardVideoAd ad);

        void onVideoError(TapRewardVideoAd ad);

        void onRewardVerify(TapRewardVideoAd ad, boolean verified, int amount, String name,
                            int code, String message);
    }

    public void setRewardAdInteractionListener(final RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public boolean isValid() {
        return valid;
    }

    public void dispose() {
        valid = false;
    }

    /** Tells the listener set at play time: show, complete, verified reward, close. */
    public void showRewardVideoAd(final Activity activity) {
        // The activity is ignored and no video plays in this stub, whereas the SDK shows its
        // player and calls back as the user watches, skips or closes it.
        new Handler(Looper.getMainLooper()).post(() -> {
            final RewardAdInteractionListener current = listener;
            if (current == null) return;
            current.onAdShow(this);
            current.onVideoComplete(this);
            current.onRewardVerify(this, true, request.getRewardAmount(), request.getRewardName(), 0, "");
            current.onAdClose(this);
        });
    }
}
