/*
 * Packs many small deferred actions into one class: invoke switches on an integer kind and casts
 * the single target to the type that branch expects, so the kind and the target type must be
 * chosen together at construction. Most branches build a log tag, look up a service, or create a
 * helper object. Kind 28 scans the class loader's file roots and the jar files behind its manifest
 * resources and reads each jar's central directory into an index. Any Throwable from a branch,
 * checked exceptions included, passes up through invoke unchanged.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.camera2.CameraManager;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Window;

import com.posthog.surveys.PostHogSurveysDelegate;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.UUID;

import kotlin.Unit;

public final class DispatchLambda implements KeyProvider {
    /**
     * Selects the branch in invoke; any value without a case of its own falls through to the
     * default branch, which expects a RingCallPlayer target.
     */
    public final int kind;
    public final Object target;

    /**
     * The holder argument is not stored; this constructor always selects kind 22, which looks up
     * the decor for the window.
     */
    public DispatchLambda(WindowHolder holder, Window window) {
        this.kind = 22;
        this.target = window;
    }

    public DispatchLambda(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override 
    public Object invoke() {
        // The try wraps every branch so that checked exceptions such as IOException from kind 28
        // can leave invoke through sneakyThrow.
        try {
            switch(this.kind) {
                case 0: {
                    ((LatchHolder)this.target).latch.await();
                    return Unit.INSTANCE;
                }
                case 1: {
                    return new ReaderWrapper(((ReaderSource)this.target));
                }
                case 3: {
                    // Maps each supported camera feature to a fixed index from 0 to 4; any other
                    // feature is passed to JsonErrorHelper.report and null is returned.
                    final CameraFeature feature = ((ConfigProvider) this.target).getFeature();
                    final int index;
                    switch (feature) {
                        case DYNAMIC_RANGE:
                            index = 0;
                            break;
                        case FPS_RANGE:
                            index = 1;
                            break;
                        case VIDEO_STABILIZATION:
                            index = 2;
                            break;
                        case IMAGE_FORMAT:
                            index = 3;
                            break;
                        case RECORDING_QUALITY:
                            index = 4;
                            break;
                        default:
                            JsonErrorHelper.report();
                            return null;
                    }
                    return index;
                }
                case 4: {
                    return StringTemplates.concat("No logged in user information found, sn=", ((DeviceInfo4) this.target).serialNumber, "!");
                }
                case 5: {
                    MuxerWrapper wrapper = (MuxerWrapper)((SwitchingProvider)this.target).target;
                    // The getClass() calls used throughout invoke act as null checks, because
                    // calling getClass on null throws NullPointerException.
                    wrapper.getClass();
                    // Both flags are checked before started is set, so the muxer is marked started
                    // only from a state where it has neither started nor stopped.
                    Checks.require(!wrapper.started);
                    Checks.require(!wrapper.stopped);
                    wrapper.started = true;
                    return Unit.INSTANCE;
                }
                case 6: {
                    return StringTemplates.concat("[", (String)((MessagingEngine)this.target).state, "]");
                }
                case 7: {
                    return StringTemplates.concat("[", ((MediaCodecH26xEngine)this.target).logTag, "]");
                }
                case 8: {
                    Object systemService = ((ContextHolder)this.target).context.getSystemService("camera");
                    systemService.getClass();
                    return (CameraManager)systemService;
                }
                case 9: {
                    // The whole array, from offset 0 for its full length, is copied into a fresh
                    // ByteStream.
                    byte[] array = (byte[])this.target;
                    ByteStream buffer = new ByteStream();
                    ByteStreams.write(buffer, array, 0, array.length);
                    return buffer;
                }
                case 10: {
                    ((Releasable)this.target).release();
                    return Unit.INSTANCE;
                }
                case 11: {
                    return StringTemplates.concat("[", ((StreamSession)this.target).config.key, "_0]");
                }
                case 12: {
                    RelayMediaSource source = (RelayMediaSource)this.target;
                    String key = source.sourceConfig.key;
                    return StringTemplates.join(source.sourceId, "[RelayMS_", key, "_", "]");
                }
                case 13: {
                    return StringTemplates.concat("[RingCall_", ((RingCallMediaSource)this.target).sessionConfig.key, "_0]");
                }
                case 14: {
                    ServicePair pair = ((ServiceHolder)this.target).pair;
                    return new ServiceConnector(pair);
                }
                case 15: {
                    return StringTemplates.concat("[Playback_", ((PlaybackPlayer)this.target).deviceConfig.key, "_0]");
                }
                case 16: {
                    PolymorphicHolder holder = (PolymorphicHolder)this.target;
                    // Builds a polymorphic descriptor with no element descriptors; the
                    // ListCallback with kind 1 receives the holder for the builder to use.
                    PolymorphicDescriptor descriptor = SerialDescriptors.buildPolymorphic(
                        "kotlinx.serialization.Polymorphic",
                        PolymorphicKinds.POLYMORPHIC,
                        new SerialDescriptor[]{},
                        new ListCallback(holder, 1)
                    );
                    KClassRef kClass = holder.kClass;
                    kClass.getClass();
                    return new ContextualDescriptor(descriptor, kClass);
                }
                case 17: {
                    return (PackageInfo)((LazyTag)this.target).getValue();
                }
                case 18: {
                    HttpClientBuilder builder = ((ClientFactoryHolder)this.target).factory.create();
                    // Redirect following is turned off on the builder before the client is created
                    // from it.
                    builder.followRedirects = false;
                    HttpClient client = new HttpClient(builder);
                    return client;
                }
                case 19: {
                    PostHogCore core = (PostHogCore)this.target;
                    PostHogGsonHolder holder = new PostHogGsonHolder(core);
                    return holder;
                }
                case 20: {
                    PostHogCore core = ((PostHogCoreHolder)this.target).core;
                    // Returns true only when the core is enabled and either there is no replay
                    // handle, the replay is neither running nor stopped, or it is paused while its
                    // owner's config is enabled. For example, an enabled core whose replay is
                    // running and paused, with an enabled owner, gives true; a disabled core
                    // always gives false.
                    if (core.config.enabled) {
                        ReplayHandle replay = core.replay;
                        if (replay == null || !replay.running.get() && !replay.stopped) {
                            return true;
                        }
                        if (replay.paused && replay.owner.config.enabled) {
                            return true;
                        }
                    }
                    return false;
                }
                case 21: {
                    SurveyHolder holder = (SurveyHolder)this.target;
                    SurveyManagerDelegate delegate = holder.owner;
                    SurveyWrapper wrapper = new SurveyWrapper(holder.surveys, delegate.listener);
                    return wrapper;
                }
                case 22: {
                    Window window = (Window) this.target;
                    return WindowHolder.findDecor(window);
                }
                case 23: {
                    ((TaskRunnable)this.target).run();
                    return Unit.INSTANCE;
                }
                case 24: {
                    SurveysHolder holder = (SurveysHolder)this.target;
                    PostHogCore core = holder.core;
                    PostHogSurveysDelegate delegate;
                    try {
                        // The Compose delegate class is looked up by name at run time and built
                        // through its single-Context constructor.
                        Class<?> delegateClass = Class.forName("com.posthog.android.surveys.compose.PostHogSurveysComposeDelegate");

                        Constructor<?> constructor = delegateClass.getConstructor(Context.class);
                        Object instance = constructor.newInstance(holder.context);
                        instance.getClass();
                        delegate = (PostHogSurveysDelegate)instance;
                        core.logger.log("Surveys: auto-discovered Compose UI delegate.");
                    } catch (Throwable e) {
                        core.logger.log("Surveys: Compose UI module not found, using default delegate: " + e);
                        delegate = null;
                    }
                    return delegate;
                }
                case 25: {
                    Channel channel = ((PostHogChannelHolder) this.target).channel;
                    // Dispatches the feature-flags callback event on the channel with an empty map
                    // and null as the last argument.
                    channel.dispatch("onFeatureFlagsCallback", EmptyMaps.INSTANCE, null);
                    return Unit.INSTANCE;
                }
                case 26: {
                    Callback callback = (Callback)this.target;
                    LinkedHashSet pendingFlags = PostHogChannelHolder.pendingFlags;
                    callback.success(null);
                    return Unit.INSTANCE;
                }
                case 27: {
                    ((IdGenerator)this.target).getClass();
                    // Each call returns a new random UUID string.
                    String generatedUUID = UUID.randomUUID().toString();
                    generatedUUID.getClass();
                    return generatedUUID;
                }
                case 28: {
                    ClassNameConstants constants = (ClassNameConstants)this.target;
                    ClassLoader loaderFromConstants = constants.loader;
                    FileStore storeFromConstants = constants.fileStore;
                    // Lists every root resource URL; only URLs with the "file" protocol become
                    // BridgeMethod entries over the file store, and all others are skipped.
                    Enumeration resources = loaderFromConstants.getResources("");
                    resources.getClass();
                    Iterable<URL> rootUrls = Collections.list(resources);
                    rootUrls.getClass();
                    ArrayList rootFiles = new ArrayList();
                    for (URL url : rootUrls) {
                        url.getClass();
                        BridgeMethod ref;
                        if (!ObjectUtils.equal(url.getProtocol(), "file")) {
                            ref = null;
                        } else {
                            String separator = FilePath.SEPARATOR;
                            File file = new File(url.toURI());
                            String fileStr = file.toString();
                            fileStr.getClass();
                            FilePath fileSource = FilePathFactory.of(fileStr);
                            ref = new BridgeMethod(storeFromConstants, fileSource);
                        }
                        if (ref != null) {
                            rootFiles.add(ref);
                        }
                    }
                    // Every MANIFEST.MF visible to the loader points into a jar; each jar found
                    // this way is opened and indexed below.
                    Enumeration manifestResources = loaderFromConstants.getResources("META-INF/MANIFEST.MF");
                    manifestResources.getClass();
                    Iterable<URL> classpathUrls = Collections.list(manifestResources);
                    classpathUrls.getClass();
                    ArrayList classpathFiles = new ArrayList();
                    for (URL url : classpathUrls) {
                        url.getClass();
                        String urlStr = url.toString();
                        urlStr.getClass();
                        BridgeMethod ref;
                        // Only URLs starting with "jar:file:" are handled; a '!' must also be
                        // found, since the jar's own path ends there.
                        if (!StringMatcher.startsWith(urlStr, "jar:file:", false)) {
                            ref = null;
                        } else {
                            int bangIndex = StringUtils.indexOf(6, urlStr, "!");
                            if (bangIndex == -1) {
                                ref = null;
                            } else {
                                String separator = FilePath.SEPARATOR;
                                // Dropping the four-character "jar:" prefix leaves a file URI; for
                                // example, "jar:file:/a/b.jar!/META-INF/MANIFEST.MF" yields
                                // "file:/a/b.jar".
                                String jarPath = urlStr.substring(4, bangIndex);
                                File file = new File(URI.create(jarPath));
                                String fileStr = file.toString();
                                fileStr.getClass();
                                FilePath jarFilePath = FilePathFactory.of(fileStr);
                                ZipFileSource zipSource = storeFromConstants.open(jarFilePath);
                                ZipRoot zipRoot;
                                try {
                                    long size = zipSource.size();
                                    // The scan starts 22 bytes before the end; a source shorter
                                    // than 22 bytes is rejected before any reading.
                                    long eocdOffset = size - 22L;
                                    if (eocdOffset < 0L) {
                                        throw new IOException("not a zip: size=" + zipSource.size());
                                    }
                                    // The backward scan stops 65558 bytes before the end, or at
                                    // offset 0 for smaller sources, and throws if no signature was
                                    // found by then.
                                    long searchEnd = Math.max(size - 65558L, 0L);
                                    ByteReader2 cursor;
                                    int diskNumber;
                                    int cdStartDisk;
                                    long entriesOnDisk;
                                    long entryCount;
                                    // Scan backwards for the end of central directory record
                                    while (true) {
                                        cursor = new ByteReader2(zipSource.source(eocdOffset));
                                        try {
                                            // When the signature matches, four unsigned 16-bit
                                            // counts are read, and the loop breaks with the cursor
                                            // still open for the reads that follow.
                                            if (cursor.readInt() == 0x06054B50) {
                                                diskNumber = cursor.readShort() & 0xFFFF;
                                                cdStartDisk = cursor.readShort() & 0xFFFF;
                                                entriesOnDisk = cursor.readShort() & 0xFFFF;
                                                entryCount = cursor.readShort() & 0xFFFF;
                                                break;
                                            }
                                        } catch (Throwable eocdError) {
                                            // The cursor is closed before the error is rethrown,
                                            // so a failed read does not leave it open.
                                            cursor.close();
                                            throw eocdError;
                                        }
                                        cursor.close();
                                        eocdOffset--;
                                        if (eocdOffset < searchEnd) {
                                            throw new IOException("not a zip: end of central directory signature not found");
                                        }
                                    }

                                    FrameBuffer centralDirectory;
                                    int commentLength;
                                    try {
                                        // Only single-disk archives are accepted: both disk
                                        // numbers must be 0 and the entry count on this disk must
                                        // equal the total.
                                        if (entriesOnDisk != entryCount || diskNumber != 0 || cdStartDisk != 0) {
                                            throw new IOException("unsupported zip: spanned");
                                        }

                                        // Four bytes are skipped; the next int is masked with
                                        // 4294967295L so that an offset above 2^31 reads as a
                                        // positive long, not a negative int.
                                        cursor.skip(4L);
                                        long cdOffset = (long)cursor.readInt() & 4294967295L;

                                        commentLength = cursor.readShort() & 0xFFFF;
                                        // The record keeps entry count, central directory offset
                                        // and comment length; the comment bytes are skipped after
                                        // it.
                                        centralDirectory = new FrameBuffer(entriesOnDisk, cdOffset, commentLength);
                                        cursor.skipBytes(commentLength);
                                    } catch (Throwable recordError) {
                                        cursor.close();
                                        throw recordError;
                                    }
                                    cursor.close();
                                    // Zip64 end of central directory locator, if present
                                    long locatorOffset = eocdOffset - 20L;
                                    // The locator is looked for 20 bytes before the record found
                                    // above, and only when that offset is positive.
                                    if (locatorOffset > 0L) {
                                        Source locatorSource = zipSource.source(locatorOffset);
                                        ByteReader2 cursorLocator = new ByteReader2(locatorSource);
                                        try {
                                            if (cursorLocator.readInt() == 0x07064B50) {
                                                int eocdDisk = cursorLocator.readInt();
                                                long eocd64Offset = cursorLocator.readLong();
                                                // The locator must name disk 0 and a single disk in
                                                // total, or the archive is rejected as spanned.
                                                if (cursorLocator.readInt() != 1 || eocdDisk != 0) {
                                                    throw new IOException("unsupported zip: spanned");
                                                }
                                                Source cursorEocd = zipSource.source(eocd64Offset);
                                                ByteReader2 cursorEocdSource = new ByteReader2(cursorEocd);
                                                FrameBuffer eocd64Data;
                                                try {
                                                    int eocd64Sig = cursorEocdSource.readInt();
                                                    if (eocd64Sig != 0x06064B50) {
                                                        throw new IOException("bad zip: expected " + ZipUtils.formatSignature(0x06064B50) + " but was " + ZipUtils.formatSignature(eocd64Sig));
                                                    }

                                                    cursorEocdSource.skip(12L);
                                                    int diskNumber64 = cursorEocdSource.readInt();
                                                    int cdStartDisk64 = cursorEocdSource.readInt();
                                                    long entryCount64 = cursorEocdSource.readLong();
                                                    // The two 64-bit entry counts must match and both
                                                    // disk numbers must be 0.
                                                    if (entryCount64 != cursorEocdSource.readLong() || diskNumber64 != 0 || cdStartDisk64 != 0) {
                                                        throw new IOException("unsupported zip: spanned");
                                                    }

                                                    cursorEocdSource.skip(8L);
                                                    long cdOffset64 = cursorEocdSource.readLong();
                                                    // The 64-bit count and offset replace the values
                                                    // from the shorter record, while the comment length
                                                    // from that record is kept.
                                                    eocd64Data = new FrameBuffer(entryCount64, cdOffset64, commentLength);
                                                } catch (Throwable innerError) {
                                                    try {
                                                        cursorEocdSource.close();
                                                    } catch (Throwable closeError) {
                                                        // A failure while closing is attached as suppressed
                                                        // to the original error, so the first failure is the
                                                        // one rethrown.
                                                        Throwables.addSuppressed(innerError, closeError);
                                                    }
                                                    throw innerError;
                                                }
                                                centralDirectory = eocd64Data;
                                                cursorEocdSource.close();
                                            }
                                        } catch (Throwable locatorError) {
                                            try {
                                                cursorLocator.close();
                                            } catch (Throwable closeError) {
                                                Throwables.addSuppressed(locatorError, closeError);
                                            }
                                            throw locatorError;
                                        }
                                        cursorLocator.close();
                                    }

                                    ArrayList entries = new ArrayList();
                                    Source dataSource = zipSource.source(centralDirectory.position);
                                    ByteReader2 dataCursor = new ByteReader2(dataSource);
                                    try {
                                        long totalEntries = centralDirectory.count;
                                        long entryIndex = 0L;
                                        // Reads exactly count entries, one after another, from the
                                        // start of the central directory.
                                        while (entryIndex < totalEntries) {
                                            ZipEntryInfo entry = ZipUtils.readEntry(dataCursor);
                                            // Every entry's local header must lie before the
                                            // central directory, or the whole jar is rejected.
                                            if (entry.localHeaderOffset >= centralDirectory.position) {
                                                throw new IOException("bad zip: local file header offset >= central directory offset");
                                            }
                                            FilePath root = ClassNameConstants.ROOT;

                                            // Only entries for which isNotClassFile returns true
                                            // are kept in the index.
                                            boolean notClassFile = TagDispatcher.isNotClassFile(entry.path);
                                            if (notClassFile) {
                                                entries.add(entry);
                                            }
                                            entryIndex++;
                                        }
                                    } catch (Throwable dataErrorThrow) {
                                        try {
                                            dataCursor.close();
                                        } catch (Throwable closeError) {
                                            Throwables.addSuppressed(dataErrorThrow, closeError);
                                        }
                                        throw dataErrorThrow;
                                    }
                                    dataCursor.close();

                                    // The kept entries are indexed, and the jar becomes a ZipRoot
                                    // over the same file store.
                                    LinkedHashMap zipIndex = ZipUtils.buildIndex(entries);
                                    zipRoot = new ZipRoot(jarFilePath, storeFromConstants, zipIndex);
                                } catch (Throwable scanErrorThrow) {
                                    // On any error during reading, the source is closed before the
                                    // error is rethrown.
                                    if (zipSource != null) {
                                        try {
                                            zipSource.close();
                                        } catch (Throwable closeError) {
                                            Throwables.addSuppressed(scanErrorThrow, closeError);
                                        }
                                    }
                                    throw scanErrorThrow;
                                }
                                try {
                                    zipSource.close();
                                } catch (Throwable closeError) {
                                    // a failure while closing after a complete read is ignored
                                }
                                FilePath root = ClassNameConstants.ROOT;
                                BridgeMethod bridge = new BridgeMethod(zipRoot, root);
                                ref = bridge;
                            }
                        }
                        if (ref != null) {
                            classpathFiles.add(ref);
                        }
                    }

                    // The jar roots and the plain file roots are combined into one list.
                    return ListUtils.concat(classpathFiles, rootFiles);
                }
                default: {
                    // Reached for kind 2, kind 29 and any other value without a case, all of which
                    // must carry a RingCallPlayer.
                    RingCallPlayer player = (RingCallPlayer) this.target;
                    TimeoutGuard timeout = player.timeout;
                    LaunchContext scope = player.scope;
                    ListCallback onTimeout = new ListCallback(player, 7);
                    ResourceReleaseCoroutine release = new ResourceReleaseCoroutine(player, null, 3);
                    // Launch the timeout job only once
                    if (!timeout.launched) {
                        // The flag is set before the launch, so a second call finds it set and
                        // starts nothing.
                        timeout.launched = true;
                        // The JobRef is created empty and passed into the suspend block, and the
                        // launched job is stored in it only after launch returns.
                        JobRef jobRef = new JobRef(0);
                        LaunchedJob job = Coroutines.launch(LaunchScope.INSTANCE, scope, null, new SuspendBlock(release, jobRef, onTimeout, timeout, null, 20), 2);
                        // The job is also kept in the player's pendingJobs list.
                        player.pendingJobs.add(job);
                        jobRef.job = job;
                    }
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at run time, so any Throwable is thrown as it is; the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
