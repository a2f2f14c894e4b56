/*
 * Runs one rewarded-video ad at a time for a Godot game on Android and reports progress through a
 * single signal carrying the request id, an event name and a code. Godot calls show_reward or
 * show_coins with a positive id. start, on the UI thread, claims the active slot, reads and checks
 * the asset configuration, arms a timeout, initializes the ad SDK once, and then has load request
 * an ad and show it when it arrives. SDK callbacks are posted back to the UI thread, and
 * current(id) drops any that belong to an earlier request. Every request ends in fail or finish,
 * and both call clear, which frees the slot, cancels this handler's pending timers and disposes
 * the ad.
 */
package com.quanorio.ads;

import android.os.Handler;
import android.os.Looper;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdCustomController;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.TapRewardVideoAd;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;
import java.util.Set;

import org.godotengine.godot.Godot;
import org.godotengine.godot.plugin.GodotPlugin;
import org.godotengine.godot.plugin.SignalInfo;
import org.godotengine.godot.plugin.UsedByGodot;

public final class QuanorioRewardAds extends GodotPlugin {
    /**
     * Longest wait from the "loading" event until the ad starts displaying, after which the
     * request fails with -11.
     */
    private static final long TIMEOUT_MS = 45_000L;
    /**
     * Delay after a close, a video error or a failure during display, so that a late reward
     * verification can still count before the outcome is reported.
     */
    private static final long CALLBACK_GRACE_MS = 5_000L;
    /**
     * Bound to the main looper, so the delayed timeouts run on the same thread as the posted
     * callbacks and share state without locking; clear cancels everything posted here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Properties config;
    private TapAdNative adNative;
    private TapRewardVideoAd ad;
    private boolean initialized;
    /**
     * Id of the request in flight, or 0 when idle; ids must be positive, because current rejects 0
     * and below.
     */
    private int active;
    private boolean activeCoins;
    private boolean rewarded;
    private boolean closed;
    private boolean foreground = true;
    private boolean displaying;
    private boolean destroyed;
    /**
     * Code recorded once display has begun and something went wrong; 0 means no issue. finish
     * reports it as "failed" only if no reward was verified.
     */
    private int playbackIssue;

    public QuanorioRewardAds(final Godot godot) {
        super(godot);
    }

    @Override public String getPluginName() {
        return "QuanorioRewardAds";
    }

    @Override public Set<SignalInfo> getPluginSignals() {
        return Collections.singleton(new SignalInfo(
                "reward_ad_event", Integer.class, String.class, Integer.class));
    }

    /**
     * NumberFormatException from a non-numeric id and IOException from a missing asset both reach
     * callers as Exception, which each caller turns into false or a failure code.
     */
    private Properties readConfig() throws Exception {
        final Properties result = new Properties();
        try (InputStreamReader reader = new InputStreamReader(
                getActivity().getAssets().open("dirichlet.properties"), StandardCharsets.UTF_8)) {
            result.load(reader);
        }
        // A missing media_id or space_id defaults to "0", which fails the positive check.
        if (Long.parseLong(result.getProperty("media_id", "0")) <= 0
                || Long.parseLong(result.getProperty("space_id", "0")) <= 0
                || result.getProperty("media_name", "").trim().isEmpty()
                || result.getProperty("media_key", "").trim().isEmpty()) {
            throw new IllegalArgumentException("Missing media configuration");
        }
        return result;
    }

    @UsedByGodot public boolean is_configured() {
        try {
            readConfig();
            return true;
        } catch (final Exception ignored) {
            return false;
        }
    }

    /**
     * Needs the full base configuration plus a positive coins_space_id; any parse or read error
     * gives false.
     */
    @UsedByGodot public boolean is_coins_configured() {
        try {
            final Properties properties = readConfig();
            return Long.parseLong(properties.getProperty("coins_space_id", "0")) > 0;
        } catch (final Exception ignored) {
            return false;
        }
    }

    /**
     * Gate for every event and state change: it drops callbacks after destruction and callbacks
     * from a request that has already been cleared or replaced.
     */
    private boolean current(final int id) {
        return !destroyed && active == id && id > 0;
    }

    private void event(final int id, final String name, final int code) {
        if (current(id)) emitSignal("reward_ad_event", id, name, code);
    }

    @UsedByGodot public void show_reward(final int id) {
        start(id, false);
    }

    @UsedByGodot public void show_coins(final int id) {
        start(id, true);
    }

