/*
 * Launches share flows from an Activity and reports each outcome through a Callback. The targets
 * are a Facebook share dialog chosen from the builder's features, Instagram and Messenger intents
 * with read-granted content URIs, and plain text or media sent to any package. File paths go
 * through toContentUris first; it reports bad input itself and returns null, so callers just stop.
 * Loading the class also switches three stored SDK settings off.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class ShareHandler {
    /**
     * Shared by every showDialog call on this instance; each call adds an entry to it under the
     * builder's request code.
     */
    public final cq1 callbackManager = new cq1();
    public static final int DEFAULT_FLAGS = 0;

    // Switches three stored SDK settings off when this class is loaded.
    static {
        // Loads the SDK configuration class before its settings are changed.
        SdkConfig config = SdkConfig.INSTANCE;
        // Each of the three blocks follows one pattern. It skips when SettingStore is disabled in
        // ReleaseTracker, sets the value to false with a fresh timestamp, then writes it at once
        // if the store is initialized or calls loadSettings if it is not.
        SettingStore firstStore = SettingStore.INSTANCE;
        if (!ReleaseTracker.disabledClasses.contains(SettingStore.class)) {
            try {
                BooleanSetting setting = SettingStore.startupSetting;
                setting.value = Boolean.FALSE;
                setting.updatedAt = System.currentTimeMillis();
                if (SettingStore.initialized.get()) {
                    firstStore.writeSetting(setting);
                } else {
                    firstStore.loadSettings();
                }
            } catch (Throwable e) {
                ReleaseTracker.recordFailure(SettingStore.class, e);
            }
        }
        SettingStore secondStore = SettingStore.INSTANCE;
        if (!ReleaseTracker.disabledClasses.contains(SettingStore.class)) {
            try {
                BooleanSetting setting = SettingStore.loggingSetting;
                setting.value = Boolean.FALSE;
                setting.updatedAt = System.currentTimeMillis();
                if (SettingStore.initialized.get()) {
                    secondStore.writeSetting(setting);
                } else {
                    secondStore.loadSettings();
                }
            } catch (Throwable e) {
                ReleaseTracker.recordFailure(SettingStore.class, e);
            }
        }
        // The same FALSE goes into SdkConfig.overrideFlag and into the third setting, keeping the
        // two in step.
        Boolean overrideFlag = SdkConfig.overrideFlag = Boolean.FALSE;
        SettingStore thirdStore = SettingStore.INSTANCE;
        if (!ReleaseTracker.disabledClasses.contains(SettingStore.class)) {
            try {
                BooleanSetting setting = SettingStore.overrideSetting;
                setting.value = overrideFlag;
                setting.updatedAt = System.currentTimeMillis();
                if (SettingStore.initialized.get()) {
                    thirdStore.writeSetting(setting);
                } else {
                    thirdStore.loadSettings();
                }
            } catch (Throwable e) {
                ReleaseTracker.recordFailure(SettingStore.class, e);
            }
        }
    }

    /**
     * Launches the dialog of the first builder feature that can show the content, or reports
     * FBShareFailedError when none can. The callback is tied to the activity result through
     * callbackManager before anything is launched.
     */
    public final void showDialog(ShareContent content, Activity activity, Callback callback) {
        DialogBuilder builder = new DialogBuilder(activity);
        CallbackHolder holder = new CallbackHolder();
        holder.callback = callback;
        cq1 manager = this.callbackManager;
        cq1 registered = (cq1) builder.callbackManager;
        // The builder keeps the first manager it was given; a different one only causes a warning.
        // The result entry below still goes into this instance's manager.
        if (registered == null) {
            builder.callbackManager = manager;
        } else if (registered != manager) {
            Log.w("FacebookDialog",
                    "You're registering a callback on a Facebook dialog with two different callback managers. It's almost wrong and may cause unexpected results. Only the first callback manager will be used for handling activity result with androidx.");
        }
        int requestCode = builder.requestCode;
        DialogResultCallback resultCallbackEntry = new DialogResultCallback(requestCode, holder);
        manager.a.put(requestCode, resultCallbackEntry);
        ArrayList fallbackFeatures = builder.fallbackFeatures;
        // A null feature list falls back to fallbackFeatures; the same check repeats before the
        // inner loop.
        if ((ArrayList) builder.features == null) {
            builder.features = fallbackFeatures;
        }
        Iterator it = ((ArrayList) builder.features).iterator();
        while (it.hasNext()) {
            Intent intent = null;
            // The outer loop only asks whether any feature can show the content with false. Once
            // one can, the inner loop restarts from the first feature with true, and the method
            // returns after that single attempt.
            if (((DialogFeature) it.next()).canShow(content, false)) {
                if ((ArrayList) builder.features == null) {
                    builder.features = fallbackFeatures;
                }
                Iterator provider = ((ArrayList) builder.features).iterator();
                SwitchingProvider selected = null;
                while (provider.hasNext()) {
                    DialogFeature feature = (DialogFeature) provider.next();
                    if (!feature.canShow(content, true)) {
                        continue;
                    }
                    try {
                        selected = feature.create(content);
                    } catch (DialogException e) {
                        selected = builder.fallbackDialog();
                        ResultUtils.sendError(selected, e);
                    }
                    break;
                }
                // No feature passed the second check, so the fallback dialog carries a generic
                // error.
                if (selected == null) {
                    selected = builder.fallbackDialog();
                    ResultUtils.sendError(selected, new DialogException("Unable to show the provided content via the web or the installed version of the Facebook app. Some dialogs are only supported starting API 14."));
                }
                Activity host = (Activity) builder.activity;
                // Hosts that are qy launch through their activity result registry; other non-null
                // activities use startActivityForResult.
                if (host instanceof qy) {
                    py registry = ((qy) host).getActivityResultRegistry();
                    cq1 cb = (cq1) builder.callbackManager;
                    if (!ReleaseTracker.disabledClasses.contains(selected)) {
                        try {
                            intent = (Intent) selected.state;
                        } catch (Throwable th) {
                            ReleaseTracker.recordFailure(selected, th);
                        }
                    }
                    // Nothing is launched through the registry when the selected dialog holds no
                    // Intent.
                    if (intent != null) {
                        int pendingCode = selected.getSize();
                        // The holder starts empty and is filled after registration, so the adapter
                        // that receives it can reach the launcher created with it.
                        ValueHolder2 launcherHolder = new ValueHolder2(0);
                        // The registry key combines the dialog's getSize value with the
                        // facebook-dialog-request- prefix, and the same value is passed to the
                        // adapter.
                        oy launcher = registry.c(StringFormat.withPrefix(pendingCode, "facebook-dialog-request-"), new jy(4),
                                new ResultCallbackAdapter(cb, launcherHolder, pendingCode));
                        launcherHolder.value = launcher;
                        launcher.a(intent);
                        selected.dispose();
                    }
                    selected.dispose();
                } else if (host != null) {
                    if (!ReleaseTracker.disabledClasses.contains(selected)) {
                        try {
                            intent = (Intent) selected.state;
                        } catch (Throwable th) {
                            ReleaseTracker.recordFailure(selected, th);
                        }
                    }
                    // getSize serves as the request code for the returned result.
                    host.startActivityForResult(intent, selected.getSize());
                    selected.dispose();
                }
                return;
            }
        }
        // Reached only when no feature passed the first canShow check, including when the feature
        // list is empty.
        callback.error("FBShareFailedError", "cannot open dialog", null);
    }

    /**
     * Sends media files to the Instagram app, with SEND for one URI or SEND_MULTIPLE for several,
     * and chooses the MIME type from the file suffixes.
     */
    public static final void shareToInstagram(ArrayList filePaths, Activity activity, Callback callback) {
        if (filePaths.isEmpty()) {
            callback.error("INVALID_PARAMS", "Missing filePaths", null);
            return;
        }
        ArrayList uris = toContentUris(callback, activity, "No valid media file paths", filePaths);
        // toContentUris has already reported the error when it returns null.
        if (uris == null) return;

        List extensions = filePaths;
        ArrayList mimeTypes = new ArrayList(CollectionSizeMapper.mapToSize(extensions, 10));
        for (Object obj : extensions) {
            String path = (String) obj;
            String lowerExtension = StringUtils.substringAfterLast('.', path, path).toLowerCase(Locale.ROOT);
            String mime;
            // Suffixes are matched after lowercasing, so JPEG and jpeg both give image/jpeg; any
            // suffix not listed becomes application/octet-stream.
            switch (lowerExtension) {
                case "avi":
                    mime = "video/x-msvideo";
                    break;
                case "jpg":
                case "jpeg":
                    mime = "image/jpeg";
                    break;
                case "gif":
                    mime = "image/gif";
                    break;
                case "png":
                    mime = "image/png";
                    break;
                case "webp":
                    mime = "image/webp";
                    break;
                case "mp4":
                    mime = "video/mp4";
                    break;
                case "mov":
                    mime = "video/quicktime";
                    break;
                case "mkv":
                    mime = "video/x-matroska";
                    break;
                case "webm":
                    mime = "video/webm";
                    break;
                default:
                    mime = "application/octet-stream";
                    break;
            }
            mimeTypes.add(mime);
        }
        // Set when at least one type starts with video/; the next loop does the same for image/.
        boolean videoOrMaybe = !mimeTypes.isEmpty();
        boolean hasVideo = false;
        if (videoOrMaybe) {
            Iterator it = mimeTypes.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                if (StringMatcher.startsWith((String) it.next(), "video/", false)) {
                    hasVideo = true;
                    break;
                }
            }
        }
        boolean hasImage = false;
        if (!mimeTypes.isEmpty()) {
            Iterator it = mimeTypes.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                if (StringMatcher.startsWith((String) it.next(), "image/", false)) {
                    hasImage = true;
                    break;
                }
            }
        }

        try {
            Intent intent;
            if (uris.size() == 1) {
                // With one URI, any video type makes it VIDEO and everything else IMAGE, even an
                // octet-stream suffix.
                MediaType type = hasVideo ? MediaType.VIDEO : MediaType.IMAGE;
                intent = new Intent("android.intent.action.SEND");
                intent.setType(type.getReference());
                intent.putExtra("android.intent.extra.STREAM", (Parcelable) ListUtils.first(uris));
                // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION and 268435456 is FLAG_ACTIVITY_NEW_TASK
                // in the Android Intent API.
                intent.addFlags(1);
                intent.setPackage("com.instagram.android");
                intent.setClipData(ClipData.newUri(activity.getContentResolver(), "media", (Uri) ListUtils.first(uris)));
                intent.addFlags(268435456);
            } else {
                String mimeType = hasVideo && !hasImage ? MediaType.VIDEO.getReference() : hasVideo || !hasImage ? "*/*" : MediaType.IMAGE.getReference();
                intent = new Intent("android.intent.action.SEND_MULTIPLE");
                intent.setType(mimeType);
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", new ArrayList(uris));
                intent.addFlags(1);
                intent.setPackage("com.instagram.android");
                // Each distinct MIME type is listed once, so two PNG files add image/png a single
                // time.
                intent.putExtra("android.intent.extra.MIME_TYPES", (String[]) ListUtils.distinct(ListUtils.copyOf(mimeTypes)).toArray(new String[0]));

                Uri firstUri = (Uri) ListUtils.first(uris);
                String mediaType = mimeType;
                // The clip holds every URI: the first goes in at construction and the loop adds
                // the rest from index 1.
                ClipDescription description = new ClipDescription("InstagramMultiple", new String[]{mediaType});
                ClipData.Item item = new ClipData.Item(firstUri);
                ClipData clip = new ClipData(description, item);
                int index = 1;
                int lastIndex = uris.size();
                if (index < lastIndex) {
                    do {
                        item = new ClipData.Item((Uri) uris.get(index));
                        clip.addItem(item);
                        index++;
                    } while (index < lastIndex);
                }
                intent.setClipData(clip);
                intent.addFlags(268435456);
            }
            // Read access is also granted explicitly to the Instagram package for each URI before
            // launch.
            Iterator it = uris.iterator();
            while (it.hasNext()) {
                Uri grantUri = (Uri) it.next();
                activity.grantUriPermission("com.instagram.android", grantUri, 1);
            }
            activity.startActivity(intent);
            callback.success(null);
        } catch (Exception e) {
            callback.error("InstagramShareFailedError", "Instagram not installed or cannot open", e);
        }
    }

    /**
     * Sends ready content URIs to Messenger using the caller's MIME type for one or several files;
     * no path conversion happens here.
     */
    public static final void shareToMessenger(Callback callback, Activity activity, String mimeType, List uris) {
        if (uris.isEmpty()) {
            callback.error("INVALID_PARAMS", "No valid file URIs", null);
            return;
        }
        Intent intent;

        if (uris.size() == 1) {
            intent = new Intent("android.intent.action.SEND");
            intent.setType(mimeType);
            intent.putExtra("android.intent.extra.STREAM", (Parcelable) ListUtils.first(uris));
        } else {
            intent = new Intent("android.intent.action.SEND_MULTIPLE");
            intent.setType(mimeType);
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", new ArrayList(uris));
        }
        intent.addFlags(1);
        intent.setPackage("com.facebook.orca");

        // Grants run outside the try, so only a failing startActivity becomes FBShareFailedError.
        Iterator it = uris.iterator();
        while (it.hasNext()) {
            Uri uri = (Uri) it.next();
            activity.grantUriPermission("com.facebook.orca", uri, 1);
        }
        try {
            activity.startActivity(intent);
            callback.success(null);
        } catch (Exception e) {
            callback.error("FBShareFailedError", "Messenger not installed or cannot open", e);
        }
    }

    /**
     * Sends plain text to one named package, using the caller's error code for both failure cases.
     */
    public static final void shareTextToPackage(String text, Activity activity, String packageName, Callback callback, String errorCode) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setAction("android.intent.action.SEND");
        intent.setType(MimeType.TEXT_PLAIN.getReference());
        intent.putExtra("android.intent.extra.TEXT", text);
        intent.setPackage(packageName);
        intent.addFlags(268435456);
        // resolveActivity is null when nothing in the package handles the intent; that is reported
        // as not installed without trying to start it.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                activity.startActivity(intent);
                callback.success(null);
                return;
            } catch (Exception e) {
                // The message is the package name followed by not installed or cannot open.
                callback.error(errorCode, packageName.concat(" not installed or cannot open"), e);
                return;
            }
        }
        callback.error(errorCode, packageName.concat(" is not installed"), null);
    }

    /**
     * Sends text plus media URIs to a package. One URI uses SEND with a type picked from the URI;
     * any other count uses SEND_MULTIPLE typed as images.
     */
    public static final void shareMediaToPackage(String packageName, Activity activity, ArrayList filePaths, String text, Callback callback) {
        ArrayList uris = toContentUris(callback, activity, "No valid media file paths", filePaths);
        if (uris == null) return;
        if (uris.size() == 1) {
            Uri firstUri = (Uri) ListUtils.first(uris);
            Intent intent = new Intent("android.intent.action.SEND");
            String mimeType;
            if (firstUri != null) {
                String uriString = firstUri.toString();
                // Compares the text after the last dot of the URI with MimeType.MP4's reference; a
                // match gives the video type and anything else the image type.
                if (StringUtils.substringAfterLast(uriString, ".", uriString).equals(MimeType.MP4.getReference())) {
                    mimeType = MediaType.VIDEO.getReference();
                } else {
                    mimeType = MediaType.IMAGE.getReference();
                }
                // Falls back to plain text if the chosen reference is null.
                if (mimeType == null) {
                    mimeType = MimeType.TEXT_PLAIN.getReference();
                }
            } else {
                mimeType = MimeType.TEXT_PLAIN.getReference();
            }
            intent.setType(mimeType);
            intent.putExtra("android.intent.extra.TEXT", text);
            if (firstUri != null) {
                intent.putExtra("android.intent.extra.STREAM", firstUri);
                intent.addFlags(1);
            }
            intent.setPackage(packageName);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                intent.addFlags(268435456);
                activity.startActivity(intent);
                callback.success(null);
                return;
            }
            callback.error("APP_NOT_INSTALLED", packageName.concat(" is not installed"), null);
        } else {
            Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
            intent.setType(MediaType.IMAGE.getReference());
            intent.putExtra("android.intent.extra.TEXT", text);
            // An empty URI list also lands in this branch, and then only the text extra is sent.
            if (!uris.isEmpty()) {
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", new ArrayList(uris));
                intent.addFlags(1);
            }
            intent.setPackage(packageName);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                intent.addFlags(268435456);
                activity.startActivity(intent);
                callback.success(null);
                return;
            }
            callback.error("APP_NOT_INSTALLED", packageName.concat(" is not installed"), null);
        }
    }

    /**
     * Converts file paths to content URIs with FileShareHelper. It returns null after reporting
     * INVALID_PARAMS with errorMsg, both for an empty list and when the helper throws IOException
     * or IllegalArgumentException.
     */
    public static final ArrayList toContentUris(Callback callback, Activity activity, String errorMsg, List filePaths) {
        if (filePaths.isEmpty()) {
            callback.error("INVALID_PARAMS", errorMsg, null);
            return null;
        }
        try {
            FileShareHelper helper = new FileShareHelper(activity);
            return helper.shareFiles(filePaths);
        } catch (IOException | IllegalArgumentException ex) {
            callback.error("INVALID_PARAMS", errorMsg, ex);
            return null;
        }
    }

    /**
     * Returns * for a null path or one without a slash; otherwise returns the path cut at the last
     * slash by StringUtils.substringTo.
     */
    public static final String getPrefixBeforeSlash(String path) {
        if (path != null && StringUtils.contains(path, "/", false)) {
            String lastPart = StringUtils.substringTo(StringUtils.lastIndexOf(path, "/", 0, false, 6), path);
            return lastPart;
        }
        return "*";
    }
}
