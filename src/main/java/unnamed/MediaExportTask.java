package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.melsatra.tiktok_share_kit.TikTokShareResultActivity;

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
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

// The work depends on state: 0 delivers an analysis image, 1 runs a native video export,
// 2 copies media into MediaStore for TikTok, anything else starts the TikTok share.
public final class MediaExportTask implements Runnable {
    /**
     * Each slot holds a different type per state; run() casts by state, so a slot filled for
     * another state fails with ClassCastException.
     */
    public final int state;
    public final Object slotW;
    public final Object slotX;
    public final Object slotY;
    public final Object slotZ;
    public final Object slotA;
    public final Object slotB;
    public final Object slotC;

    /**
     * Arguments map to slots in order W, X, Y, Z, A, B, C.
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

    /**
     * The matrix goes to slotZ and the output image to slotY, not in argument order, because state
     * 0 reads them from those slots.
     */
    public MediaExportTask(ImageAnalysisUseCase useCase, CameraImage image, Matrix matrix, CameraImage output, Rect cropRect, AnalysisCallback callback, CallbackCompleter completer) {
        this.state = 0;
        this.slotW = useCase;
        this.slotX = image;
        this.slotZ = matrix;
        this.slotY = output;
        this.slotA = cropRect;
        this.slotB = callback;
        this.slotC = completer;
    }