    /**
     * Runs on the UI thread, so start and the SDK callbacks never touch the state fields at the
     * same time.
     */
    private void start(final int id, final boolean forCoins) {
        runOnUiThread(() -> {
            if (destroyed || id <= 0) {
                return;
            }
            // A second request while one is active is refused at once; "busy" is sent directly
            // because current(id) would suppress it for a non-active id.
            if (active != 0) {
                emitSignal("reward_ad_event", id, "busy", -2);
                return;
            }
            // The slot is claimed and the flags reset before the checks below, so fail(id, ...)
            // passes current and reports "failed" to the caller.
            active = id;
            activeCoins = forCoins;
            displaying = false;
            closed = false;
            rewarded = false;
            playbackIssue = 0;
            if (!foreground) {
                fail(id, -3);
                return;
            }
            try {
                config = readConfig();
                if (activeCoins && Long.parseLong(config.getProperty("coins_space_id", "0")) <= 0) {
                    throw new IllegalArgumentException("Missing coins placement");
                }
            } catch (final Exception ignored) {
                fail(id, -10);
                return;
            }
            event(id, "loading", 0);
            // If the ad never reaches display within 45 s, the request fails with -11; once
            // displaying is true, the timer does nothing, and clear cancels it otherwise.
            handler.postDelayed(() -> {
                if (current(id) && !displaying) fail(id, -11);
            }, TIMEOUT_MS);
            if (initialized) {
                load(id);
                return;
            }
            // The SDK is initialized only on the first successful start; if isInitialized reports
            // false, initialized stays false and the next request tries again.
            try {
                final TapAdConfig builder = new TapAdConfig.Builder()
                        .withMediaId(Long.parseLong(config.getProperty("media_id")))
                        .withMediaName(config.getProperty("media_name"))
                        .withMediaKey(config.getProperty("media_key"))
                        .enableDebug(false)
                        .withCustomController(new TapAdCustomController() {
                            // Each permission hook returns false, so the SDK is not allowed any of
                            // these device capabilities.
                            @Override public boolean alist() { return false; }
                            @Override public boolean isCanUseLocation() { return false; }
                            @Override public boolean isCanUsePhoneState() { return false; }
                            @Override public boolean isCanUseAndroidId() { return false; }
                            @Override public boolean isCanUseWifiState() { return false; }
                            @Override public boolean isCanUseWriteExternal() { return false; }
                        })
                        .build();
                TapAdSdk.putMediaGlobalSettings("personal_ads_type", "0");
                TapAdSdk.init(getActivity().getApplicationContext(), builder);
                initialized = TapAdSdk.isInitialized();
                if (!initialized) {
                    fail(id, 100004);
                } else {
                    load(id);
                }
            } catch (final Exception | LinkageError ignored) {
                fail(id, -13);
            }
        });
    }

