/*
 * Connects a Flutter method channel named netvue_social_share to Android sharing. onMethodCall
 * reads the call's argument map and picks a branch by method name. Each branch either answers an
 * install check or builds and launches a share: to one target app, to the system chooser, or
 * through the ShareHandler helpers and dialog. The engine callbacks set context, channel and
 * shareHandler, and the activity callbacks set and clear activity, so a share works only while
 * both are attached. File paths become content Uris through FileShareHelper, and read access to
 * them reaches the receiving app through intent flags or grantUriPermission.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Fields are public and shared by all callbacks. The engine callbacks own context, channel and
 * shareHandler; the activity callbacks own activity, which onMethodCall reads once per call into a
 * local.
 */
public final class SocialSharePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    /**
     * Application context from the engine binding. It is not cleared when an activity detaches, so
     * install checks keep working between activities. It is used only for those checks and as a
     * gate in a few branches.
     */
    public Context context;
    /**
     * Current host activity, or null between a detach and the next attach. Each share branch
     * copies it into a local and replies INVALID_STATUS when it is null, because starting
     * activities and granting Uri permissions need it.
     */
    public Activity activity;
    /**
     * Created in onAttachedToEngine. Most branches only test that it is non-null and then call
     * static ShareHandler methods. The Facebook branches call showDialog on this instance.
     */
    public ShareHandler shareHandler;
    /**
     * Kept so that onDetachedFromEngine can remove this plugin as the channel's handler.
     */
    public MethodChannel channel;

    @Override
    public final void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        ActivityPluginBinding plugin = activityPluginBinding;
        this.activity = plugin.getActivity();
        plugin.addActivityResultListener(new ShareActivityResultListener(this));
    }

    @Override
    public final void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        FlutterPluginBinding binding = flutterPluginBinding;
        this.context = binding.getApplicationContext();
        MethodChannel methodChannel = new MethodChannel(binding.getBinaryMessenger(), "netvue_social_share");
        methodChannel.setMethodCallHandler(this);
        this.channel = methodChannel;
        // A fresh ShareHandler per engine attachment. The null checks on it in onMethodCall fail
        // only if this callback has not run.
        this.shareHandler = new ShareHandler();
    }

    @Override
    public final void onDetachedFromActivity() {
        this.activity = null;
    }

    @Override
    public final void onDetachedFromActivityForConfigChanges() {
        this.activity = null;
    }

    @Override
    public final void onDetachedFromEngine(FlutterPluginBinding flutterPluginBinding) {
        MethodChannel methodChannel = this.channel;
        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(null);
        }
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Map map = (Map) call.arguments;
        String method = call.method;
        if (method != null) {
            // Starts as the Reddit package, so the isAppInstalled "reddit" case can just break and
            // still check the right package.
            String packageName = "com.reddit.frontpage";
            // Stays null when isAppInstalled gets no appName, which sends that branch to its error
            // reply.
            String appNameLower = null;
            switch (method) {
                // Replies with a boolean. With no context it reports false rather than an error.
                case "isFacebookMessengerInstalled": {
                    Context appContext = this.context;
                    boolean installed;
                    if (appContext != null) {
                        installed = AppUtils.isPackageInstalled(appContext, "com.facebook.orca");
                    } else {
                        installed = false;
                    }
                    result.success(installed);
                    return;
                }
                // Checks the activity first, then requires filePaths. The share itself is left to
                // ShareHandler.shareFilesToInstagram.
                case "shareMediaToInstagram": {
                    Activity activity = this.activity;
                    if (activity == null) {
                        result.error("INVALID_STATUS", "Activity is null", null);
                        return;
                    }
                    // A null map and an absent filePaths key both lead to the Missing filePaths
                    // error below.
                    List pathList = (List) (map != null ? map.get("filePaths") : null);
                    ArrayList<String> filePaths;
                    if (pathList != null) {
                        // collectionSizeOrDefault gives the list's own size here, so the copy is
                        // presized. Each element is cast to String, so a non-String element throws
                        // ClassCastException instead of being skipped as in shareToSystem.
                        filePaths = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pathList, 10));
                        for (Object path : pathList) {
                            filePaths.add((String) path);
                        }
                    } else {
                        filePaths = null;
                    }
                    if (filePaths == null) {
                        result.error("INVALID_PARAMS", "Missing filePaths", null);
                        return;
                    }
                    // Both fields are set in onAttachedToEngine. An empty list passes this point
                    // and goes to ShareHandler unchanged.
                    if (this.context != null && this.shareHandler != null) {
                        ShareHandler.shareFilesToInstagram(filePaths, activity, result);
                    }
                    return;
                }
                // Builds either a plain-text share or a file share and shows it in the system
                // chooser. A null or empty argument map is rejected before anything else.
                case "shareToSystem": {
                    if (map != null && !map.isEmpty()) {
                        if (this.shareHandler != null) {
                            Activity activity = this.activity;
                            if (activity == null) {
                                result.error("INVALID_STATUS", "Activity is null", null);
                                return;
                            }
                            // The helper is used here only to reach its FileShareHelper through
                            // fileHelper.getValue() below.
                            ChooserHelper chooserHelper = new ChooserHelper(activity);
                            // Each value is cast to String, so a non-String value under one of
                            // these keys throws. An absent key gives null.
                            String text = (String) map.get("text");
                            String uriString = (String) map.get("uri");
                            String subject = (String) map.get("subject");
                            String title = (String) map.get("title");
                            // Non-String elements are dropped rather than failing, so ["a", 3,
                            // "b"] becomes ["a", "b"]. An absent key leaves paths null, which
                            // selects the text share.
                            List pathList = (List) map.get("paths");
                            ArrayList<String> paths;
                            if (pathList != null) {
                                paths = new ArrayList<>();
                                for (Object path : pathList) {
                                    if (path instanceof String) {
                                        paths.add((String) path);
                                    }
                                }
                            } else {
                                paths = null;
                            }
                            List mimeTypeList = (List) map.get("mimeTypes");
                            ArrayList<String> mimeTypes;
                            if (mimeTypeList != null) {
                                mimeTypes = new ArrayList<>();
                                for (Object mimeType : mimeTypeList) {
                                    if (mimeType instanceof String) {
                                        mimeTypes.add((String) mimeType);
                                    }
                                }
                            } else {
                                mimeTypes = null;
                            }
                            ArrayList<Uri> uris = null;
                            // Any paths list, even an empty one, selects the file branch. The
                            // resolved Uris are copied into a new list that is later attached to
                            // the intent and used for the grants.
                            if (paths != null) {
                                ArrayList<Uri> fileUris = ((FileShareHelper) chooserHelper.fileHelper.getValue()).getUrisForPaths(paths);
                                uris = new ArrayList<>(fileUris);
                            }
                            Intent intent = new Intent();
                            if (uris == null) {
                                // Text share example: with text "hi" and uri "u", EXTRA_TEXT holds
                                // "u", because the uri argument wins over text. Subject and title
                                // are added only when they contain non-whitespace characters.
                                intent.setAction("android.intent.action.SEND");
                                intent.setType("text/plain");
                                intent.putExtra("android.intent.extra.TEXT", uriString != null ? uriString : text);
                                if (subject != null && !StringsKt.isBlank(subject)) {
                                    intent.putExtra("android.intent.extra.SUBJECT", subject);
                                }
                                if (title != null && !StringsKt.isBlank(title)) {
                                    intent.putExtra("android.intent.extra.TITLE", title);
                                }
                            } else {
                                // Paths were given but resolved to nothing. This is reported as an
                                // error instead of opening a chooser with nothing to send.
                                if (uris.isEmpty()) {
                                    SerializationUtils.w("Error sharing files: No files found");
                                    result.error("INVALID_PARAMS", "No files found", null);
                                    return;
                                }
                                int size = uris.size();
                                String mimeType = "*/*";
                                if (size == 1) {
                                    String singleType = mimeTypes != null && !mimeTypes.isEmpty() ? (String) CollectionsKt.first(mimeTypes) : mimeType;
                                    intent.setAction("android.intent.action.SEND");
                                    intent.setType(singleType);
                                    // Only the first Uri is sent. With size 1 it is the only one.
                                    intent.putExtra("android.intent.extra.STREAM", (Parcelable) CollectionsKt.first(uris));
                                } else {
                                    intent.setAction("android.intent.action.SEND_MULTIPLE");
                                    // Find a mime type covering all files: the exact type, "category/*", or "*/*".
                                    commonType:
                                    {
                                        if (mimeTypes != null && !mimeTypes.isEmpty()) {
                                            if (mimeTypes.size() == 1) {
                                                mimeType = (String) CollectionsKt.first(mimeTypes);
                                            } else {
                                                String sharedType = (String) CollectionsKt.first(mimeTypes);
                                                int last = mimeTypes.size() - 1;
                                                for (int i = 1; i <= last; i++) {
                                                    if (!Intrinsics.areEqual(sharedType, mimeTypes.get(i))) {
                                                        if (!ShareHandler.getMimeCategory(sharedType).equals(ShareHandler.getMimeCategory(mimeTypes.get(i)))) {
                                                            break commonType;
                                                        }
                                                        // Each later entry is compared against this running
                                                        // value rather than against the first type.
                                                        sharedType = ShareHandler.getMimeCategory(mimeTypes.get(i)).concat("/*");
                                                    }
                                                }
                                                mimeType = sharedType;
                                            }
                                        }
                                    }
                                    intent.setType(mimeType);
                                    // SEND_MULTIPLE needs the whole Uri list as a parcelable
                                    // ArrayList under EXTRA_STREAM.
                                    intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                                }
                                // In the file branch, text is attached as given and the uri
                                // argument is ignored. Blank strings are not added.
                                if (text != null && !StringsKt.isBlank(text)) {
                                    intent.putExtra("android.intent.extra.TEXT", text);
                                }
                                if (subject != null && !StringsKt.isBlank(subject)) {
                                    intent.putExtra("android.intent.extra.SUBJECT", subject);
                                }
                                if (title != null && !StringsKt.isBlank(title)) {
                                    intent.putExtra("android.intent.extra.TITLE", title);
                                }
                                // Flag value 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which
                                // gives the chosen receiver read access to the streamed Uris. It
                                // is set only for file shares.
                                intent.addFlags(1);
                            }
                            // The title is both an intent extra and the chooser heading. A null
                            // title is passed to createChooser as it is.
                            Intent chooserIntent = Intent.createChooser(intent, title);
                            if (uris != null) {
                                // Let every app that can receive the share read the shared files.
                                List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(chooserIntent, 65536);
                                // Uses flag 65536, PackageManager.MATCH_DEFAULT_ONLY, and grants
                                // every listed package read access to every Uri, so 3 targets and
                                // 2 files make 6 grants. This happens before startActivity, so
                                // whichever target is picked can already read the files.
                                for (ResolveInfo info : resolveInfos) {
                                    String targetPackage = info.activityInfo.packageName;
                                    Iterator iterator = uris.iterator();
                                    while (iterator.hasNext()) {
                                        activity.grantUriPermission(targetPackage, (Uri) iterator.next(), 1);
                                    }
                                }
                            }
                            // Success is reported as soon as the chooser starts, not when the user
                            // picks a target or finishes sharing.
                            activity.startActivity(chooserIntent);
                            result.success(null);
                            return;
                        }
                        return;
                    }
                    // Reached when the argument map is null or empty.
                    result.error("INVALID_PARAMS", "Missing params", null);
                    return;
                }
                case "shareLinkToFacebook": {
                    // Facebook gets no install check here. The activity is checked before linkUrl,
                    // and the content is shown through showDialog on the stored instance.
                    String linkUrl = (String) (map != null ? map.get("linkUrl") : null);
                    String hashTag = (String) (map != null ? map.get("hashTag") : null);
                    Activity activity = this.activity;
                    if (activity == null) {
                        result.error("INVALID_STATUS", "Activity is null", null);
                        return;
                    }
                    if (linkUrl != null) {
                        ShareHandler shareHandler = this.shareHandler;
                        if (shareHandler != null) {
                            fqa shareLinkContentBuilder = new fqa();
                            // fqa gets the parsed link in field a. A hashtag, when given, goes
                            // into a c20 and then a cqa stored in field f.
                            shareLinkContentBuilder.a = Uri.parse(linkUrl);
                            if (hashTag != null) {
                                c20 shareHashtagBuilder = new c20();
                                shareHashtagBuilder.w = hashTag;
                                shareLinkContentBuilder.f = new cqa(shareHashtagBuilder);
                            }
                            // gqa is built from the fqa only after all its fields are set.
                            shareHandler.showDialog(new gqa(shareLinkContentBuilder), activity, result);
                            return;
                        }
                        return;
                    }
                    result.error("INVALID_PARAMS", "Missing linkUrl", null);
                    return;
                }
                case "shareImageToReddit": {
                    // The order here is install check, then arguments, then activity. With no
                    // context the install check is skipped. A missing app is reported even when
                    // filePaths is also missing.
                    Context appContext = this.context;
                    if (appContext != null) {
                        if (!AppUtils.isPackageInstalled(appContext, "com.reddit.frontpage")) {
                            result.error("APP_NOT_INSTALLED", "Reddit App is not installed.", null);
                            return;
                        }
                    }
                    List pathList = (List) (map != null ? map.get("filePaths") : null);
                    ArrayList<String> filePaths;
                    if (pathList != null) {
                        filePaths = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pathList, 10));
                        for (Object path : pathList) {
                            filePaths.add((String) path);
                        }
                    } else {
                        filePaths = null;
                    }
                    String content = (String) (map != null ? map.get("content") : null);
                    Activity activity = this.activity;
                    if (activity == null) {
                        result.error("INVALID_STATUS", "Activity is null", null);
                        return;
                    }
                    // The paths go to Reddit along with the optional content, which may be null.
                    if (filePaths != null) {
                        if (this.shareHandler != null) {
                            ShareHandler.shareFilesToApp("com.reddit.frontpage", activity, filePaths, content, result);
                            return;
                        }
                        return;
                    }
                    result.error("INVALID_PARAMS", "Missing filePaths", null);
                    return;
                }
                case "shareMediaToWhatsApp": {
                    // Same flow as shareImageToReddit, using the WhatsApp package. content stays
                    // optional.
                    Context appContext = this.context;
                    if (appContext != null) {
                        if (!AppUtils.isPackageInstalled(appContext, "com.whatsapp")) {
                            result.error("APP_NOT_INSTALLED", "WHATSAPP is not installed.", null);
                            return;
                        }
                    }
                    List pathList = (List) (map != null ? map.get("filePaths") : null);
                    ArrayList<String> filePaths;
                    if (pathList != null) {
                        filePaths = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pathList, 10));
                        for (Object path : pathList) {
                            filePaths.add((String) path);
                        }
                    } else {
                        filePaths = null;
                    }
                    String content = (String) (map != null ? map.get("content") : null);
                    Activity activity = this.activity;
                    if (activity == null) {
                        result.error("INVALID_STATUS", "Activity is null", null);
                        return;
                    }
                    if (filePaths != null) {
                        if (this.shareHandler != null) {
                            ShareHandler.shareFilesToApp("com.whatsapp", activity, filePaths, content, result);
                            return;
                        }
                        return;
                    }
                    result.error("INVALID_PARAMS", "Missing filePaths", null);
                    return;
                }
                case "shareLinkToMessenger": {
                    // Install check first, then activity, then linkUrl. The link is passed to
                    // shareLinkToApp together with the string FBMessagerShareFailedError, which is
                    // specific to this target.
                    Context appContext = this.context;
                    if (appContext != null) {
                        if (!AppUtils.isPackageInstalled(appContext, "com.facebook.orca")) {
                            result.error("APP_NOT_INSTALLED", "Messenger App is not installed.", null);
                            return;
                        }
                    }
                    String linkUrl = (String) (map != null ? map.get("linkUrl") : null);
                    Activity activity = this.activity;
                    if (activity == null) {
                        result.error("INVALID_STATUS", "Activity is null", null);
                        return;
                    }
                    if (linkUrl != null) {
                        if (this.shareHandler != null) {
                            ShareHandler.shareLinkToApp(linkUrl, activity, "com.facebook.orca", result, "FBMessagerShareFailedError");
                            return;
                        }
                        return;
                    }
                    result.error("INVALID_PARAMS", "Missing linkUrl", null);
                    return;
                }
                case "shareLinkToWhatsApp": {
                    // Mirrors shareLinkToMessenger with the WhatsApp package and its own failure
                    // string.
                    Context appContext = this.context;
                    if (appContext != null) {
                        if (!AppUtils.isPackageInstalled(appContext, "com.whatsapp")) {
                            result.error("APP_NOT_INSTALLED", "WHATSAPP is not installed.", null);
                            return;
                        }
                    }
                    String linkUrl = (String) (map != null ? map.get("linkUrl") : null);
                    Activity activity = this.activity;
                    if (activity == null) {
                        result.error("INVALID_STATUS", "Activity is null", null);
                        return;
                    }
                    if (linkUrl != null) {
                        if (this.shareHandler != null) {
                            ShareHandler.shareLinkToApp(linkUrl, activity, "com.whatsapp", result, "WhatsAppShareFailedError");
                            return;
                        }
                        return;
                    }
                    result.error("INVALID_PARAMS", "Missing linkUrl", null);
                    return;
                }
                case "shareToInstagramStory": {
                    // Builds the story intent here rather than in ShareHandler. The first path is
                    // the background, an optional second path is the sticker, and any further
                    // paths are ignored.
                    Activity activity = this.activity;
                    if (activity == null) {
                        result.error("INVALID_STATUS", "Activity is null", null);
                        return;
                    }
                    List pathList = (List) (map != null ? map.get("filePaths") : null);
                    ArrayList<String> filePaths;
                    if (pathList != null) {
                        filePaths = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pathList, 10));
                        for (Object path : pathList) {
                            filePaths.add((String) path);
                        }
                    } else {
                        filePaths = null;
                    }
                    if (filePaths == null) {
                        result.error("INVALID_PARAMS", "Missing filePaths", null);
                        return;
                    }
                    if (this.context != null && this.shareHandler != null) {
                        // An empty list passed the null check above, so it is rejected here with
                        // the same message.
                        if (filePaths.isEmpty()) {
                            result.error("INVALID_PARAMS", "Missing filePaths", null);
                        } else {
                            // A conversion failure of either exception type gets the same
                            // background message, and no intent is started.
                            FileShareHelper fileShareHelper = new FileShareHelper(activity);
                            Uri backgroundUri;
                            try {
                                backgroundUri = fileShareHelper.getUriForPath(filePaths.get(0));
                            } catch (IOException e) {
                                result.error("INVALID_PARAMS", "Background file not found or is not readable", e);
                                return;
                            } catch (IllegalArgumentException e) {
                                result.error("INVALID_PARAMS", "Background file not found or is not readable", e);
                                return;
                            }
                            // The media type of the first path alone decides image or video for
                            // both the intent type and the clip description. For example, a video
                            // background with an image sticker is typed as video.
                            boolean isVideo = Intrinsics.areEqual(AppUtils.getMediaType(filePaths.get(0)), "video");
                            // The explicit package means only Instagram can handle the intent. If
                            // it cannot, startActivity throws and the catch below replies
                            // InstagramShareFailedError.
                            Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");
                            intent.setPackage("com.instagram.android");
                            // The background Uri is set as the intent data, typed with the string
                            // from getReference, and also put into an extra.
                            intent.setDataAndType(backgroundUri, (isVideo ? ShareMediaType.VIDEO : ShareMediaType.IMAGE).getReference());
                            intent.putExtra("background_asset_uri", backgroundUri);
                            // Flag 1 grants read access to the data and ClipData Uris of this
                            // intent.
                            intent.addFlags(1);
                            intent.putExtra("source_application", activity.getPackageName());
                            // assetUris collects every Uri for the ClipData, with the background
                            // always first.
                            ArrayList<Uri> assetUris = CollectionsKt.arrayListOf(new Uri[]{backgroundUri});
                            if (filePaths.size() > 1) {
                                Uri stickerUri;
                                try {
                                    stickerUri = fileShareHelper.getUriForPath(filePaths.get(1));
                                } catch (IOException e) {
                                    result.error("INVALID_PARAMS", "Sticker file not found or is not readable", e);
                                    return;
                                } catch (IllegalArgumentException e) {
                                    result.error("INVALID_PARAMS", "Sticker file not found or is not readable", e);
                                    return;
                                }
                                intent.putExtra("interactive_asset_uri", stickerUri);
                                assetUris.add(stickerUri);
                                // Extras alone do not carry the intent's grant flag, so each Uri
                                // is also granted to the Instagram package directly.
                                activity.grantUriPermission("com.instagram.android", stickerUri, 1);
                            }
                            activity.grantUriPermission("com.instagram.android", backgroundUri, 1);
                            try {
                                String[] clipMimeTypes = {(isVideo ? ShareMediaType.VIDEO : ShareMediaType.IMAGE).getReference()};
                                // ClipData carries the grant flag to each Uri. With a background
                                // and a sticker it holds two items: the first from the
                                // constructor, the rest added by the loop starting at index 1.
                                ClipDescription description = new ClipDescription("InstagramStory", clipMimeTypes);
                                Uri firstUri = (Uri) CollectionsKt.first(assetUris);
                                ClipData.Item item = new ClipData.Item(firstUri);
                                ClipData clipData = new ClipData(description, item);
                                int size = assetUris.size();
                                for (int i = 1; i < size; i++) {
                                    Uri assetUri = assetUris.get(i);
                                    clipData.addItem(new ClipData.Item(assetUri));
                                }
                                intent.setClipData(clipData);
                                activity.startActivity(intent);
                                // Success means only that the intent started.
                                result.success(null);
                            } catch (Exception e) {
                                result.error("InstagramShareFailedError", "Instagram Story not available or app not installed", e);
                            }
                        }
                    }
                    return;
                }
                case "shareImageToMessenger": {
                    Context appContext = this.context;
                    if (appContext != null) {
                        if (!AppUtils.isPackageInstalled(appContext, "com.facebook.orca")) {
                            result.error("APP_NOT_INSTALLED", "Messenger App is not installed.", null);
                            return;
                        }
                    }
                    List pathList = (List) (map != null ? map.get("filePaths") : null);
                    ArrayList<String> filePaths;
                    if (pathList != null) {
                        filePaths = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pathList, 10));
                        for (Object path : pathList) {
                            filePaths.add((String) path);
                        }
                    } else {
                        filePaths = null;
                    }
                    Activity activity = this.activity;
                    if (activity == null) {
                        result.error("INVALID_STATUS", "Activity is null", null);
                        return;
                    }
                    if (filePaths != null) {
                        if (this.shareHandler != null) {
                            ArrayList<Uri> uris = ShareHandler.resolveFileUris(result, activity, "No valid image file paths", filePaths);
                            if (uris != null) {
                                ShareHandler.shareUris(result, activity, "image/*", uris);
                            }
                            return;
                        }
                        return;
                    }
                    result.error("INVALID_PARAMS", "Missing filePaths", null);
                    return;
                }
                case "shareToInstagramDirect": {
                    // Sends only text, as text/plain, to the Instagram package. There is no
                    // install check, so a missing app shows up as the exception caught below.
                    Activity activity = this.activity;
                    if (activity == null) {
                        result.error("INVALID_STATUS", "Activity is null", null);
                        return;
                    }
                    if (this.context != null) {
                        String text = (String) (map != null ? map.get("text") : null);
                        // Null and empty strings are rejected. A whitespace-only string passes.
                        if (text == null || text.length() == 0) {
                            result.error("INVALID_PARAMS", "text is null", null);
                            return;
                        }
                        if (this.shareHandler != null) {
                            if (text != null && text.length() != 0) {
                                Intent intent = new Intent("android.intent.action.SEND");
                                intent.setType(MimeType.TEXT_PLAIN.getReference());
                                intent.setPackage("com.instagram.android");
                                intent.putExtra("android.intent.extra.TEXT", text);
                                try {
                                    activity.startActivity(intent);
                                    result.success(null);
                                } catch (Exception e) {
                                    result.error("InstagramShareFailedError", "Instagram not installed or cannot open", e);
                                }
                            } else {
                                result.error("INVALID_PARAMS", "text is empty", null);
                            }
                        }
                    }
                    return;
                }
                case "isAppInstalled": {
                    // Maps a case-insensitive app name to a package and checks whether it is
                    // installed. Locale.ROOT keeps lowercasing independent of the device language,
                    // so "Instagram" matches instagram.
                    String appName = (String) (map != null ? map.get("appName") : null);
                    if (appName != null) {
                        appNameLower = appName.toLowerCase(Locale.ROOT);
                    }
                    if (appNameLower != null) {
                        switch (appNameLower) {
                            case "instagram":
                                packageName = "com.instagram.android";
                                break;
                            case "messenger":
                                packageName = "com.facebook.orca";
                                break;
                            case "facebook":
                                packageName = "com.facebook.katana";
                                break;
                            case "whatsapp":
                                packageName = "com.whatsapp";
                                break;
                            // "reddit" relies on the initial value of packageName.
                            case "reddit":
                                break;
                            case "tiktok":
                                packageName = "com.zhiliaoapp.musically";
                                break;
                            default: {
                                // An unknown name gets an error with empty-string details instead
                                // of a false reply.
                                String message = StringUtils.concat("not support app ", appNameLower);
                                result.error("INVALID_PARAMS", message, "");
                                return;
                            }
                        }
                        Context appContext = this.context;
                        boolean installed;
                        // As in the other install checks, no context gives false.
                        if (appContext != null) {
                            installed = AppUtils.isPackageInstalled(appContext, packageName);
                        } else {
                            installed = false;
                        }
                        result.success(installed);
                        return;
                    }
                    // Reached when appName is absent. appNameLower is still null here.
                    String message = StringUtils.concat("not support app ", appNameLower);
                    result.error("INVALID_PARAMS", message, "");
                    return;
                }
                case "shareVideoToMessenger": {
                    Context appContext = this.context;
                    if (appContext != null) {
                        if (!AppUtils.isPackageInstalled(appContext, "com.facebook.orca")) {
                            result.error("APP_NOT_INSTALLED", "Messenger App is not installed.", null);
                            return;
                        }
                    }
                    String filePath = (String) (map != null ? map.get("filePath") : null);
                    Activity activity = this.activity;
                    if (activity == null) {
                        result.error("INVALID_STATUS", "Activity is null", null);
                        return;
                    }
                    if (filePath != null) {
                        if (this.shareHandler != null) {
                            List filePaths = CollectionsKt.listOf(filePath);
                            ArrayList<Uri> uris = ShareHandler.resolveFileUris(result, activity, "Video file not found or is not readable", filePaths);
                            if (uris != null) {
                                Uri videoUri = (Uri) CollectionsKt.firstOrNull(uris);
                                if (videoUri != null) {
                                    ShareHandler.shareUris(result, activity, "video/*", CollectionsKt.listOf(videoUri));
                                }
                            }
                            return;
                        }
                        return;
                    }
                    result.error("INVALID_PARAMS", "Missing filePath", null);
                    return;
                }
                case "isFacebookAppInstalled": {
                    // Checks the Facebook app package. As in the Messenger check, no context gives
                    // false.
                    Context appContext = this.context;
                    boolean installed;
                    if (appContext != null) {
                        installed = AppUtils.isPackageInstalled(appContext, "com.facebook.katana");
                    } else {
                        installed = false;
                    }
                    result.success(installed);
                    return;
                }
                case "shareVideoToReddit": {
                    // Same as shareImageToReddit, but takes a single filePath and wraps it in a
                    // one-item ArrayList.
                    Context appContext = this.context;
                    if (appContext != null) {
                        if (!AppUtils.isPackageInstalled(appContext, "com.reddit.frontpage")) {
                            result.error("APP_NOT_INSTALLED", "Reddit App is not installed.", null);
                            return;
                        }
                    }
                    String filePath = (String) (map != null ? map.get("filePath") : null);
                    String content = (String) (map != null ? map.get("content") : null);
                    Activity activity = this.activity;
                    if (activity == null) {
                        result.error("INVALID_STATUS", "Activity is null", null);
                        return;
                    }
                    if (filePath != null) {
                        if (this.shareHandler != null) {
                            ShareHandler.shareFilesToApp("com.reddit.frontpage", activity, CollectionsKt.arrayListOf(new String[]{filePath}), content, result);
                            return;
                        }
                        return;
                    }
                    result.error("INVALID_PARAMS", "Missing filePath", null);
                    return;
                }
                case "shareMediaToFacebook": {
                    // Converts every path into an iqa before any share content is built, so one
                    // bad file fails the whole call with "No valid media file paths".
                    Context appContext = this.context;
                    if (appContext != null) {
                        if (!AppUtils.isPackageInstalled(appContext, "com.facebook.katana")) {
                            result.error("APP_NOT_INSTALLED", "Facebook App is not installed.", null);
                            return;
                        }
                    }
                    List pathList = (List) (map != null ? map.get("filePaths") : null);
                    ArrayList<String> filePaths;
                    if (pathList != null) {
                        filePaths = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pathList, 10));
                        for (Object path : pathList) {
                            filePaths.add((String) path);
                        }
                    } else {
                        filePaths = null;
                    }
                    String hashTag = (String) (map != null ? map.get("hashTag") : null);
                    Activity activity = this.activity;
                    if (activity == null) {
                        result.error("INVALID_STATUS", "Activity is null", null);
                        return;
                    }
                    if (filePaths != null) {
                        ShareHandler shareHandler = this.shareHandler;
                        if (shareHandler != null) {
                            FileShareHelper fileShareHelper = new FileShareHelper(activity);
                            ArrayList<iqa> media;
                            try {
                                media = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(filePaths, 10));
                                for (String filePath : filePaths) {
                                    // AppUtils.getMediaType decides the kind. Image files are
                                    // decoded into a Bitmap right away, while video files only
                                    // become a content Uri.
                                    String mediaType = AppUtils.getMediaType(filePath);
                                    iqa medium;
                                    if (Intrinsics.areEqual(mediaType, "image")) {
                                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                                        // decodeFile returns null for missing or undecodable
                                        // files. Turning that into an IOException sends it to the
                                        // shared catch below.
                                        if (bitmap == null) {
                                            String message = "Image file not found or is not readable: " + filePath;
                                            throw new IOException(message);
                                        }
                                        mqa photoBuilder = new mqa(6);
                                        photoBuilder.w = bitmap;
                                        medium = new nqa(photoBuilder);
                                    } else {
                                        // Any type other than image or video is rejected through
                                        // the same IOException path.
                                        if (!Intrinsics.areEqual(mediaType, "video")) {
                                            String message = "Unsupported media file: " + filePath;
                                            throw new IOException(message);
                                        }
                                        nra videoBuilder = new nra(6);
                                        videoBuilder.w = fileShareHelper.getUriForPath(filePath);
                                        medium = new ora(videoBuilder);
                                    }
                                    media.add(medium);
                                }
                            } catch (IOException e) {
                                result.error("INVALID_PARAMS", "No valid media file paths", e);
                                return;
                            } catch (IllegalArgumentException e) {
                                result.error("INVALID_PARAMS", "No valid media file paths", e);
                                return;
                            }
                            // The list in field g is cleared before it is filled. Each non-null
                            // medium is then copied through a new builder: an nqa through mqa.I,
                            // an ora by copying its field w.
                            jqa shareContentBuilder = new jqa(0);
                            ArrayList mediaList = shareContentBuilder.g;
                            mediaList.clear();
                            for (iqa medium : media) {
                                if (medium != null) {
                                    iqa mediumCopy;
                                    if (medium instanceof nqa) {
                                        mqa photoBuilder = new mqa(6);
                                        photoBuilder.I((nqa) medium);
                                        mediumCopy = new nqa(photoBuilder);
                                    } else {
                                        // Only nqa and ora values are built above, so every
                                        // element takes one of the two copy paths.
                                        if (!(medium instanceof ora)) {
                                            ErrorReporter.report("medium must be either a SharePhoto or ShareVideo");
                                            return;
                                        }
                                        nra videoBuilder = new nra(6);
                                        videoBuilder.w = ((ora) medium).w;
                                        mediumCopy = new ora(videoBuilder);
                                    }
                                    mediaList.add(mediumCopy);
                                }
                            }
                            // The hashtag is attached as in shareLinkToFacebook, through c20 and
                            // cqa into field f.
                            if (hashTag != null) {
                                c20 shareHashtagBuilder = new c20();
                                shareHashtagBuilder.w = hashTag;
                                shareContentBuilder.f = new cqa(shareHashtagBuilder);
                            }
                            // kqa is created from the filled builder and shown through the stored
                            // ShareHandler.
                            shareHandler.showDialog(new kqa(shareContentBuilder), activity, result);
                        }
                        return;
                    }
                    result.error("INVALID_PARAMS", "Missing filePaths", null);
                    return;
                }
                case "shareLinkToReddit": {
                    // Mirrors the Messenger link flow with the Reddit package and its own failure
                    // string.
                    Context appContext = this.context;
                    if (appContext != null) {
                        if (!AppUtils.isPackageInstalled(appContext, "com.reddit.frontpage")) {
                            result.error("APP_NOT_INSTALLED", "Reddit App is not installed.", null);
                            return;
                        }
                    }
                    String linkUrl = (String) (map != null ? map.get("linkUrl") : null);
                    Activity activity = this.activity;
                    if (activity == null) {
                        result.error("INVALID_STATUS", "Activity is null", null);
                        return;
                    }
                    if (linkUrl != null) {
                        if (this.shareHandler != null) {
                            ShareHandler.shareLinkToApp(linkUrl, activity, "com.reddit.frontpage", result, "RedditShareFailedError");
                            return;
                        }
                        return;
                    }
                    result.error("INVALID_PARAMS", "Missing linkUrl", null);
                    return;
                }
                default:
                    break;
            }
        }
        // Reached for a null method or any name not matched above.
        result.notImplemented();
    }

    @Override
    public final void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
        // The activity reference is refreshed and the result listener is added to the new binding.
        this.activity = activityPluginBinding.getActivity();
        activityPluginBinding.addActivityResultListener(new ShareActivityResultListener(this));
    }
}
