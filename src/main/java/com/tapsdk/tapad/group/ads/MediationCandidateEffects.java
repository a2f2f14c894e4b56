/*
 * Turns ad lifecycle callbacks into flat fact maps keyed by the ad's track ID, and submits each
 * one with a numeric event code through reportCandidateFact to MediationControlBridge. statusFacts
 * builds the common part of every map, and the download callbacks add size and name fields on top.
 * Win and loss callbacks report an immediate fact, then ask the runtime core, on its queue, to
 * claim provider billing. Only a granted claim posts a second fact with code 24 and notifies the
 * ad on the main thread. One MediationScreenshotEffect per instance is requested when an ad shows
 * and cancelled on close or destroy.
 */
package com.tapsdk.tapad.group.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.internal.runtime.DirichletRuntime;
import com.tapsdk.tapad.internal.runtime.MediationControlBridge;
import com.tapsdk.tapad.internal.runtime.MediationRuntimeCoreBridge;
import com.tapsdk.tapad.internal.utils.AsyncExecutor;

import java.util.HashMap;
import java.util.Map;

final class MediationCandidateEffects {
    /**
     * Shared by every ad this instance reports for; onShow requests it, and onClose or onDestroy
     * cancel it.
     */
    private final MediationScreenshotEffect screenshotEffect = new MediationScreenshotEffect();

    public MediationCandidateEffects() {
    }

    /**
     * Starts from the plain status map, so errorCode 0 with an empty message adds no error keys,
     * then adds the five download fields.
     */
    private Map<String, Object> getStatusDownloadLogMap(DirichletAd dirichletAd, long apkSize, long downLoadTotalBytes, long downLoadTotalCurrBytes, String downloadAppName, String downloadFileName, int errorCode, String errorMsg) {
        Map<String, Object> statusLogMap = getStatusLogMap(dirichletAd, errorCode, errorMsg, null, null);
        statusLogMap.put("apk_size", apkSize);
        statusLogMap.put("download_app_name", downloadAppName);
        statusLogMap.put("download_total_bytes", downLoadTotalBytes);
        statusLogMap.put("download_total_curr_bytes", downLoadTotalCurrBytes);
        statusLogMap.put("download_file_name", downloadFileName);
        return statusLogMap;
    }

    /**
     * Delegates unchanged to statusFacts, so every callback here builds its base map the same way.
     */
    private Map<String, Object> getStatusLogMap(DirichletAd dirichletAd, int errorCode, String errorMsg, Activity activity, View gdtNativeAdView) {
        return statusFacts(dirichletAd, errorCode, errorMsg, activity, gdtNativeAdView);
    }

    /** Runs the effect on the main thread only if the runtime core grants the billing claim. */
    private static void runIfProviderBillingClaimed(
            DirichletAd dirichletAd,
            boolean willHandleDisplayReport,
            boolean isWin,
            Runnable reportEffect
    ) {
        // If the caller is already on the runtime queue, the claim runs inline; otherwise it is
        // queued, so the claim is always made on that queue and a granted effect is handed to
        // AsyncExecutor.runOnMain.
        DirichletRuntime runtime = DirichletRuntime.getInstance();
        Runnable claim = () -> {
            // A refused claim drops the effect entirely, so neither the code 24 fact nor the ad's
            // innerWin or innerLoss happens.
            if (MediationRuntimeCoreBridge.claimProviderBilling(
                    dirichletAd.getTrackId(), willHandleDisplayReport, isWin)) {
                AsyncExecutor.runOnMain(reportEffect);
            }
        };
        if (runtime.isOnRuntimeQueue()) {
            claim.run();
        } else {
            runtime.runOnRuntimeQueue(claim);
        }
    }

    public static boolean shouldReportDestroy(String trackId) {
        // Null and empty IDs both return false; any other string, even a blank one, returns true.
        return trackId != null && !trackId.isEmpty();
    }