    @Override
    public final void run() {
        switch (this.state) {
            case 0: {
                ImageAnalysisUseCase useCase = (ImageAnalysisUseCase) this.slotW;
                CameraImage image = (CameraImage) this.slotX;
                Matrix matrix = (Matrix) this.slotZ;
                CameraImage output = (CameraImage) this.slotY;
                Rect cropRect = (Rect) this.slotA;
                AnalysisCallback callback = (AnalysisCallback) this.slotB;
                CallbackCompleter completer = (CallbackCompleter) this.slotC;
                // When detached, the callback is never called and the completer fails instead.
                if (useCase.attached) {
                    CameraBundleTag bundleTag = image.getInfo().getTag();
                    long timestamp = image.getInfo().getTimestamp();
                    // If rotation was already applied to the output image, 0 is reported so
                    // consumers do not rotate it a second time.
                    int rotation = useCase.rotationApplied ? 0 : useCase.relativeRotation;
                    int verticalCrop = image.getInfo().getVerticalCrop();
                    AnalysisParams param = new AnalysisParams(bundleTag, timestamp, rotation, matrix, verticalCrop);
                    CroppedImage camPreprocessInfo = new CroppedImage(output, null, param);
                    // An empty crop rect leaves the CroppedImage's own default crop in place.
                    if (!cropRect.isEmpty()) {
                        camPreprocessInfo.setCropRect(cropRect);
                    }
                    callback.analyze(camPreprocessInfo);
                    // The completer is set only after analyze returns; if analyze throws, the
                    // exception leaves run() and the completer is never set.
                    completer.set(null);
                } else {
                    completer.setException(new DetachedException("ImageAnalysis is detached"));
                }
                return;
            }
            case 1: {
                FfmpegSupport ffmpegSupport = (FfmpegSupport) this.slotW;
                String inputPath = (String) this.slotX;
                String outputPath = (String) this.slotY;
                Map<String, Object> operation = (Map) this.slotZ;
                ActionHolder holder = (ActionHolder) this.slotA;
                NativeExportPlugin plugin = (NativeExportPlugin) this.slotB;
                String backendName = (String) this.slotC;
                Map<String, Object> map;
                try {
                    // holder.value must be an AtomicBoolean. The catch block reads the same flag
                    // to tell a cancellation from a failure.
                    AtomicBoolean cancelling = (AtomicBoolean) holder.value;
                    ExportProgressListener phaseListenerRef = new ExportProgressListener(plugin, holder);
                    NativeExportResult exportResult = ffmpegSupport.runExport(new ExportRequest(inputPath, outputPath, operation, cancelling, phaseListenerRef));
                    // A successful export is checked against the requested size, duration and
                    // frame rate. If the check fails, the file is deleted and the result becomes
                    // "native_output_invalid", keeping the original diagnostics.
                    if (Equality.areEqual(exportResult.status, "success")) {
                        Object widthValue = operation.get("width");
                        // These getClass calls throw NullPointerException on a missing key. The
                        // catch below turns that into a failed result and deletes the output.
                        widthValue.getClass();
                        int width = ((Number) widthValue).intValue();
                        Object heightValue = operation.get("height");
                        heightValue.getClass();
                        int height = ((Number) heightValue).intValue();
                        Object durationValue = operation.get("durationMs");
                        durationValue.getClass();
                        // Milliseconds to microseconds: 2500 ms gives 2,500,000 us.
                        long expectedDurationUs = ((Number) durationValue).longValue() * 1000;
                        Object frameRateValue = operation.get("frameRate");
                        frameRateValue.getClass();
                        // The frame rate is truncated and kept at least 1: 29.97 gives 29, and 0.5
                        // gives 1.
                        int minFrameRate = Math.max(1, (int) ((Number) frameRateValue).doubleValue());
                        String validationError = NativeExportPlugin.checkOutputFile(expectedDurationUs, width, height, minFrameRate, outputPath);
                        if (validationError != null) {
                            new File(outputPath).delete();
                            exportResult = new NativeExportResult("failed", "native_output_invalid", validationError, null, exportResult.diagnostics, 8);
                        }
                    }
                    // "message" is added only when non-null, and "outputPath" only on success.
                    map = MapFactory.mutableMapOf(new LookupResult("status", exportResult.status), new LookupResult("code", exportResult.code), new LookupResult("phase", "complete"), new LookupResult("details", exportResult.details), new LookupResult("diagnostics", exportResult.diagnostics.toMap()));
                    String message = exportResult.message;
                    if (message != null) {
                        map.put("message", message);
                    }
                    if (Equality.areEqual(exportResult.status, "success")) {
                        map.put("outputPath", outputPath);
                    }
                } catch (Throwable failure) {
                    new File(outputPath).delete();
                    Object cancelFlag = holder.value;
                    AtomicBoolean cancelling2 = (AtomicBoolean) cancelFlag;
                    String errorCode;
                    // A set cancel flag wins over the exception's own code, so a cancelled job
                    // reports "cancelled" even if the export threw something else.
                    if (cancelling2.get()) {
                        errorCode = "cancelled";
                    } else {
                        errorCode = failure instanceof DecodeException ? ((DecodeException) failure).reason.getCode() : failure instanceof NativeExportException ? ((NativeExportException) failure).code : "native_export_failed";
                    }
                    LookupResult statusEntry = new LookupResult("status", Equality.areEqual(errorCode, "cancelled") ? "cancelled" : "failed");
                    LookupResult codeEntry = new LookupResult("code", errorCode);
                    String errorMessage = failure.getMessage();
                    LookupResult messageEntry = new LookupResult("message", errorMessage != null ? errorMessage : failure.getClass().getSimpleName());
                    LookupResult phaseEntry = new LookupResult("phase", "complete");
                    EmptyMaps emptyMap = EmptyMaps.INSTANCE;
                    LookupResult detailsEntry = new LookupResult("details", emptyMap);
                    ExportDiagnostics exportDiagnostics = new ExportDiagnostics();
                    map = MapFactory.mutableMapOf(statusEntry, codeEntry, messageEntry, phaseEntry, detailsEntry, new LookupResult("diagnostics", exportDiagnostics.toMap()));
                }
                // The log uses the map that finish returns, not the local map.
                Map<String, Object> resolvedResult = plugin.exportState.finish(holder, map);
                Object status = resolvedResult.get("status");
                Object statusInfo = resolvedResult.get("code");
                Object diagnostic = resolvedResult.get("diagnostics");
                Log.i("NvVideoNativeExport", new StringBuilder("terminal job=").append(inputPath).append(" backend=").append(backendName).append(" status=").append(status).append(" code=").append(statusInfo).append(" diagnostics=").append(diagnostic).toString());
                break;
            }
            case 2: {
                Context context = (Context) this.slotW;
                List list = (List) this.slotX;
                MediaKind mediaType = (MediaKind) this.slotY;
                ShareJob shareRequest = (ShareJob) this.slotZ;
                String exportId = (String) this.slotA;
                String previewTrigger = (String) this.slotB;
                SdkBridge sdkBridge = (SdkBridge) this.slotC;
                Object coordinatorLock = ShareCoordinator.lock;
                // Paths and URIs are appended together, one pair per copied file, so both lists
                // keep the same order and length.
                ArrayList exportedPaths = new ArrayList();
                ArrayList exportedUris = new ArrayList();
                Iterator iterator = list.iterator();
                int index = 0;
                MediaExportResult exported;
                while (true) {
                    if (!iterator.hasNext()) {
                        Context appContext = context.getApplicationContext();
                        appContext.getClass();
                        exported = new MediaExportResult(exportedPaths, exportedUris, appContext);
                        break;
                    }
                    Object next = iterator.next();
                    int nextIndex = index + 1;
                    // index only goes negative after int overflow; the helper is called and run
                    // never continues past this point.
                    if (index < 0) {
                        CollectionsThrowHelper.throwIndexOverflow();
                        throw null;
                    }
                    String path = (String) next;
                    File file = new File(path);
                    ServiceHelper.log("info", "media_input", "Inspecting TikTok media", ServiceHelper.mediaDetails(path, mediaType));
                    // A missing or empty input aborts the whole batch. Earlier inserted items are
                    // deleted and the result is null.
                    if (file.isFile() && file.length() > 0) {
                        boolean isVideo = mediaType == MediaKind.VIDEO;
                        Uri defaultUri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        String collectionPath = isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
                        // A random UUID plus the index keeps display names unique, even when the
                        // same file appears twice.
                        String displayName = "example_tiktok_" + UUID.randomUUID() + "_" + index + "_" + file.getName();
                        int sdkVersion = Build.VERSION.SDK_INT;
                        String publicPath = null;
                        // Below API 29 the item gets an explicit "_data" path under the public
                        // directory, and the ExampleTikTok folder is created first. From API 29,
                        // relative_path is used instead.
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
                            // is_pending=1 keeps the item hidden from other apps until the copy
                            // finishes and the flag is cleared below.
                            contentValues.put("is_pending", 1);
                        }
                        // A null insert rolls back every item already exported in this batch.
                        Uri itemUri = context.getContentResolver().insert(defaultUri, contentValues);
                        if (itemUri == null) {
                            Iterator uriIterator = exportedUris.iterator();
                            while (uriIterator.hasNext()) {
                                Uri uri = (Uri) uriIterator.next();
                                context.getContentResolver().delete(uri, null, null);
                            }
                            Map<String, String> pathMap = Collections.singletonMap("path", path);
                            pathMap.getClass();
                            ServiceHelper.log("error", "media_export_failed", "TikTok MediaStore insert failed", pathMap);
                            exported = null;
                            break;
                        }
                        try {
                            ContentResolver resolver = context.getContentResolver();
                            OutputStream outputStream = resolver.openOutputStream(itemUri);
                            // A null stream becomes an IOException, so the catch below removes the
                            // inserted item.
                            if (outputStream == null) {
                                throw new IOException("MediaStore output stream unavailable");
                            }
                            // Each stream is closed exactly once. If the copy throws, both are
                            // closed with that exception attached before it is rethrown.
                            try {
                                FileInputStream fileInputStream = new FileInputStream(file);
                                try {
                                    StreamCopier.copy(fileInputStream, outputStream);
                                } catch (Throwable innerEx) {
                                    ResourceCloser.closeFinally(fileInputStream, innerEx);
                                    throw innerEx;
                                }
                                fileInputStream.close();
                            } catch (Throwable streamEx) {
                                ResourceCloser.closeFinally(outputStream, streamEx);
                                throw streamEx;
                            }
                            outputStream.close();
                            // The pending flag is cleared only after the output stream is closed,
                            // so the item never becomes visible half written.
                            if (Build.VERSION.SDK_INT >= 29) {
                                ContentResolver resolver2 = context.getContentResolver();
                                ContentValues contentValues2 = new ContentValues();
                                contentValues2.put("is_pending", 0);
                                Unit unit = Unit.INSTANCE;
                                resolver2.update(itemUri, contentValues2, null, null);
                            }
                            // Path reported by MediaStore; any failure while reading it leaves it unknown.
                            String exposedPath = null;
                            // A blank "_data" value counts as absent. Any query failure also
                            // leaves the path unknown, and the fallback below is tried.
                            try {
                                ContentResolver resolver3 = context.getContentResolver();
                                String[] projection = new String[]{"_data"};
                                Cursor cursor = resolver3.query(itemUri, projection, null, null, null);
                                if (cursor != null) {
                                    try {
                                        boolean moveToFirst = cursor.moveToFirst();
                                        if (moveToFirst) {
                                            exposedPath = cursor.getString(0);
                                            if (exposedPath == null || TextChecks.isBlank(exposedPath)) {
                                                exposedPath = null;
                                            }
                                        }
                                    } catch (Throwable cursorEx) {
                                        ResourceCloser.closeFinally(cursor, cursorEx);
                                        throw cursorEx;
                                    }
                                    cursor.close();
                                }
                            } catch (Exception unused) {
                                exposedPath = null;
                            }
                            // Falls back to the path built from the public directory and display
                            // name, used only if that file exists and is readable.
                            if (exposedPath == null) {
                                collectionPath.getClass();
                                File fallbackFile = new File(Environment.getExternalStoragePublicDirectory(collectionPath), "ExampleTikTok/" + displayName);
                                if (!fallbackFile.isFile() || !fallbackFile.canRead()) {
                                    fallbackFile = null;
                                }
                                exposedPath = fallbackFile != null ? fallbackFile.getAbsolutePath() : null;
                            }
                            // Every exported item must end with a readable absolute file path;
                            // otherwise the whole batch fails.
                            if (exposedPath == null || !new File(exposedPath).isFile() || !new File(exposedPath).canRead()) {
                                throw new IOException("MediaStore did not expose a readable absolute path");
                            }
                            exportedPaths.add(exposedPath);
                            exportedUris.add(itemUri);
                            ServiceHelper.log("info", "media_exported", "TikTok media exported", ServiceHelper.mediaDetails(exposedPath, mediaType));
                            // index advances only after a successful export, so it numbers the
                            // inputs in list order.
                            index = nextIndex;
                            continue;
                        } catch (Exception exc) {
                            context.getContentResolver().delete(itemUri, null, null);
                            LookupResult inputPathEntry = new LookupResult("path", path);
                            String errorMessage2 = exc.getMessage();
                            LookupResult errEntry = new LookupResult("error", errorMessage2 != null ? errorMessage2 : exc.getClass().getSimpleName());
                            ServiceHelper.log("error", "media_export_failed", "TikTok media export failed", MapFactory.mapOf(inputPathEntry, errEntry));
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
                // The result is handed to the main handler as state 3. A null value there means
                // the export failed.
                ShareCoordinator.mainHandler.post(new MediaExportTask(shareRequest, exported, exportId, previewTrigger, mediaType, context, sdkBridge, 3));
                break;
            }
            // State 3, and any other state value, runs on the main handler and starts the share.
            case 3:
            default: {
                ShareJob shareRequest2 = (ShareJob) this.slotW;
                MediaExportResult mediaExportResult = (MediaExportResult) this.slotX;
                String exportId = (String) this.slotY;
                String previewTrigger = (String) this.slotZ;
                MediaKind mediaType2 = (MediaKind) this.slotA;
                Context context4 = (Context) this.slotB;
                SdkBridge sdkBridge2 = (SdkBridge) this.slotC;
                Object coordinatorLock = ShareCoordinator.lock;
                // If the request is no longer active, the exported files are discarded and nothing
                // is reported.
                if (!ServiceHelper.isActive(shareRequest2.requestId)) {
                    if (mediaExportResult != null) {
                        mediaExportResult.cleanup();
                    }
                } else {
                    long requestId = shareRequest2.requestId;
                    if (mediaExportResult == null) {
                        ServiceHelper.completeWithResult(requestId, ServiceHelper.buildSimpleErrorMap("failed", "TikTok media could not be exported to a readable public path.", exportId));
                    } else {
                        Object lock = ShareCoordinator.lock;
                        boolean pending;
                        // The exported media is stored only if this request is still active and
                        // still has a pending result. From then on ShareCoordinator owns it;
                        // otherwise it is cleaned up here.
                        synchronized (lock) {
                            Long l = ShareCoordinator.activeRequestId;
                            if (l == null || l.longValue() != requestId || ShareCoordinator.pendingResult == null) {
                                pending = false;
                            } else {
                                ShareCoordinator.exportedMedia = mediaExportResult;
                                pending = true;
                            }
                        }
                        if (!pending) {
                            mediaExportResult.cleanup();
                        } else {
                            TikTokShareKitPlugin.startShare(shareRequest2.requestId, mediaExportResult.paths, mediaType2, previewTrigger, exportId, context4, sdkBridge2);
                        }
                    }
                }
                break;
            }
        }
    }
}
