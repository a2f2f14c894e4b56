// Stand-in for the ad SDK's ad loader: answers every load on the main looper with one ad made from
// the request, or an error for a space id of 0 or below or once disposed.
package com.tapsdk.tapad;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class TapAdNative {
    private static final int ERROR_INVALID_SPACE_ID = 400;
    private static final int ERROR_DISPOSED = 410;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean disposed;

    TapAdNative() {
    }

    public interface LoadListener {
        void onError(int code, String message);
    }

    public interface RewardVideoAdListener extends LoadListener {
        void onRewardVideoAdLoad(TapRewardVideoAd ad);

        void onRewardVideoCached(TapRewardVideoAd ad);
    }

    public interface BannerAdListener extends LoadListener {
        void onBannerAdLoad(TapBannerAd ad);
    }

    public interface FeedAdListener extends LoadListener {
        void onFeedAdLoad(List<TapFeedAd> ads);
    }

    public interface InterstitialAdListener extends LoadListener {
        void onInterstitialAdLoad(TapInterstitialAd ad);
    }

    public interface NativeFeedAdListener extends LoadListener {
        void onNativeFeedAdLoad(List<TapFeedAd> ads);
    }

    /**
     * No network request is made in this stub, so a load never fails for lack of an ad to fill it,
     * as the SDK's loads can.
     */
    public void loadRewardVideoAd(final AdRequest request, final RewardVideoAdListener listener) {
        load(request, listener, () -> listener.onRewardVideoAdLoad(new TapRewardVideoAd(request)));
    }

    public void loadBannerAd(final AdRequest request, final BannerAdListener listener) {
        load(request, listener, () -> listener.onBannerAdLoad(new TapBannerAd(request)));
    }

    public void loadExpressFeedAd(final AdRequest request, final FeedAdListener listener) {
        load(request, listener, () -> listener.onFeedAdLoad(
                Collections.singletonList(new TapFeedAd(request))));
    }

    public void loadInterstitialAd(final AdRequest request, final InterstitialAdListener listener) {
        load(request, listener, () -> listener.onInterstitialAdLoad(new TapInterstitialAd(request)));
    }

    public void loadNativeFeedAd(final AdRequest request, final NativeFeedAdListener listener) {
        load(request, listener, () -> listener.onNativeFeedAdLoad(
                Collections.singletonList(new TapFeedAd(request))));
    }

    /** After this every load, including one still pending, ends in onError. */
    public void dispose() {
        disposed = true;
    }

    /** Decides on the main looper, so a load asked before dispose but answered after it fails. */
    private void load(final AdRequest request, final LoadListener listener, final Runnable deliver) {
        handler.post(() -> {
            if (disposed) {
                listener.onError(ERROR_DISPOSED, "ad native disposed");
            } else if (request.getSpaceId() <= 0) {
                listener.onError(ERROR_INVALID_SPACE_ID, "invalid space id " + request.getSpaceId());
            } else {
                deliver.run();
            }
        });
    }
}