    public static Map<String, Object> statusFacts(DirichletAd dirichletAd, int errorCode, String errorMsg, Activity activity, View gdtNativeAdView) {
        // The track ID is read first, so dirichletAd must be non-null here; callers other than
        // onDestroy do not guard against null.
        HashMap<String, Object> logMap = new HashMap<>();
        logMap.put("ad_track_id", dirichletAd.getTrackId());
        // error_code appears only for a non-zero code, and error_msg appears when either the code
        // or the message is set: code 5 with an empty message stores an empty error_msg and no
        // hash, while code 0 with message "x" stores the message and its hash but no code.
        if (errorCode != 0) {
            logMap.put("error_code", errorCode);
        }
        if (!TextUtils.isEmpty(errorMsg) || errorCode != 0) {
            logMap.put("error_msg", errorMsg);
            if (!TextUtils.isEmpty(errorMsg)) {
                logMap.put("error_msg_hash", errorMsg.hashCode());
            }
        }
        // The activity name needs both an activity and a non-null component name; otherwise the
        // key is left out.
        if (activity != null && activity.getComponentName() != null) {
            logMap.put("activity_name", activity.getComponentName().getClassName());
        }
        if (gdtNativeAdView != null) {
            // Measured sizes are used, and these are 0 for a view that has not yet been measured.
            logMap.put("width", gdtNativeAdView.getMeasuredWidth());
            logMap.put("height", gdtNativeAdView.getMeasuredHeight());
        }
        // Only splash sessions get extra telemetry, added after all the common keys.
        if (dirichletAd instanceof MediationNativeSplashSession) {
            ((MediationNativeSplashSession) dirichletAd).addTelemetryFacts(logMap, gdtNativeAdView);
        }
        return logMap;
    }

    public void codebitGetView(DirichletAd dirichletAd, View dynamicView) {
        reportCandidateFact(7, getStatusLogMap(dirichletAd, 0, "", null, dynamicView));
    }

    public void codebitShow(DirichletAd dirichletAd, Activity activity) {
        reportCandidateFact(13, getStatusLogMap(dirichletAd, 0, "", activity, null));
    }

    public void innerLoss(DirichletAd dirichletAd, String loseReason, AdNetworkType adNetworkType) {
        reportCandidateFact(9, getStatusLogMap(dirichletAd, 0, "", null, null));
        // The immediate code 9 fact is sent whether or not billing is claimed; the detailed loss
        // fact and the ad callback wait for the claim, made with willHandleDisplayReport true and
        // isWin false.
        runIfProviderBillingClaimed(dirichletAd, true, false, () -> {
            Map<String, Object> statusLogMap = getStatusLogMap(dirichletAd, 0, "", null, null);
            statusLogMap.put("is_win", false);
            statusLogMap.put("loss_reason", loseReason);
            statusLogMap.put("win_bidder", adNetworkType != null ? adNetworkType.getName() : "");
            reportCandidateFact(24, statusLogMap);
            // The ad receives the scheduler's first price, not a price from the caller, and an
            // empty bidder name when adNetworkType is null.
            dirichletAd.innerLoss(dirichletAd.schedulerFirstPrice(), loseReason, adNetworkType != null ? adNetworkType.getName() : "");
        });
    }

    public void innerWin(DirichletAd dirichletAd, AdNetworkType adNetworkType) {
        reportCandidateFact(14, getStatusLogMap(dirichletAd, 0, "", null, null));
        runIfProviderBillingClaimed(dirichletAd, true, true, () -> {
            Map<String, Object> statusLogMap = getStatusLogMap(dirichletAd, 0, "", null, null);
            statusLogMap.put("is_win", true);
            reportCandidateFact(24, statusLogMap);
            // Passes the scheduler's second and original prices; only the bidder name comes from
            // the caller.
            dirichletAd.innerWin(
                    dirichletAd.schedulerSecondPrice(),
                    dirichletAd.schedulerOriginalPrice(),
                    adNetworkType != null ? adNetworkType.getName() : "");
        });
    }

    public void mediaLoss(DirichletAd dirichletAd, long winPrice, String lossReason, String winBidder) {
        Map<String, Object> statusLogMap = getStatusLogMap(dirichletAd, 0, "", null, null);
        statusLogMap.put("win_price", winPrice);
        // A null reason or bidder becomes an empty string in the immediate fact only; the deferred
        // map and innerLoss below receive them as given.
        statusLogMap.put("loss_reason", lossReason != null ? lossReason : "");
        statusLogMap.put("win_bidder", winBidder != null ? winBidder : "");
        reportCandidateFact(32, statusLogMap);
        // Unlike innerLoss, willHandleDisplayReport is false here, and the caller's winPrice is
        // both reported as first_price and passed to the ad.
        runIfProviderBillingClaimed(dirichletAd, false, false, () -> {
            Map<String, Object> logMap = getStatusLogMap(dirichletAd, 0, "", null, null);
            logMap.put("is_win", false);
            logMap.put("first_price", winPrice);
            logMap.put("win_bidder", winBidder);
            logMap.put("loss_reason", lossReason);
            reportCandidateFact(24, logMap);
            dirichletAd.innerLoss(winPrice, lossReason, winBidder);
        });
    }

