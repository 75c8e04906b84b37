/*
 * Supports FFmpegKit sessions and also implements many small interfaces on one class. The static
 * helpers notify session-delete listeners, trim the session history, run FFmpeg, FFprobe and
 * media-information jobs, write a fontconfig file, and register Storage Access Framework URIs. All
 * of them share the static collections and lock objects held on FFmpegKitConfig. An async job is
 * submitted to that class's executor by executeAsync, and each job method moves its job to RUNNING
 * and then to COMPLETED or failed. The instance methods return fixed answers, build plugins and
 * loaders, or read a configuration flag chosen by the kind field.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.hardware.camera2.CaptureResult;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.arthenica.ffmpegkit.FFmpegKitConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

public class FfmpegSupport implements ComponentCreator, ClientPlugin, HostResolver, ValueCheck, MethodCallListener,
        CaptureResultSource, CacheDefaults, LoaderFactory, MediaSourceReader, ValueSupplier {
    /**
     * Created lazily by ensureInstance with kind 0, so its dispatchByKind call takes the default
     * branch.
     */
    public static FfmpegSupport instance;
    /**
     * Shared instances, one per kind value; dispatchByKind handles 17 to 20 itself, and every
     * other kind here falls to its default branch.
     */
    public static final FfmpegSupport FIRST_KIND = new FfmpegSupport(1);
    public static final FfmpegSupport SECOND_KIND = new FfmpegSupport(2);
    public static final FfmpegSupport THIRD_KIND = new FfmpegSupport(3);
    public static final FfmpegSupport SEVENTEENTH_KIND = new FfmpegSupport(17);
    public static final FfmpegSupport EIGHTEENTH_KIND = new FfmpegSupport(18);
    public static final FfmpegSupport NINETEENTH_KIND = new FfmpegSupport(19);
    public static final FfmpegSupport TWENTIETH_KIND = new FfmpegSupport(20);
    public static final FfmpegSupport TWENTY_FIRST_KIND = new FfmpegSupport(21);
    // Selects which value dispatchByKind() supplies.
    public final int kind;

    public FfmpegSupport(int kind) {
        this.kind = kind;
    }

    /**
     * Walks the weakly held listeners in FFmpegKitConfig.g. A reference whose listener has been
     * collected is removed from the list instead of being called. An exception from one listener
     * is logged, and the loop goes on to the rest.
     */
    public static void notifySessionDeleted(long sessionId) {
        Iterator iterator = FFmpegKitConfig.g.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            SessionDeleteListener listener = (SessionDeleteListener) reference.get();
            if (listener == null) {
                FFmpegKitConfig.g.remove(reference);
                continue;
            }
            try {
                listener.onSessionDeleted(sessionId);
            } catch (Exception e) {
                Log.e("ffmpeg-kit-next",
                        String.format("Exception thrown inside session delete listener.%s",
                                ErrorFormatter.stackTraceOf(e)));
            }
        }
    }

    /**
     * Every element must be a Number, and each one is narrowed to a long id before notifying; an
     * empty list notifies no one.
     */
    public static void notifySessionsDeleted(List list) {
        for (Number sessionId : (List<Number>) list) {
            notifySessionDeleted(sessionId.longValue());
        }
    }

    /**
     * Builds a fonts.conf under the app cache directory in a fontconfig folder with a cache
     * subfolder, and passes that folder to FFmpegKitConfig.q under the name FONTCONFIG_PATH. The
     * list of directories must not be null, while the map may be null or empty.
     */
    public static void setFontDirectories(Context context, List list, Map map) {
        File cacheDir = context.getCacheDir();
        File fontConfigDir = new File(cacheDir, "fontconfig");
        File fontCacheDir = new File(fontConfigDir, "cache");
        // The result of mkdirs is only logged here; a failure to create this folder shows up
        // later, when the file write fails.
        if (!fontConfigDir.exists()) {
            Log.d("ffmpeg-kit-next",
                    String.format("Created temporary font conf directory: %s.",
                            Boolean.valueOf(fontConfigDir.mkdirs())));
        }
        if (!fontCacheDir.isDirectory()) {
            boolean mkdirs = fontCacheDir.mkdirs();
            // A false result from mkdirs is accepted if the directory exists anyway, for example
            // when another thread created it first. Otherwise the method returns before any file
            // is written.
            if (!mkdirs && !fontCacheDir.isDirectory()) {
                Log.e("ffmpeg-kit-next",
                        String.format("Failed to set font directory. Error received while creating temp cache directory: %s.",
                                fontCacheDir.getAbsolutePath()));
                return;
            }
            Log.d("ffmpeg-kit-next",
                    String.format("Created temporary font cache directory: %s.", Boolean.valueOf(mkdirs)));
        }
        File configFile = new File(fontConfigDir, "fonts.conf");
        // Any earlier configuration is deleted so the file is written fresh on each call.
        if (configFile.exists()) {
            Log.d("ffmpeg-kit-next",
                    String.format("Deleted old temporary font configuration: %s.",
                            Boolean.valueOf(configFile.delete())));
        }
        StringBuilder mappings = new StringBuilder();
        int mappingCount = 0;
        if (map != null && !map.isEmpty()) {
            for (Object item : map.entrySet()) {
                Map.Entry entry = (Map.Entry) item;
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                // A mapping is written only when both name and replacement are non-null and not
                // blank. For example, the entry "Arial" to "Roboto" yields one match block that
                // assigns the family Roboto wherever Arial is requested.
                if (key != null && !StringHelpers.isBlank(key) && value != null && !StringHelpers.isBlank(value)) {
                    mappings.append("    <match target=\"pattern\">\n        <test qual=\"any\" name=\"family\">\n");
                    mappings.append(String.format("            <string>%s</string>\n", escapeXml(key)));
                    mappings.append("        </test>\n        <edit name=\"family\" mode=\"assign\" binding=\"same\">\n");
                    mappings.append(String.format("            <string>%s</string>\n", escapeXml(value)));
                    mappings.append("        </edit>\n    </match>\n");
                    mappingCount++;
                }
            }
        }
        String mappingXml = mappings.toString();
        // The first dir entry has prefix cwd and path ".", so it refers to the current directory.
        // The given directories follow it in list order.
        StringBuilder config = new StringBuilder("<?xml version=\"1.0\"?>\n<!DOCTYPE fontconfig SYSTEM \"fonts.dtd\">\n<fontconfig>\n    <dir prefix=\"cwd\">.</dir>\n");
        for (String directory : (List<String>) list) {
            config.append("    <dir>");
            config.append(escapeXml(directory));
            config.append("</dir>\n");
        }
        // The cache directory and the mapping blocks come after all the dir entries, and the
        // closing tag ends the document.
        String configXml = config.append("    <cachedir>").append(escapeXml(fontCacheDir.getAbsolutePath()))
                .append("</cachedir>\n").append(mappingXml).append("</fontconfig>\n").toString();
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(configFile);
            byte[] bytes = configXml.getBytes(TextCharsets.UTF_8);
            stream.write(bytes);
            stream.flush();
            Log.d("ffmpeg-kit-next",
                    String.format("Saved new temporary font configuration with %d font name mappings.",
                            Integer.valueOf(mappingCount)));
            // FONTCONFIG_PATH is passed on only after the file has been written and flushed. If
            // the write throws an IOException, it is logged and the path is not passed.
            String absolutePath = fontConfigDir.getAbsolutePath();
            FFmpegKitConfig.q("FONTCONFIG_PATH", absolutePath);
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                Log.d("ffmpeg-kit-next",
                        String.format("Font directory %s registered successfully.", (String) iterator.next()));
            }
        } catch (IOException e) {
            Log.e("ffmpeg-kit-next",
                    String.format("Failed to set font directory: %s.%s",
                            Arrays.toString(list.toArray(new String[0])), ErrorFormatter.stackTraceOf(e)));
        } finally {
            if (stream != null) {
                try {
                    // Close errors are ignored, because the write outcome has already been logged.
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Ampersands are replaced first, because the entities added by the later replacements contain
     * ampersands of their own. For example, "a<b" becomes "a&lt;b"; if the ampersand went last, it
     * would become "a&amp;lt;b". Only these four characters are replaced.
     */
    private static String escapeXml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new FfmpegSupport(0);
        }
    }

    /**
     * Joins with single spaces: {"-i", "in.mp4"} gives "-i in.mp4", an empty array gives "", and a
     * null array gives the text "null".
     */
    public static String argumentsToString(String[] arguments) {
        if (arguments == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        int length = arguments.length;
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                builder.append(" ");
            }
            builder.append(arguments[i]);
        }
        return builder.toString();
    }

    /**
     * The returned future is stored on the job while the lock object FFmpegKitConfig.i is held.
     */
    public static void executeAsync(FfmpegJob job) {
        AsyncFfmpegRunner runner = new AsyncFfmpegRunner(job);
        synchronized (FFmpegKitConfig.i) {
            job.future = FFmpegKitConfig.h.submit(runner);
        }
    }

    // Drops the oldest sessions until the history fits its limit and returns their ids.
    public static ArrayList trimSessionHistory() {
        // With a limit c of 10 and 12 sessions in history e, the two oldest are removed from both
        // e and the id map d. The method then returns their two ids in removal order.
        ArrayList removed = new ArrayList<>();
        while (true) {
            ArrayList history = FFmpegKitConfig.e;
            if (history.size() <= FFmpegKitConfig.c) {
                return removed;
            }
            try {
                Object first = history.remove(0);
                long sessionId = ((KitSession) first).sessionId;
                FFmpegKitConfig.d.remove(Long.valueOf(sessionId));
                removed.add(Long.valueOf(sessionId));
            } catch (IndexOutOfBoundsException e) {}
        }
    }

    /**
     * A non-zero return code from the native call still marks the job COMPLETED with an end time.
     * Only a thrown exception goes to job.fail, and then it is logged together with the joined
     * arguments.
     */
    public static void executeFfmpeg(FfmpegJob job) {
        job.state = JobState.RUNNING;
        job.startTime = new Date();
        try {
            int returnCode = FFmpegKitConfig.h(job.sessionId, job.getArguments());
            job.returnCode = new ExitCode(returnCode, 6);
            job.state = JobState.COMPLETED;
            job.endTime = new Date();
        } catch (Exception e) {
            job.fail(e);
            Log.w("ffmpeg-kit-next", String.format("FFmpeg execute failed: %s.%s",
                    argumentsToString(job.getArguments()), ErrorFormatter.stackTraceOf(e)));
        }
    }

    /**
     * Same state sequence as executeFfmpeg, but it runs the FFprobe native entry point instead.
     */
    public static void executeFfprobe(FfprobeJob job) {
        job.state = JobState.RUNNING;
        job.startTime = new Date();
        try {
            int returnCode = FFmpegKitConfig.nativeFFprobeExecute(job.sessionId, job.getArguments());
            job.returnCode = new ExitCode(returnCode, 6);
            job.state = JobState.COMPLETED;
            job.endTime = new Date();
        } catch (Exception e) {
            job.fail(e);
            Log.w("ffmpeg-kit-next", String.format("FFprobe execute failed: %s.%s",
                    argumentsToString(job.getArguments()), ErrorFormatter.stackTraceOf(e)));
        }
    }

    public static void executeMediaInfo(MediaInfoJob job) {
        job.state = JobState.RUNNING;
        job.startTime = new Date();
        try {
            // The native call returns the media information as bytes. A null result is turned into
            // return code 1, and then nothing is parsed.
            byte[] bytes = FFmpegKitConfig.l(job.sessionId, job.getArguments());
            int returnCode = bytes != null ? 0 : 1;
            job.returnCode = new ExitCode(returnCode, 6);
            job.state = JobState.COMPLETED;
            job.endTime = new Date();
            // Parsing happens after the job is already marked COMPLETED, so a parse exception
            // reaches job.fail even though that state was set first.
            if (returnCode == 0 && bytes != null) {
                job.mediaInformation = MediaInfoParser.parse(new String(bytes, TextCharsets.UTF_8));
            }
        } catch (Exception e) {
            job.fail(e);
            Log.w("ffmpeg-kit-next",
                    String.format("Get media information execute failed: %s.%s",
                            argumentsToString(job.getArguments()), ErrorFormatter.stackTraceOf(e)));
        }
    }

    /**
     * Reads the display name of the content URI and registers a SafEntry under a new id from the
     * counter FFmpegKitConfig.a in map j. It returns a string built from the "ffkitsaf:" prefix,
     * that id and a file extension.
     */
    public static String getSafParameter(Context context, Uri uri, String openMode, boolean keepOpen) {
        try {
            String displayName;
            try {
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                try {
                    // A null cursor or an empty result gives the name "unknown". The cursor is
                    // closed on both the normal and the exception path, and any failure is logged
                    // and rethrown.
                    displayName = cursor != null && cursor.moveToFirst()
                            ? cursor.getString(cursor.getColumnIndex("_display_name"))
                            : "unknown";
                } catch (Throwable e) {
                    CloseHelpers.closeFinally(cursor, e);
                    throw e;
                }
                CloseHelpers.closeFinally(cursor, null);
            } catch (Throwable e) {
                Log.e("ffmpeg-kit-next",
                        String.format("Failed to get %s column for %s.%s",
                                "_display_name", uri.toString(), ErrorFormatter.stackTraceOf(e)));
                throw e;
            }
            // The entry is registered before the extension is worked out, and the extension step
            // cannot fail, since it falls back to "raw".
            int safId = FFmpegKitConfig.a.getAndIncrement();
            FFmpegKitConfig.j.put(safId,
                    new SafEntry(safId, uri, openMode, Objects.requireNonNull(context.getContentResolver()), keepOpen));
            // When a dot position is found, only the text from it onward is used; otherwise the
            // whole name is. For example, "clip.final.mp4" gives ".mp4", and splitting on spaces
            // and dots gives "mp4".
            String extensionPart = StringHelpers.lastIndexOf(6, displayName, ".") >= 0
                    ? displayName.substring(StringHelpers.lastIndexOf(6, displayName, "."))
                    : displayName;
            String extension;
            try {
                // A suffix with no token left after splitting, such as ". ", makes nextToken
                // throw, so the extension becomes "raw".
                extension = new StringTokenizer(extensionPart, " .").nextToken();
            } catch (Exception e) {
                Log.w("ffmpeg-kit-next",
                        String.format("Failed to extract extension from saf display name: %s.%s",
                                displayName, ErrorFormatter.stackTraceOf(e)));
                extension = "raw";
            }
            return InlineHelpers.concat(safId, "ffkitsaf:", ".", extension);
        } catch (Throwable thrown) {
            // Checked exceptions from the content query leave this method undeclared, through
            // sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads the session map d while holding the lock object FFmpegKitConfig.f.
     */
    public static KitSession getSession(long sessionId) {
        KitSession session;
        synchronized (FFmpegKitConfig.f) {
            session = (KitSession) FFmpegKitConfig.d.get(sessionId);
        }
        return session;
    }

    /**
     * Resolves every address for the host name and returns them as a list.
     */
    public List lookup(String hostname) {
        try {
            try {
                InetAddress[] addresses = InetAddress.getAllByName(hostname);
                return ArrayHelpers.toList(addresses);
            } catch (NullPointerException e) {
                Throwable error = new UnknownHostException("Broken system behaviour for dns lookup of ".concat(hostname));
                error.initCause(e);
                throw error;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The capture-result methods here report no data: an empty tag bundle, UNKNOWN states, a
     * timestamp of -1 and a null result.
     */
    @Override
    public CaptureTags tagBundle() {
        return CaptureTags.EMPTY;
    }

    @Override
    public FocusStatus focusState() {
        return FocusStatus.UNKNOWN;
    }

    @Override
    public Object create(ComponentLookup lookup) {
        QualifiedKey key = new QualifiedKey(BackgroundQualifier.class, Executor.class);
        Object component = ((ComponentResolver) lookup).get(key);
        Executor executor = (Executor) component;
        return new ExecutorHolder(executor);
    }

    @Override
    public long timestamp() {
        return -1L;
    }

    @Override
    public void initializeExtractor(MediaExtractor extractor, Object data) throws IOException {
        ByteBuffer buffer = (ByteBuffer) data;
        extractor.setDataSource(new ByteBufferDataSource(buffer, 1));
    }

    @Override
    public void install(Object plugin, ClientScope scope) {
        // Adds an interceptor carrying the plugin at the STATE phase of the request pipeline, so
        // it runs for every request through that scope.
        AgentHeaderPlugin agentPlugin = (AgentHeaderPlugin) plugin;
        scope.requestPipeline.intercept(RequestPhases.STATE, new AgentHeaderInterceptor(agentPlugin, null, 0));
    }

    @Override
    public String expectationMessage() {
        return "expected an Int value";
    }

    @Override
    public AttrKey getKey() {
        return AgentHeaderPlugin.KEY;
    }

    @Override
    public ExposureStatus exposureState() {
        return ExposureStatus.UNKNOWN;
    }

    @Override
    public WhiteBalanceStatus whiteBalanceState() {
        return WhiteBalanceStatus.UNKNOWN;
    }

    @Override
    public Object prepare(ConfigBlock block) {
        Object shared = AgentHeaderPlugin.SHARED;
        String defaultAgent = DefaultAgent.value();
        AgentConfig config = new AgentConfig();
        config.agent = defaultAgent;
        block.invoke(config);
        String agent = config.agent;
        return new AgentHeaderPlugin(agent);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void initializeRetriever(MediaMetadataRetriever retriever, Object data) {
        ByteBuffer buffer = (ByteBuffer) data;
        retriever.setDataSource(new ByteBufferDataSource(buffer, 1));
    }

    @Override
    public void onMethodCall(MethodInvocation call, CallReply reply) {
        ((CallReplyAdapter) reply).success(null);
    }

    @Override
    public CaptureResult captureResult() {
        return null;
    }

    @Override
    public FlashStatus flashState() {
        return FlashStatus.UNKNOWN;
    }

    @Override
    public DataLoader build(LoaderRegistry registry) {
        return new UriFileLoader(registry.build(Uri.class, ParcelFileDescriptor.class), 0);
    }

    public Signature[] getSignatures(PackageManager manager, String packageName) throws PackageManager.NameNotFoundException {
        // Returns the signatures array from the package info fetched with the given flag value. An
        // unknown package name throws NameNotFoundException.
        return manager.getPackageInfo(packageName, 64).signatures;
    }

    @Override
    public Object dispatchByKind() {
        switch (this.kind) {
            case 17:
                {
                    ServiceFlags flags = (ServiceFlags) ServiceFlagsHolder.INSTANCE.supplier.value;
                    boolean booleanValue = (Boolean) ServiceFlags.FLAG.get();
                    return new Boolean(booleanValue);
                }
            case 18:
                {
                    List registry = FlagRegistry.ALL;
                    // The measurement configuration supplier is read before each measurement flag
                    // is created and read.
                    MeasurementConfig.SUPPLIER.get();
                    return (Long) FlagFactory.INSTANCE.longFlag(43, "measurement.sgtm.batch.retry_max_wait", 21600000L).get();
                }
            case 19:
                {
                    List registry = FlagRegistry.ALL;
                    MeasurementConfig.SUPPLIER.get();
                    // The flag name gives its unit as milliseconds, so the default of 5000 is five
                    // seconds.
                    return (Long) FlagFactory.INSTANCE.longFlag(36, "measurement.service_client.idle_disconnect_millis", 5000L).get();
                }
            case 20:
                {
                    List registry = FlagRegistry.ALL;
                    MeasurementConfig.SUPPLIER.get();
                    // The default lists pipe-separated pairs of comma-separated names.
                    return (String) FlagFactory.INSTANCE.stringFlag(80, "measurement.rb.attribution.user_properties", "_npa,npa|_fot,fot").get();
                }
            default:
                {
                    List registry = FlagRegistry.ALL;
                    ClientFlags flags = (ClientFlags) ClientFlagsHolder.INSTANCE.supplier.value;
                    return (Boolean) ClientFlags.FLAG.get();
                }
        }
    }

    /**
     * At each call site T is inferred as RuntimeException, so any Throwable, checked ones
     * included, is rethrown without being declared. The method never returns, which is why callers
     * write "throw sneakyThrow(...)" to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
