/*
 * Receives the TikTok share callback intent, whether the activity is newly created or reused, and
 * completes the share request that TikTokShareKitPlugin left pending. handleShareResult copies the
 * pending callback id, share API and pendingHashtag under the plugin's LOCK, then parses the
 * response outside the lock, maps TikTok's state to a status string, logs it and completes the
 * callback through ServiceHelper. The activity finishes after every call, whether or not a request
 * was pending.
 */
package com.melsatra.tiktok_share_kit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Collections;
import java.util.Map;

import com.tiktok.open.sdk.share.ShareApi;
import com.tiktok.open.sdk.share.ShareResponse;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import unnamed.ServiceHelper;
import unnamed.TikTokShareKitPlugin;

public final class TikTokShareResultActivity extends Activity {
    public final void handleShareResult(Intent intent) {
        Object lock = TikTokShareKitPlugin.LOCK;
        Long pendingCallbackId = null;
        String requestId = null;
        ShareApi lazyTikTokSdkBridge = null;
        // Snapshot under LOCK: the callback id is read only when pendingResult is set, and the
        // share API and pendingHashtag only when that id is non-null, so a null id means there is
        // nothing to complete.
        synchronized (lock) {
            if (TikTokShareKitPlugin.pendingResult != null) {
                pendingCallbackId = TikTokShareKitPlugin.pendingCallbackId;
                if (pendingCallbackId != null) {
                    lazyTikTokSdkBridge = TikTokShareKitPlugin.shareApi;
                    requestId = TikTokShareKitPlugin.pendingHashtag;
                }
            }
        }

        // Only handle the callback while a share request is pending.
        if (pendingCallbackId != null) {
            ServiceHelper.addLogEntry("info", "share_callback", "TikTok callback received", ServiceHelper.intentToMap(intent));
            ShareResponse response = null;
            // With no intent or no share API the response stays null and the request completes as
            // failed below.
            if (intent != null && lazyTikTokSdkBridge != null) {
                try {
                    response = lazyTikTokSdkBridge.getShareResponseFromIntent(intent);
                } catch (Exception ex) {
                    String message = ex.getMessage();
                    Map<String, String> details = Collections.singletonMap("error",
                            message == null ? ex.getClass().getSimpleName() : message);
                    ServiceHelper.addLogEntry("error", "share_callback_exception", "TikTok Share Kit response could not be parsed", details);
                }
            }

            if (response == null) {
                ServiceHelper.completeWithResult(pendingCallbackId, ServiceHelper.buildSimpleErrorMap("failed", "TikTok returned no Share Kit response.", requestId));
            } else {
                // Both named states and numeric codes are mapped: for example "20013" gives
                // cancelled, "20019" gives notInstalled, "20000" gives success, and a null or
                // unlisted state gives failed.
                String state = response.getState();
                String status;
                if (state != null) {
                    switch (state) {
                        case "success":
                            status = "success";
                            break;
                        case "tiktok_is_not_installed":
                            status = "notInstalled";
                            break;
                        case "20000":
                            status = "success";
                            break;
                        case "20013":
                            status = "cancelled";
                            break;
                        case "20019":
                            status = "notInstalled";
                            break;
                        case "cancelled":
                            status = "cancelled";
                            break;
                        default:
                            status = "failed";
                            break;
                    }
                } else {
                    status = "failed";
                }

                ServiceHelper.addLogEntry("info", "share_response", "TikTok Share Kit response received", MapsKt.mapOf(new Pair[]{new Pair("state", response.getState()), new Pair("errorCode", response.getErrorCode()), new Pair("subErrorCode", response.getSubErrorCode()), new Pair("errorMsg", response.getErrorMsg())}));
                // The result carries the mapped status together with TikTok's raw state and error
                // fields and the pendingHashtag value.
                ServiceHelper.completeWithResult(pendingCallbackId, ServiceHelper.buildErrorMap(status, response.getErrorMsg(), response.getErrorCode(), response.getSubErrorCode(), response.getState(), requestId));
            }
        }

        // Runs even when nothing was pending, so the activity never stays open.
        this.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object lock = TikTokShareKitPlugin.LOCK;
        Intent intent = this.getIntent();
        ServiceHelper.addLogEntry("info", "share_callback_lifecycle", "TikTok callback activity ".concat("onCreate"), ServiceHelper.intentToMap(intent));
        this.handleShareResult(this.getIntent());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the stored intent so later getIntent calls return this callback rather than the
        // one that created the activity.
        this.setIntent(intent);
        Object lock = TikTokShareKitPlugin.LOCK;
        ServiceHelper.addLogEntry("info", "share_callback_lifecycle", "TikTok callback activity ".concat("onNewIntent"), ServiceHelper.intentToMap(intent));
        this.handleShareResult(intent);
    }
}