    public void mediaWin(DirichletAd dirichletAd, long secondPrice) {
        Map<String, Object> statusLogMap = getStatusLogMap(dirichletAd, 0, "", null, null);
        statusLogMap.put("second_price", secondPrice);
        reportCandidateFact(33, statusLogMap);
        runIfProviderBillingClaimed(dirichletAd, false, true, () -> {
            Map<String, Object> logMap = getStatusLogMap(dirichletAd, 0, "", null, null);
            logMap.put("is_win", true);
            logMap.put("second_price", secondPrice);
            reportCandidateFact(24, logMap);
            // The caller's secondPrice replaces the scheduler's, but the original price still
            // comes from the scheduler and the bidder is empty.
            dirichletAd.innerWin(secondPrice, dirichletAd.schedulerOriginalPrice(), "");
        });
    }

    public void onAdTimeOver(DirichletAd dirichletAd) {
        // Shares event code 40 with onClose, but does not cancel the screenshot or destroy the ad.
        reportCandidateFact(40, getStatusLogMap(dirichletAd, 0, "", null, null));
    }

    public void onClick(DirichletAd dirichletAd, View clickView) {
        reportCandidateFact(39, getStatusLogMap(dirichletAd, 0, "", null, clickView));
    }

    public void onClose(DirichletAd dirichletAd) {
        // The pending screenshot is cancelled first, then the fact is built and sent while the ad
        // is still live, and only then is the ad destroyed.
        screenshotEffect.cancel();
        reportCandidateFact(40, getStatusLogMap(dirichletAd, 0, "", null, null));
        dirichletAd.destroy();
    }

    public void onCreativeClick(DirichletAd dirichletAd, View clickView) {
        Map<String, Object> statusLogMap = getStatusLogMap(dirichletAd, 0, "", null, clickView);
        // Same event code as onClick; only the is_creative flag tells the two apart.
        statusLogMap.put("is_creative", true);
        reportCandidateFact(39, statusLogMap);
    }

    public void onDestroy(DirichletAd dirichletAd) {
        screenshotEffect.cancel();
        // A null ad maps to an empty ID, so both it and an ad without a track ID skip reporting,
        // though the screenshot is still cancelled.
        String trackId = dirichletAd == null ? "" : dirichletAd.getTrackId();
        if (!shouldReportDestroy(trackId)) {
            return;
        }
        reportCandidateFact(15, getStatusLogMap(dirichletAd, 0, "", null, null));
    }

    public void onDownloadCancel(DirichletAd dirichletAd) {
        reportCandidateFact(29, getStatusLogMap(dirichletAd, 0, "", null, null));
    }

    public void onDownloadComplete(DirichletAd dirichletAd, long fileSize, long totalBytes, String appName, String fileName) {
        // Completion reports the total bytes but fixes the current byte count at 0.
        reportCandidateFact(42, getStatusDownloadLogMap(dirichletAd, fileSize, totalBytes, 0L, appName, fileName, 0, ""));
    }

    public void onDownloadConfirm(DirichletAd dirichletAd) {
        reportCandidateFact(30, getStatusLogMap(dirichletAd, 0, "", null, null));
    }

    public void onDownloadError(DirichletAd dirichletAd, long fileSize, long totalBytes, long currBytes, String appName, String fileName, int errorCode, String errorMsg) {
        reportCandidateFact(41, getStatusDownloadLogMap(dirichletAd, fileSize, totalBytes, currBytes, appName, fileName, errorCode, errorMsg));
    }

    public void onDownloadPause(DirichletAd dirichletAd, long fileSize, long totalBytes, long currBytes, String appName, String fileName) {
        reportCandidateFact(43, getStatusDownloadLogMap(dirichletAd, fileSize, totalBytes, currBytes, appName, fileName, 0, ""));
    }

    public void onDownloadStart(DirichletAd dirichletAd, long fileSize, String appName, String fileName) {
        // Both byte counters are sent as 0; only the file size, app name and file name come from
        // the caller.
        reportCandidateFact(44, getStatusDownloadLogMap(dirichletAd, fileSize, 0, 0, appName, fileName, 0, ""));
    }

    public void onDownloadWindowConfirm(DirichletAd dirichletAd) {
        reportCandidateFact(31, getStatusLogMap(dirichletAd, 0, "", null, null));
    }

    public void onInstalled(DirichletAd dirichletAd, long fileSize, String appName, String fileName) {
        reportCandidateFact(45, getStatusDownloadLogMap(dirichletAd, fileSize, 0, 0, appName, fileName, 0, ""));
    }

    public void onInvalidShow(DirichletAd dirichletAd, View view, String reason, Object value) {
        Map<String, Object> statusLogMap = getStatusLogMap(dirichletAd, 0, "", null, view);
        // A null reason is stored as empty, while a null value leaves the key out altogether.
        statusLogMap.put("invalid_reason", reason != null ? reason : "");
        if (value != null) {
            statusLogMap.put("value", value);
        }
        reportCandidateFact(76, statusLogMap);
    }

