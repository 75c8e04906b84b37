package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melsatra.tiktok_share_kit.TikTokShareResultActivity;
import com.tiktok.open.sdk.share.Format;
import com.tiktok.open.sdk.share.MediaType;
import com.tiktok.open.sdk.share.ShareApi;
import com.tiktok.open.sdk.share.ShareRequest;
import com.tiktok.open.sdk.share.model.MediaContent;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * The TikTok Share Kit plug-in. "share" on the "tiktok_share_kit" channel starts a share through
 * TikTok's ShareApi and keeps the call pending; TikTokShareResultActivity completes it with the
 * response TikTok's app sends back. ServiceHelper's log entries go to "tiktok_share_kit/events".
 */
public final class TikTokShareKitPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    /** Guards the pending share below. */
    public static final Object LOCK = new Object();
    public static MethodChannel.Result pendingResult;
    public static Long pendingCallbackId;
    public static ShareApi shareApi;
    public static String pendingHashtag;
    public static boolean shareStarted;
    /** The media copied into MediaStore for the pending share, removed once it completes. */
    public static MediaExportResult exportedMedia;
    private static long lastRequestId;

    static final Object logLock = new Object();
    static EventChannel.EventSink logHandler;
    static final ArrayDeque<Map<String, Object>> logBuffer = new ArrayDeque<>();
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MethodChannel channel;
    private EventChannel events;
    private Activity activity;
    private Context context;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), "tiktok_share_kit");
        channel.setMethodCallHandler(this);
        events = new EventChannel(binding.getBinaryMessenger(), "tiktok_share_kit/events");
        events.setStreamHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        events.setStreamHandler(null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    /** A new listener gets the entries buffered while none was attached, then every new one. */
    @Override
    public void onListen(Object arguments, EventChannel.EventSink sink) {
        List<Map<String, Object>> buffered;
        synchronized (logLock) {
            logHandler = sink;
            buffered = new ArrayList<>(logBuffer);
            logBuffer.clear();
        }
        for (Map<String, Object> entry : buffered) {
            sink.success(entry);
        }
    }

    @Override
    public void onCancel(Object arguments) {
        synchronized (logLock) {
            logHandler = null;
        }
    }

    /**
     * share {clientKey, mediaPaths, mediaType: "video"|"image", requestedHashtag}: each file is
     * copied into MediaStore and the copies are shared. The reply comes when TikTok's response
     * reaches TikTokShareResultActivity, or once the media can't be exported or the share can't start.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!call.method.equals("share")) {
            result.notImplemented();
            return;
        }
        String hashtag = call.argument("requestedHashtag");
        Activity current = activity;
        ShareApi api = new ShareApi(current);
        long requestId;
        Long replaced;
        String replacedHashtag;
        synchronized (LOCK) {
            replaced = pendingResult != null ? pendingCallbackId : null;
            replacedHashtag = pendingHashtag;
        }
        // The newest share is the active one; a call it replaces is answered first.
        if (replaced != null) {
            ServiceHelper.completeWithResult(replaced, ServiceHelper.buildSimpleErrorMap("cancelled", "A newer TikTok share replaced this one.", replacedHashtag));
        }
        synchronized (LOCK) {
            // A response completes the active share alone.
            requestId = ++lastRequestId;
            pendingResult = result;
            pendingCallbackId = requestId;
            shareApi = api;
            pendingHashtag = hashtag;
        }
        List<String> paths = call.argument("mediaPaths");
        String clientKey = call.argument("clientKey");
        MediaType mediaType = "image".equals(call.argument("mediaType")) ? MediaType.IMAGE : MediaType.VIDEO;
        // The media is copied into MediaStore off the main thread; the share starts from there.
        new Thread(new MediaExportTask(context, paths == null ? Collections.<String>emptyList() : paths, mediaType, new ShareJob(requestId), hashtag, clientKey == null ? "" : clientKey, api, 2), "tiktok-media-export").start();
    }

    /**
     * Starts TikTok's share of the media for the pending call requestId; a share that can't start
     * completes the call with "failed".
     */
    public static void startShare(long requestId, List<String> paths, MediaType mediaType, String clientKey, String hashtag, Context context, ShareApi api) {
        // The share content gets its own copy of the path list.
        ArrayList pathsList = new ArrayList(paths);
        MediaContent mediaContent = new MediaContent(mediaType, pathsList);
        Format shareFormat = Format.DEFAULT;
        String packageName = context.getPackageName();
        packageName.getClass();
        String resultActivityName = TikTokShareResultActivity.class.getName();
        ShareRequest shareRequest = new ShareRequest(clientKey, mediaContent, shareFormat, packageName, resultActivityName);
        Pair pathsEntry = new Pair("paths", paths);
        Pair mediaCountEntry = new Pair("mediaCount", Integer.valueOf(paths.size()));
        ServiceHelper.addLogEntry("info", "share_request_ready", "Starting TikTok Share Kit", MapsKt.mapOf(pathsEntry, mediaCountEntry));
        try {
            boolean startSuccess = api.share(shareRequest);
            Map<String, Boolean> startMap = Collections.singletonMap("started", startSuccess);
            startMap.getClass();
            StringBuilder logMessage = new StringBuilder("ShareApi.share returned ");
            logMessage.append(startSuccess);
            ServiceHelper.addLogEntry("info", "share_api_result", logMessage.toString(), startMap);
            if (!startSuccess) {
                ServiceHelper.completeWithResult(requestId, ServiceHelper.buildSimpleErrorMap("failed", "TikTok could not start the Share Kit flow.", hashtag));
            } else {
                // The active request and pending result are checked again
                // under the lock, because they can change while share() runs.
                // shareStarted is set only if both still hold.
                synchronized (LOCK) {
                    Long activeId = pendingCallbackId;
                    if (activeId != null && activeId.longValue() == requestId && pendingResult != null) {
                        shareStarted = true;
                    }
                }
            }
        } catch (Exception e) {
            String errorMessage = e.getMessage();
            Map<String, String> errorMap = Collections.singletonMap("error", errorMessage != null ? errorMessage : e.getClass().getSimpleName());
            errorMap.getClass();
            ServiceHelper.addLogEntry("error", "share_api_exception", "TikTok Share Kit failed to start", errorMap);
            ServiceHelper.completeWithResult(requestId, ServiceHelper.buildSimpleErrorMap("failed", errorMessage != null ? errorMessage : "TikTok Share Kit failed to start.", hashtag));
        }
    }
}