    private void load(final int id) {
        // The request may have timed out or been cleared while the SDK was initializing.
        if (!current(id)) return;
        if (!foreground) { fail(id, -3); return; }
        try {
            // One native loader is created lazily and reused across requests; it is disposed only
            // in onMainDestroy.
            if (adNative == null) adNative = TapAdManager.get().createAdNative(getActivity());
            // Coins requests use coins_space_id and the coins reward name with amount 60; other
            // requests use space_id with amount 10.
            final AdRequest request = new AdRequest.Builder()
                    .withSpaceId(Long.parseLong(config.getProperty(activeCoins ? "coins_space_id" : "space_id")))
                    .withRewardName(activeCoins ? "银币" : "屠龙鱼竿体验次数")
                    .withRewardAmount(activeCoins ? 60 : 10)
                    .build();
            adNative.loadRewardVideoAd(request, new TapAdNative.RewardVideoAdListener() {
                @Override public void onRewardVideoCached(final TapRewardVideoAd loaded) {}

                @Override public void onError(final int code, final String message) {
                    // SDK error codes are passed through unchanged as the failure code.
                    runOnUiThread(() -> fail(id, code));
                }

                @Override public void onRewardVideoAdLoad(final TapRewardVideoAd loaded) {
                    runOnUiThread(() -> {
                        // A load that arrives after its request ended is disposed so the ad is not
                        // leaked.
                        if (!current(id)) { dispose(loaded); return; }
                        // Guards against a repeated load callback: an ad is already held, so any
                        // different ad is disposed and the held one keeps playing.
                        if (ad != null) { if (ad != loaded) dispose(loaded); return; }
                        ad = loaded;
                        try {
                            if (!foreground || ad == null || !ad.isValid()) {
                                fail(id, -14);
                                return;
                            }
                            ad.setRewardAdInteractionListener(new TapRewardVideoAd.RewardAdInteractionListener() {
                                @Override public void onAdShow(final TapRewardVideoAd ignored) {
                                    runOnUiThread(() -> event(id, "shown", 0));
                                }
                                @Override public void onAdValidShow(final TapRewardVideoAd ignored) {}
                                @Override public void onAdClick(final TapRewardVideoAd ignored) {}
                                @Override public void onAdClose(final TapRewardVideoAd ignored) {
                                    runOnUiThread(() -> {
                                        // closed keeps a repeated close callback from scheduling a
                                        // second finish.
                                        if (!current(id) || closed) return;
                                        closed = true;
                                        event(id, "verifying", 0);
                                        // If the reward is already verified, the result is final
                                        // at once; otherwise finish waits the grace period for
                                        // onRewardVerify.
                                        if (rewarded) finish(id);
                                        else handler.postDelayed(() -> finish(id), CALLBACK_GRACE_MS);
                                    });
                                }
                                @Override public void onVideoComplete(final TapRewardVideoAd ignored) {}
                                @Override public void onSkippedVideo(final TapRewardVideoAd ignored) {
                                    runOnUiThread(() -> {
                                        // A skip only records -17; the close that follows decides,
                                        // so a skip after a verified reward still ends as
                                        // "closed".
                                        if (current(id)) playbackIssue = -17;
                                    });
                                }
                                @Override public void onVideoError(final TapRewardVideoAd ignored) {
                                    runOnUiThread(() -> {
                                        if (!current(id)) return;
                                        playbackIssue = -18;
                                        // This may schedule a finish alongside one from onAdClose;
                                        // whichever runs first clears the slot, and the other
                                        // finds current false and returns.
                                        handler.postDelayed(() -> finish(id), CALLBACK_GRACE_MS);
                                    });
                                }
                                @Override public void onRewardVerify(final TapRewardVideoAd ignored,
                                                                     final boolean verified,
                                                                     final int amount,
                                                                     final String name,
                                                                     final int code,
                                                                     final String message) {
                                    runOnUiThread(() -> {
                                        // Once rewarded, later verification callbacks are ignored,
                                        // so "reward" is emitted at most once per request.
                                        if (!current(id) || rewarded) return;
                                        if (verified) {
                                            rewarded = true;
                                            event(id, "reward", 0);
                                        } else {
                                            event(id, "unverified", code);
                                        }
                                        // Covers verification arriving after the close: the
                                        // pending grace timer is then cancelled by clear inside
                                        // finish.
                                        if (closed && rewarded) finish(id);
                                    });
                                }
                            });
                            // Set before showing, so any failure from here on goes through the
                            // grace path in fail instead of ending the request at once.
                            displaying = true;
                            ad.showRewardVideoAd(getActivity());
                        } catch (final Exception | LinkageError ignored) {
                            fail(id, -15);
                        }
                    });
                }
            });
        } catch (final Exception | LinkageError ignored) {
            fail(id, -16);
        }
    }

    /**
     * Example: an SDK error 500 during display sets playbackIssue to 500 and, 5 s later, finish
     * emits "failed" 500 unless a reward was verified meanwhile.
     */
    private void fail(final int id, final int code) {
        if (!current(id)) return;
        if (displaying) {
            playbackIssue = code;
            handler.postDelayed(() -> finish(id), CALLBACK_GRACE_MS);
        } else {
            event(id, "failed", code);
            clear();
        }
    }

    private void finish(final int id) {
        if (!current(id)) return;
        // An unrewarded close with no recorded issue still reports "closed" with code 0.
        if (rewarded || playbackIssue == 0) event(id, "closed", 0);
        else event(id, "failed", playbackIssue);
        clear();
    }

    private void dispose(final TapRewardVideoAd loaded) {
        try {
            if (loaded != null) loaded.dispose();
        } catch (final Exception | LinkageError ignored) {
        }
    }

    /**
     * Resets every per-request field and cancels all delayed tasks on this handler, including the
     * timeout and grace timers.
     */
    private void clear() {
        active = 0;
        activeCoins = false;
        handler.removeCallbacksAndMessages(null);
        dispose(ad);
        ad = null;
        rewarded = false;
        closed = false;
        displaying = false;
        playbackIssue = 0;
    }

    /**
     * While paused, start and load fail new requests with -3; a request that is already loading or
     * showing is not affected.
     */
    @Override public void onMainPause() { foreground = false; }
    @Override public void onMainResume() { foreground = true; }

    @Override public void onMainDestroy() {
        // Set at once on the calling thread so current() rejects any callback that runs before the
        // posted cleanup.
        destroyed = true;
        runOnUiThread(() -> {
            clear();
            try {
                if (adNative != null) adNative.dispose();
            } catch (final Exception | LinkageError ignored) {
            }
            adNative = null;
        });
    }
}
