/*
 * Runs one of two steps of a TikTok share, chosen by state, with its inputs held in seven untyped
 * slots whose order differs per step. With state 2, it copies each input file into the shared
 * MediaStore image or video collection and records each copy's readable absolute path and content
 * Uri; on the first failure it deletes every copy already made and yields null. It then posts a
 * new task with state 3 to TikTokShareKitPlugin.mainHandler. That step completes the request with
 * an error, hands the export to the plug-in and calls startShare, or cleans the copies up if the
 * request is no longer pending.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.tiktok.open.sdk.share.MediaType;
import com.tiktok.open.sdk.share.ShareApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

// The work depends on state: 2 copies media into MediaStore for TikTok, anything else starts the
// TikTok share.
public final class MediaExportTask implements Runnable {
    /**
     * Selects the branch in run: 2 exports, while 3 and every other value go to the share step.
     */
    public final int state;
    /**
     * The slots are cast in run. In state 2 they hold context, input paths, media type, share job,
     * hashtag, client key and ShareApi; in state 3 they hold share job, export result, hashtag,
     * client key, media type, context and ShareApi.
     */
    public final Object slotW;
    public final Object slotX;
    public final Object slotY;
    public final Object slotZ;
    public final Object slotA;
    public final Object slotB;
    public final Object slotC;

    /**
     * Stores the arguments unchecked, so a wrong type in a slot only shows up as a
     * ClassCastException when run casts it.
     */
    public MediaExportTask(Object wValue, Object xValue, Object yValue, Object zValue, Object aValue, Object bValue, Object cValue, int state) {
        this.state = state;
        this.slotW = wValue;
        this.slotX = xValue;
        this.slotY = yValue;
        this.slotZ = zValue;
        this.slotA = aValue;
        this.slotB = bValue;
        this.slotC = cValue;
    }

    @Override
    public final void run() {
        switch (this.state) {
            case 2: {
                Context context = (Context) this.slotW;
                List inputPaths = (List) this.slotX;
                MediaType mediaType = (MediaType) this.slotY;
                ShareJob shareJob = (ShareJob) this.slotZ;
                String hashtag = (String) this.slotA;
                String clientKey = (String) this.slotB;
                ShareApi shareApi = (ShareApi) this.slotC;
                // The two lists grow in step, one entry each per copied file, so entry i of both
                // refers to the same copy.
                ArrayList exportedPaths = new ArrayList();
                ArrayList exportedUris = new ArrayList();
                Iterator iterator = inputPaths.iterator();
                // index is the current path's position, used in the display name; it advances only
                // after a successful copy.
                int index = 0;
                MediaExportResult exported;
                while (true) {
                    // The loop ends with a result only after every path was copied; each failure
                    // path sets exported to null and breaks instead.
                    if (!iterator.hasNext()) {
                        Context appContext = context.getApplicationContext();
                        // Calling getClass on a null application context throws
                        // NullPointerException before the result is built.
                        appContext.getClass();
                        exported = new MediaExportResult(exportedPaths, exportedUris, appContext);
                        break;
                    }
                    Object next = iterator.next();
                    int nextIndex = index + 1;
                    // An index that passed Integer.MAX_VALUE wraps negative; throwIndexOverflow
                    // throws, so the throw null after it is never reached.
                    if (index < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    String path = (String) next;
                    File file = new File(path);
                    ServiceHelper.addLogEntry("info", "media_input", "Inspecting TikTok media", ServiceHelper.buildFileInfo(path, mediaType));
                    // A missing path, a directory or an empty file fails the whole export: the
                    // else branch deletes earlier copies.
                    if (file.isFile() && file.length() > 0) {
                        boolean isVideo = mediaType == MediaType.VIDEO;
                        Uri defaultUri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        String collectionPath = isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
                        // The random UUID and the index keep names unique; for example, a third
                        // file clip.mp4 becomes example_tiktok_<uuid>_2_clip.mp4.
                        String displayName = "example_tiktok_" + UUID.randomUUID() + "_" + index + "_" + file.getName();
                        int sdkVersion = Build.VERSION.SDK_INT;
                        String publicPath = null;
                        // Below API 29 the row gets an explicit file path under the public Movies
                        // or Pictures directory, and its ExampleTikTok folder is created first;
                        // from 29 on, relative_path and is_pending are used instead.
                        if (sdkVersion < 29) {
                            File legacyFile = new File(Environment.getExternalStoragePublicDirectory(collectionPath), "ExampleTikTok/".concat(displayName));
                            File parentFile = legacyFile.getParentFile();
                            if (parentFile != null) {
                                parentFile.mkdirs();
                            }
                            publicPath = legacyFile.getAbsolutePath();
                        }
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("_display_name", displayName);
                        String fileName = file.getName();
                        fileName.getClass();
                        contentValues.put("mime_type", ServiceHelper.mimeTypeFor(fileName, isVideo));
                        if (publicPath != null) {
                            contentValues.put("_data", publicPath);
                        }
                        if (sdkVersion >= 29) {
                            contentValues.put("relative_path", collectionPath + "/ExampleTikTok");
                            // is_pending 1 keeps the item hidden until the copy finishes and the
                            // flag is reset to 0 below.
                            contentValues.put("is_pending", 1);
                        }
                        // A null Uri means the insert failed: all earlier copies are deleted, the
                        // failure is logged and the export yields null.
                        Uri itemUri = context.getContentResolver().insert(defaultUri, contentValues);
                        if (itemUri == null) {
                            Iterator uriIterator = exportedUris.iterator();
                            while (uriIterator.hasNext()) {
                                Uri uri = (Uri) uriIterator.next();
                                context.getContentResolver().delete(uri, null, null);
                            }
                            Map<String, String> pathMap = Collections.singletonMap("path", path);
                            pathMap.getClass();
                            ServiceHelper.addLogEntry("error", "media_export_failed", "TikTok MediaStore insert failed", pathMap);
                            exported = null;
                            break;
                        }
                        try {
                            ContentResolver resolver = context.getContentResolver();
                            OutputStream outputStream = resolver.openOutputStream(itemUri);
                            // A null stream becomes an IOException, so the catch below deletes the
                            // new row.
                            if (outputStream == null) {
                                throw new IOException("MediaStore output stream unavailable");
                            }
                            try {
                                FileInputStream fileInputStream = new FileInputStream(file);
                                try {
                                    // Copies in 8192-byte chunks; on an error, closeFinally closes
                                    // each stream while keeping the original error, which is then
                                    // rethrown, so both streams are closed on success and failure.
                                    ByteStreamsKt.copyTo(fileInputStream, outputStream, 8192);
                                } catch (Throwable innerEx) {
                                    CloseableKt.closeFinally(fileInputStream, innerEx);
                                    throw innerEx;
                                }
                                fileInputStream.close();
                            } catch (Throwable streamEx) {
                                CloseableKt.closeFinally(outputStream, streamEx);
                                throw streamEx;
                            }
                            outputStream.close();
                            // Clearing is_pending publishes the item to other apps.
                            if (Build.VERSION.SDK_INT >= 29) {
                                ContentValues publishedValues = new ContentValues();
                                publishedValues.put("is_pending", 0);
                                context.getContentResolver().update(itemUri, publishedValues, null, null);
                            }
                            // Path reported by MediaStore; any failure while reading it leaves it unknown.
                            String exposedPath = null;
                            try {
                                // The _data column gives the on-disk path; a blank value counts as
                                // unknown.
                                String[] projection = new String[]{"_data"};
                                Cursor cursor = context.getContentResolver().query(itemUri, projection, null, null, null);
                                if (cursor != null) {
                                    try {
                                        if (cursor.moveToFirst()) {
                                            exposedPath = cursor.getString(0);
                                            if (exposedPath == null || StringsKt.isBlank(exposedPath)) {
                                                exposedPath = null;
                                            }
                                        }
                                    } catch (Throwable cursorEx) {
                                        CloseableKt.closeFinally(cursor, cursorEx);
                                        throw cursorEx;
                                    }
                                    cursor.close();
                                }
                            } catch (Exception unused) {
                                exposedPath = null;
                            }
                            // Without a path from MediaStore, the expected location
                            // ExampleTikTok/displayName under the public directory is tried, and
                            // it is kept only if it is a readable file.
                            if (exposedPath == null) {
                                collectionPath.getClass();
                                File fallbackFile = new File(Environment.getExternalStoragePublicDirectory(collectionPath), "ExampleTikTok/" + displayName);
                                if (!fallbackFile.isFile() || !fallbackFile.canRead()) {
                                    fallbackFile = null;
                                }
                                exposedPath = fallbackFile != null ? fallbackFile.getAbsolutePath() : null;
                            }
                            // The share is given paths, not Uris, so a copy without a readable
                            // absolute path counts as failed.
                            if (exposedPath == null || !new File(exposedPath).isFile() || !new File(exposedPath).canRead()) {
                                throw new IOException("MediaStore did not expose a readable absolute path");
                            }
                            exportedPaths.add(exposedPath);
                            exportedUris.add(itemUri);
                            ServiceHelper.addLogEntry("info", "media_exported", "TikTok media exported", ServiceHelper.buildFileInfo(exposedPath, mediaType));
                            index = nextIndex;
                            continue;
                        } catch (Exception exc) {
                            context.getContentResolver().delete(itemUri, null, null);
                            Pair inputPathEntry = new Pair("path", path);
                            String errorMessage = exc.getMessage();
                            Pair errEntry = new Pair("error", errorMessage != null ? errorMessage : exc.getClass().getSimpleName());
                            ServiceHelper.addLogEntry("error", "media_export_failed", "TikTok media export failed", MapsKt.mapOf(inputPathEntry, errEntry));
                            Iterator uriIterator = exportedUris.iterator();
                            while (uriIterator.hasNext()) {
                                Uri uri = (Uri) uriIterator.next();
                                context.getContentResolver().delete(uri, null, null);
                            }
                        }
                    } else {
                        Iterator uriIterator = exportedUris.iterator();
                        while (uriIterator.hasNext()) {
                            Uri uri = (Uri) uriIterator.next();
                            context.getContentResolver().delete(uri, null, null);
                        }
                    }
                    exported = null;
                    break;
                }
                // The share step runs on the main handler with the slots reordered as state 3
                // reads them; exported is null after any failure.
                TikTokShareKitPlugin.mainHandler.post(new MediaExportTask(shareJob, exported, hashtag, clientKey, mediaType, context, shareApi, 3));
                break;
            }
            // State 3 and any unknown state take this branch.
            case 3:
            default: {
                ShareJob shareJob = (ShareJob) this.slotW;
                MediaExportResult mediaExportResult = (MediaExportResult) this.slotX;
                String hashtag = (String) this.slotY;
                String clientKey = (String) this.slotZ;
                MediaType mediaType = (MediaType) this.slotA;
                Context context = (Context) this.slotB;
                ShareApi shareApi = (ShareApi) this.slotC;
                // If the request is no longer active, only the copies are removed and no result is
                // sent.
                if (!ServiceHelper.isActive(shareJob.requestId)) {
                    if (mediaExportResult != null) {
                        mediaExportResult.cleanup();
                    }
                } else {
                    long requestId = shareJob.requestId;
                    if (mediaExportResult == null) {
                        // A null export completes the request with a failed map that also carries
                        // the hashtag.
                        ServiceHelper.completeWithResult(requestId, ServiceHelper.buildSimpleErrorMap("failed", "TikTok media could not be exported to a readable public path.", hashtag));
                    } else {
                        boolean pending;
                        // The exported media is stored only if this request is still active and
                        // still has a pending result. From then on the plug-in owns it;
                        // otherwise it is cleaned up here.
                        synchronized (TikTokShareKitPlugin.LOCK) {
                            Long activeId = TikTokShareKitPlugin.pendingCallbackId;
                            if (activeId == null || activeId.longValue() != requestId || TikTokShareKitPlugin.pendingResult == null) {
                                pending = false;
                            } else {
                                TikTokShareKitPlugin.exportedMedia = mediaExportResult;
                                pending = true;
                            }
                        }
                        if (!pending) {
                            mediaExportResult.cleanup();
                        } else {
                            // startShare receives only the paths; the Uris stay with the result
                            // stored in exportedMedia.
                            TikTokShareKitPlugin.startShare(shareJob.requestId, mediaExportResult.paths, mediaType, clientKey, hashtag, context, shareApi);
                        }
                    }
                }
                break;
            }
        }
    }
}
