/*
 * Answers the Flutter method "pickOriginalImage" by letting the user pick an image and copying it
 * into a given directory. The call is checked for an attached activity, for no other pick in
 * flight and for a valid destination before it becomes pendingRequest. On API 29 and above it may
 * first ask for ACCESS_MEDIA_LOCATION. The picker result is copied on a worker thread and the
 * outcome is posted back to the main looper. finishWithSuccess and finishWithError answer only the
 * request that is still pending, so each Flutter result is answered at most once through them.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;

public final class GalleryPickerPlugin implements MethodCallHandler, ActivityResultListener {

    public ActivityPluginBinding binding;
    /**
     * A non-null value marks the one pick in progress; it pairs the Flutter result with the
     * destination directory.
     */
    public Pair<MethodChannel.Result, File> pendingRequest;
    public final Context context;
    public final MethodChannel channel;
    /**
     * Bound to the main looper so results from the copy thread are delivered on the main thread.
     */
    public final Handler handler;

    public GalleryPickerPlugin(Context context, BinaryMessenger messenger) {
        this.context = context;
        // The channel name must match the one used on the Dart side for calls to arrive here.
        MethodChannel methodChannel = new MethodChannel(messenger, "nv_photo_recognition_gallery");
        methodChannel.setMethodCallHandler(this);
        channel = methodChannel;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs on the copy thread and does not throw: both the copied file and any failure are handed
     * to the main thread via handler.post.
     */
    public static Unit copyToDestination(GalleryPickerPlugin plugin, Uri uri, Pair<MethodChannel.Result, File> request) {
        Handler handler = plugin.handler;

        try {
            File destination = request.getSecond();
            File copied;
            // The original, unredacted URI is only tried when ACCESS_MEDIA_LOCATION has been
            // granted on API 29 or later.
            if (Build.VERSION.SDK_INT >= 29 && plugin.context.checkSelfPermission("android.permission.ACCESS_MEDIA_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                // Prefer the original (unredacted) file; fall back to the plain URI if that fails.
                try {
                    Uri originalUri = MediaStore.setRequireOriginal(uri);
                    originalUri.getClass();
                    copied = plugin.copyUriToFile(originalUri, destination);
                } catch (Exception e) {
                    copied = plugin.copyUriToFile(uri, destination);
                }
            } else {
                copied = plugin.copyUriToFile(uri, destination);
            }

            File result = copied;
            // Finishing on the main looper keeps pendingRequest reads and writes on one thread.
            handler.post(() -> plugin.finishWithSuccess(request, result));
        } catch (Exception e) {
            handler.post(() -> plugin.finishWithError(request, "copy_failed", "Unable to copy the selected image.", e));
        }

        return Unit.INSTANCE;
    }

    @Override
    public final boolean onActivityResult(int requestCode, int result, Intent intent) {
        Pair<MethodChannel.Result, File> request = pendingRequest;
        // Only the picker's request code with a pick in flight is consumed; returning false leaves
        // other results to other listeners.
        if (requestCode == 21041 && request != null) {
            // Any result other than RESULT_OK, including cancel, completes with a null success, not
            // an error.
            if (result != Activity.RESULT_OK) {
                pendingRequest = null;
                request.getFirst().success(null);
                return true;
            } else {
                Uri data;
                if (intent != null) {
                    data = intent.getData();
                } else {
                    data = null;
                }

                if (data == null) {
                    finishWithError(request, "invalid_result", "The gallery picker returned no image URI.", null);
                    return true;
                } else {
                    // The copy runs off the main thread; the captured request lets the finish
                    // methods ignore it if another request replaced it meanwhile.
                    Thread thread = new Thread(() -> copyToDestination(this, data, request));
                    thread.setName("photo-recognition-gallery-copy");
                    thread.start();
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    public final void finishWithSuccess(Pair<MethodChannel.Result, File> request, File copied) {
        // Like finishWithError, answers only a request that is still pending.
        if (pendingRequest != request) {
            return;
        }

        // Cleared before answering so a later call with the same request is ignored.
        pendingRequest = null;
        request.getFirst().success(copied.getAbsolutePath());
    }

    public final void finishWithError(Pair<MethodChannel.Result, File> request, String code, String message, Exception error) {
        if (pendingRequest != request) {
            return;
        }

        pendingRequest = null;
        String details;
        // Only the exception message travels to Flutter as details, or null when no exception was
        // given.
        if (error != null) {
            details = error.getMessage();
        } else {
            details = null;
        }

        request.getFirst().error(code, message, details);
    }

    /**
     * The suffix comes from the content's MIME type, for example image/png gives
     * selected_<random>.png, and falls back to .jpg when no extension is known; createTempFile
     * keeps names unique within the destination.
     */
    public final File copyUriToFile(Uri uri, File destination) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File target = File.createTempFile("selected_", extension != null ? ".".concat(extension) : ".jpg", destination);
        InputStream input = resolver.openInputStream(uri);
        if (input == null) {
            throw new FileNotFoundException("Unable to open selected image URI.");
        }

        try {
            FileOutputStream output = new FileOutputStream(Objects.requireNonNull(target));
            try {
                // Copies with an 8192-byte buffer until the input is exhausted.
                ByteStreamsKt.copyTo(input, output, 8192);
            } catch (Throwable copyError) {
                // On a copy failure the output is closed first, then the outer handler closes the
                // input before the error is rethrown.
                CloseableKt.closeFinally(output, copyError);
                throw copyError;
            }

            output.close();
        } catch (Throwable writeError) {
            CloseableKt.closeFinally(input, writeError);
            throw writeError;
        }

        input.close();
        return target;
    }

    /**
     * Always removes the result listener; only when disconnect is true is a pending pick failed
     * with activity_detached, otherwise it stays pending.
     */
    public final void detach(boolean disconnect) {
        ActivityPluginBinding binding = this.binding;
        if (binding != null) {
            binding.removeActivityResultListener(this);
        }

        this.binding = null;
        if (disconnect) {
            Pair<MethodChannel.Result, File> request = pendingRequest;
            if (request != null) {
                finishWithError(request, "activity_detached", "The activity detached before image selection completed.", null);
            }
        }

    }

    /**
     * Does nothing without a pending request, so it only launches for a call that passed
     * validation in onMethodCall.
     */
    public final void launchPicker(Activity activity) {
        Pair<MethodChannel.Result, File> request = pendingRequest;
        if (request == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, 21041);
        } catch (Exception e) {
            // If no activity can handle the intent, the pending request is failed with
            // picker_unavailable and cleared.
            finishWithError(request, "picker_unavailable", "Unable to open the system gallery picker.", e);
        }
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!"pickOriginalImage".equals(call.method)) {
            result.notImplemented();
            return;
        }

        ActivityPluginBinding binding = this.binding;
        Activity activity;
        if (binding != null) {
            activity = binding.getActivity();
        } else {
            activity = null;
        }

        if (activity == null) {
            result.error("activity_unavailable", "No Android activity is attached.", null);
            return;
        }

        // Rejects a second call while one pick is active instead of replacing its result.
        if (pendingRequest != null) {
            result.error("picker_in_progress", "A gallery picker is already active.", null);
            return;
        }

        String path = call.argument("destinationDirectory");
        File destination;
        if (path != null) {
            destination = new File(path);
        } else {
            destination = null;
        }

        // The destination must be an absolute path to an existing directory; otherwise the call
        // fails with invalid_destination and nothing becomes pending.
        if (destination != null && destination.isAbsolute() && destination.isDirectory()) {
            pendingRequest = new Pair<>(result, destination);
            // Returns without launching while permission is requested; the request stays pending
            // so launchPicker can still proceed for it.
            if (Build.VERSION.SDK_INT >= 29 && activity.checkSelfPermission("android.permission.ACCESS_MEDIA_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{"android.permission.ACCESS_MEDIA_LOCATION"}, 21042);
                return;
            }

            launchPicker(activity);
            return;
        }

        result.error("invalid_destination", "A valid destination directory is required.", null);
    }

}