    public void onItemClick(DirichletAd dirichletAd, View clickView) {
        reportCandidateFact(46, getStatusLogMap(dirichletAd, 0, "", null, clickView));
    }

    public void onItemElseClick(DirichletAd dirichletAd, View clickView) {
        reportCandidateFact(47, getStatusLogMap(dirichletAd, 0, "", null, clickView));
    }

    public void onItemShow(DirichletAd dirichletAd, View clickView) {
        reportCandidateFact(48, getStatusLogMap(dirichletAd, 0, "", null, clickView));
    }

    public void onRenderFail(DirichletAd dirichletAd, View dynamicView, int errorCode, String errorMsg) {
        reportCandidateFact(49, getStatusLogMap(dirichletAd, errorCode, errorMsg, null, dynamicView));
    }

    public void onRenderSuccess(DirichletAd dirichletAd, View dynamicView) {
        reportCandidateFact(50, getStatusLogMap(dirichletAd, 0, "", null, dynamicView));
    }

    public void onRewardVerify(DirichletAd dirichletAd, boolean isRewardValid, int rewardAmount, String rewardName, int errorCode, String errorMsg, String transId) {
        Map<String, Object> statusLogMap = getStatusLogMap(dirichletAd, errorCode, errorMsg, null, null);
        statusLogMap.put("reward_amount", rewardAmount);
        statusLogMap.put("reward_name", rewardName);
        statusLogMap.put("reward_verify", isRewardValid);
        // reward_source is set only for a non-empty transId, whereas the reward name is stored
        // even when null.
        if (!TextUtils.isEmpty(transId)) {
            statusLogMap.put("reward_source", transId);
        }
        reportCandidateFact(28, statusLogMap);
    }

    public void onShow(DirichletAd dirichletAd, View gdtNativeAdView) {
        reportCandidateFact(51, getStatusLogMap(dirichletAd, 0, "", null, gdtNativeAdView));
        // The fact is sent before the screenshot is requested for the same view.
        screenshotEffect.request(dirichletAd, gdtNativeAdView);
    }

    public void onSkip(DirichletAd dirichletAd) {
        reportCandidateFact(53, getStatusLogMap(dirichletAd, 0, "", null, null));
    }

    public void onVideoComplete(DirichletAd dirichletAd, long videoDuration) {
        Map<String, Object> statusLogMap = getStatusLogMap(dirichletAd, 0, "", null, null);
        statusLogMap.put("video_duration", videoDuration);
        reportCandidateFact(54, statusLogMap);
    }

    public void onVideoError(DirichletAd dirichletAd, int errorCode, String errorMsg) {
        reportCandidateFact(55, getStatusLogMap(dirichletAd, errorCode, errorMsg, null, null));
    }

    public void onVideoPause(DirichletAd dirichletAd) {
        reportCandidateFact(56, getStatusLogMap(dirichletAd, 0, "", null, null));
    }

    public void onVideoPrepared(DirichletAd dirichletAd) {
        reportCandidateFact(57, getStatusLogMap(dirichletAd, 0, "", null, null));
    }

    public void onVideoResume(DirichletAd dirichletAd) {
        reportCandidateFact(58, getStatusLogMap(dirichletAd, 0, "", null, null));
    }

    public void onVideoStart(DirichletAd dirichletAd) {
        reportCandidateFact(59, getStatusLogMap(dirichletAd, 0, "", null, null));
    }

    public void reportCandidateFact(int eventCode, Map<String, Object> extraMap) {
        // Every fact in this class leaves through this one call.
        MediationControlBridge.submitCandidateFact(eventCode, extraMap);
    }

    public void selfNativeClick(DirichletAd dirichletAd, Activity activity, View clickView, int trigger) {
        Map<String, Object> statusLogMap = getStatusLogMap(dirichletAd, 0, "", activity, clickView);
        // Only splash sessions add the trigger fact; other ads report code 61 without it.
        if (dirichletAd instanceof MediationNativeSplashSession) {
            ((MediationNativeSplashSession) dirichletAd).addCoreTriggerFact(statusLogMap, trigger);
        }
        reportCandidateFact(61, statusLogMap);
    }

    public void spaceGetView(DirichletAd dirichletAd, View dynamicView) {
        reportCandidateFact(22, getStatusLogMap(dirichletAd, 0, "", null, dynamicView));
    }

    public void spaceShow(DirichletAd dirichletAd, Activity activity) {
        reportCandidateFact(23, getStatusLogMap(dirichletAd, 0, "", activity, null));
    }
}
