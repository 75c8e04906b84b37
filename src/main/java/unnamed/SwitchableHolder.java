/*
 * Holds a role picked by kind, reading value and offset differently for each role. The roles are a
 * growable long list (long[] plus size), a char buffer (char[] plus length), a bounded rollout
 * list, a bitmap compressor (format plus quality), a dialog builder (params plus theme), a
 * per-track sample source over a media period, a camera dependency provider chosen by offset, a
 * chunk reassembler and a billing override query. Static helpers parse framed byte chunks and
 * check them with CRC-8. Each method casts value to the type its role expects, so calling a method
 * that belongs to another kind fails with a ClassCastException.
 */
package unnamed;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Trace;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

import kotlin.Unit;

// Shared holder; what value and offset mean depends on kind.
public final class SwitchableHolder implements ResourceConverter, InstanceProvider, PlayerListener, SampleSource, FutureResolver, AsyncCall {
    /**
     * Set once by each constructor. Only toString switches on it; every other method assumes its
     * role through the cast it applies to value.
     */
    public final int kind;
    /**
     * Role-dependent number: element count or character length for buffers, compression quality,
     * dialog theme, track or provider index, list limit, bytes consumed by readVarint, or billing
     * operation code.
     */
    public int offset;
    /**
     * Role-dependent payload; methods cast it without checking kind.
     */
    public Object value;

    /**
     * The byte parameter only selects this overload. Kind 17 makes a rollout list capped at 128
     * entries. Kind 19 makes an 8-byte scratch buffer for readVarint. Any other kind compresses to
     * JPEG at quality 100 through convert.
     */
    public SwitchableHolder(byte b, int i) {
        this.kind = i;
        switch (i) {
            case 17:
                this.value = new ArrayList();
                this.offset = 128;
                return;
            case 19:
                this.value = new ParsableBuffer(8);
                return;
            default:
                this.value = Bitmap.CompressFormat.JPEG;
                this.offset = 100;
                return;
        }
    }

    /**
     * Kind 2. The first resolveTheme call turns 0 into a concrete theme id, kept in offset for
     * createDialog. The wrapper context uses the theme resolved again from that id.
     */
    public SwitchableHolder(Context context) {
        this.kind = 2;
        int i = AppAlertDialog.resolveTheme(context, 0);
        this.value = new DialogParams(new ContextThemeWrapper(context, AppAlertDialog.resolveTheme(context, i)));
        this.offset = i;
    }

    public SwitchableHolder(int i, TargetConfig config) {
        this.kind = 5;
        // Throws NullPointerException for a null config before any field is set.
        config.getClass();
        this.offset = i;
        this.value = config;
    }

    /**
     * Parameter order is (value, offset, kind). The constructor taking (offset, value, kind) below
     * fills the same fields from a different order.
     */
    public SwitchableHolder(Object obj, int i, int i2) {
        this.kind = i2;
        this.value = obj;
        this.offset = i;
    }

    /**
     * value stays null and offset 0 until the caller sets them, as createDefault does.
     */
    public SwitchableHolder(char c, int i) {
        this.kind = i;
    }

    /**
     * Kind 21. offset holds the major brand. A null or empty array maps to IntList.EMPTY.
     * Otherwise the ints are copied, so later writes to the caller's array do not change this
     * holder.
     */
    public SwitchableHolder(int i, int[] iArr) {
        this.kind = 21;
        this.offset = i;
        IntList brands = IntList.EMPTY;
        if (iArr != null) {
            IntList empty = IntList.EMPTY;
            if (iArr.length != 0) {
                brands = new IntList(Arrays.copyOf(iArr, iArr.length));
            }
        }
        this.value = brands;
    }

    public SwitchableHolder(boolean z, boolean z2, boolean z3) {
        this.kind = 15;
        // Collapses the three flags into 1 if any is true, else 0. For example (false, true,
        // false) gives 1.
        this.offset = (z || z2 || z3) ? 1 : 0;
    }

    public SwitchableHolder(SessionSource source, int i) {
        this.kind = 23;
        // Rejects a null source before it is stored.
        Validators.checkNotNull(source);
        this.value = source;
        this.offset = i;
    }

    public SwitchableHolder(int i) {
        this.kind = 14;
        // Kind 14 long list: the array length is the capacity, and offset is the size, starting at
        // 0.
        this.value = new long[i];
    }

    public SwitchableHolder(int i, Object obj, int i2) {
        this.kind = i2;
        this.offset = i;
        this.value = obj;
    }

    /**
     * The ack frame is byte 0 magic, byte 1 sequence, byte 2 the acknowledged chunk checksum and
     * byte 3 a CRC-8 over the first four bytes with byte 3 zeroed. Length 4 or less is rejected,
     * although only four bytes are read. It returns whether the ack names this chunk's checksum
     * and sequence, and throws WakeLockException with code 7 on a bad length, magic or CRC.
     */
    public static boolean validateAckChunk(DataChunk dataChunk, byte[] bArr) throws WakeLockException {
        if (bArr.length <= 4) {
            throw new WakeLockException("ByteArray too short, must be at least 4 bytes.", 7);
        }
        if (bArr[0] != -9) {
            throw new WakeLockException("Invalid MAGIC_NUMBER in header.", 7);
        }
        // Both this value and the computed CRC are signed bytes widened to int, so equal bit
        // patterns compare equal.
        int i = bArr[3];
        byte[] header = ArrayUtils.copyOfRange(0, 4, bArr);
        header[3] = 0;
        // CRC-8, polynomial 0x07, over the header with the checksum byte zeroed
        byte b = 0;
        // Each bit step XORs the data's top bit with the CRC's top bit, shifts the CRC left and
        // applies 7 when that bit was set. Shifting i2 left brings the next data bit into bit 7,
        // which the & 255 then isolates.
        for (byte b2 : header) {
            int i2 = b2;
            for (int i3 = 0; i3 < 8; i3++) {
                int i4 = ((i2 & 255) ^ b) & 128;
                b = (byte) (b << 1);
                if (i4 != 0) {
                    b = (byte) (b ^ 7);
                }
                i2 <<= 1;
            }
        }
        if (i != b) {
            throw new WakeLockException("Ack Chunk CRC8 check failed.", 7);
        }
        // The sequence is read unsigned (0 to 255). Byte 2 is compared as a raw signed byte
        // against the stored checksum.
        int i5 = bArr[1] & 255;
        return dataChunk.checksum == bArr[2] && dataChunk.sequence == i5;
    }

    /**
     * Kind 3 with offset 0 and the default mode; buildResult turns this pair into a
     * DeliveryConfig.
     */
    public static SwitchableHolder createDefault() {
        SwitchableHolder switchableHolder = new SwitchableHolder((char) 0, 3);
        switchableHolder.value = DeliveryMode.DEFAULT;
        return switchableHolder;
    }

    /**
     * The frame is a 3-byte header (magic, sequence, CRC-8) followed by the payload. The length
     * check requires at least 4 bytes, so the payload is never empty. The CRC covers the header
     * with byte 2 zeroed plus the whole payload.
     */
    public static DataChunk parseChunk(byte[] bArr) throws WakeLockException {
        if (bArr.length <= 3) {
            throw new WakeLockException("ByteArray too short, must be at least 3 bytes.", 7);
        }
        byte[] header = ArrayUtils.slice(bArr, FloatClamp.range(0, 3));
        byte[] payload = ArrayUtils.slice(bArr, FloatClamp.range(3, bArr.length));
        if (header[0] != -10) {
            throw new WakeLockException("Invalid MAGIC_NUMBER in header.", 7);
        }
        int i = header[1] & 255;
        if (header.length == 0) {
            ErrorReporter4.report("Array is empty.");
            return null;
        }
        // The header is always 3 bytes long here, so length is 2 and b is header[2], the
        // transmitted CRC.
        int length = header.length - 1;
        byte b = header[length];
        byte[] copyOf = Arrays.copyOf(header, header.length);
        copyOf[2] = 0;
        byte[] combined = ArrayUtils.concat(copyOf, payload);
        // CRC-8, polynomial 0x07, over header (checksum zeroed) and payload
        byte b2 = 0;
        for (byte b3 : combined) {
            int i2 = b3;
            for (int i3 = 0; i3 < 8; i3++) {
                int i4 = ((i2 & 255) ^ b2) & 128;
                b2 = (byte) (b2 << 1);
                if (i4 != 0) {
                    b2 = (byte) (b2 ^ 7);
                }
                i2 <<= 1;
            }
        }
        if (b != b2) {
            throw new WakeLockException("Data CRC8 check failed.", 7);
        }
        // The CRC byte is kept as the chunk checksum, which validateAckChunk later matches against
        // byte 2 of an ack.
        return new DataChunk(i, b, payload);
    }

    @Override
    public void onVideoCodecStatics(VideoCodecStats event) {
        // Null check on the event before it is posted.
        event.getClass();
        // value is the session controller and offset the player id. The event text is posted keyed
        // by that id as a one-entry map.
        LiveSessionController liveSessionController = (LiveSessionController) this.value;
        int i = this.offset;
        liveSessionController.connection.post(liveSessionController, new PlayerMessage(MediaPlayerMessageType.VideoCodecStatics, Objects.requireNonNull(Collections.singletonMap(Integer.valueOf(i), event.toString()))));
    }

    @Override
    public void onCodecInfoUpdated(CodecInfo event) {
        LiveSessionController liveSessionController = (LiveSessionController) this.value;
        int i = this.offset;
        liveSessionController.connection.post(liveSessionController, new PlayerMessage(MediaPlayerMessageType.CodecInfoUpdated, Objects.requireNonNull(Collections.singletonMap(Integer.valueOf(i), event.toString()))));
    }

    /**
     * Copies under the same lock as setRolloutAssignments, so a caller never sees a half-replaced
     * list and later updates do not show through.
     */
    public synchronized List snapshot() {
        return Collections.unmodifiableList(new ArrayList((ArrayList) this.value));
    }

    /**
     * Replaces the whole list. Input longer than the limit in offset keeps only its first offset
     * entries: with the default limit of 128, a 130-entry list keeps 128. It returns false for an
     * empty input, because ArrayList.addAll reports no change.
     */
    public synchronized boolean setRolloutAssignments(List list) {
        ((ArrayList) this.value).clear();
        if (list.size() <= this.offset) {
            return ((ArrayList) this.value).addAll(list);
        }
        Log.w("FirebaseCrashlytics", "Ignored 0 entries when adding rollout assignments. Maximum allowable: " + this.offset, null);
        return ((ArrayList) this.value).addAll(list.subList(0, this.offset));
    }

    public DeliveryConfig buildResult() {
        return new DeliveryConfig(this.offset, (DeliveryMode) this.value);
    }

    @Override
    public Object get() {
        // offset selects which component to build, and value is the component whose provider
        // fields supply each case's dependencies. An unknown index throws AssertionError.
        int i2 = this.offset;
        DeviceSetupCompat setupCompat = null;
        CameraComponent component = (CameraComponent) this.value;
        switch (i2) {
            case 0:
                return new ShutdownRegistry((ConnectionJob) component.connectionJobProvider.get());
            case 1:
                return ContextLauncher.create();
            case 2:
                return new CameraPipeHolder((BackendRegistry) component.backendRegistryProvider.get());
            case 3:
                CameraPipeConfig config = (CameraPipeConfig) component.configHolder.config;
                // The default backend provider is itself one of these holders; its get builds the
                // default camera backend.
                SwitchableHolder switchableHolder = component.defaultBackendProvider;
                Context context = component.context();
                CameraThreads threads = (CameraThreads) component.threadsProvider.get();
                ShutdownRegistry registry = (ShutdownRegistry) component.shutdownRegistryProvider.get();
                switchableHolder.getClass();
                threads.getClass();
                registry.getClass();
                ValueHolder backendSettings = config.backendSettings;
                backendSettings.getClass();
                Map map = (Map) backendSettings.payload;
                CameraBackend cameraBackend;
                try {
                    // The trace section wraps only the default backend's creation, and the finally
                    // block closes it even when creation throws.
                    Trace.beginSection("Initialize defaultCameraBackend");
                    cameraBackend = (CameraBackend) switchableHolder.get();
                } finally {
                    Trace.endSection();
                }
                // User-configured backends may not claim the reserved internal id. If they do,
                // CameraErrors.fail is called instead of building a registry.
                if (!map.containsKey(new BackendId("CXCP-Camera2"))) {
                    BackendId backendId = new BackendId("CXCP-Camera2");
                    BackendFactory backendFactory = new BackendFactory(cameraBackend);
                    // A single entry uses an immutable singleton map. Otherwise the configured
                    // entries are copied into a LinkedHashMap, so their order is kept and the
                    // default backend comes last.
                    if (map.isEmpty()) {
                        map = Collections.singletonMap(backendId, backendFactory);
                        map.getClass();
                    } else {
                        LinkedHashMap linkedHashMap = new LinkedHashMap(map);
                        linkedHashMap.put(backendId, backendFactory);
                        map = linkedHashMap;
                    }
                    // The reserved id was just added, so this lookup finds it and the registry is
                    // built with it as the default.
                    if (map.containsKey(new BackendId("CXCP-Camera2"))) {
                        return new BackendRegistry("CXCP-Camera2", map, context, threads, registry);
                    }
                    StringBuilder builder = new StringBuilder("Failed to find ").append((Object) BackendId.describe("CXCP-Camera2"));
                    Failures.failListing(" in the list of available CameraPipe backends! Available values are ", map.keySet(), builder);
                    return null;
                }
                CameraErrors.fail(BackendId.describe("CXCP-Camera2"), ". Use CameraBackendConfig#internalBackend field instead.", "CameraBackendConfig#cameraBackends should not contain a backend with ");
                return null;
            case 4:
                return new CameraDeviceFactory((CameraThreads) component.threadsProvider.get(), (CameraDeviceManager) component.deviceManagerProvider.get(), (CameraMetadataProvider) component.metadataProvider.get(), (CameraOpener) component.openerProvider.get(), new ValueHolder(component, 8), component.context());
            case 5:
                // Builds three scheduled pools. The IO pool has 8 threads at background priority,
                // the background pool uses the configured count and priority, and the camera pool
                // uses the camera count and priority. Each pool is wrapped in its own dispatcher.
                FrameQueue2 frameQueue2 = component.threadConfig;
                ShutdownRegistry shutdownRegistry = (ShutdownRegistry) component.shutdownRegistryProvider.get();
                ConnectionJob connectionJob = (ConnectionJob) component.connectionJobProvider.get();
                int i4 = frameQueue2.backgroundPriority;
                shutdownRegistry.getClass();
                connectionJob.getClass();
                ArrayList arrayList = new ArrayList();
                ((ExecutorFactory) frameQueue2.executorFactory).getClass();
                ThreadFactory threadFactory = ThreadPools.defaultFactory;
                NamedThreadFactory ioFactory = ThreadPools.named(threadFactory, "CXCP-IO-");
                ScheduledExecutorService ioExecutor = ThreadPools.newScheduledPool(new PriorityThreadFactory(i4, ioFactory), 8);
                arrayList.add(ioExecutor);
                Dispatcher dispatcher = new Dispatcher(ioExecutor);
                NamedThreadFactory backgroundFactory = ThreadPools.named(threadFactory, "CXCP-BG-");
                ScheduledExecutorService backgroundExecutor = ThreadPools.newScheduledPool(new PriorityThreadFactory(i4, backgroundFactory), frameQueue2.backgroundThreadCount);
                arrayList.add(backgroundExecutor);
                Dispatcher dispatcher2 = new Dispatcher(backgroundExecutor);
                NamedThreadFactory cameraFactory = ThreadPools.named(threadFactory, "CXCP-");
                int cameraPriority = frameQueue2.cameraPriority;
                ScheduledExecutorService cameraExecutor = ThreadPools.newScheduledPool(new PriorityThreadFactory(cameraPriority, cameraFactory), frameQueue2.cameraThreadCount);
                arrayList.add(cameraExecutor);
                Dispatcher dispatcher3 = new Dispatcher(cameraExecutor);
                // All three executors go into one THREAD cleanup, so shutdown releases every pool
                // created here.
                shutdownRegistry.register(ResourceKind.THREAD, new CleanupAction(1, arrayList));
                ExecutorGuard guard = new ExecutorGuard(frameQueue2, shutdownRegistry, 0);
                ExecutorGuard guard2 = new ExecutorGuard(frameQueue2, shutdownRegistry, 1);
                ScopeRef scopeRef = new ScopeRef(0);
                ScopeRef scopeRef2 = new ScopeRef(0);
                // The main scope runs on the camera dispatcher under the connection job, labelled
                // CXCP. The second scope shares the job but has no dispatcher of its own.
                ContextChain chain = ContextChains.combine(new JobElement(connectionJob), dispatcher3);
                Object labelKey = CoroutineLabel.KEY;
                scopeRef.value = CoroutineScopes.createChildScope(chain.plus(new CoroutineLabel("CXCP")));
                scopeRef2.value = CoroutineScopes.createChildScope(ContextChains.combine(new JobElement(connectionJob), new CoroutineLabel("CXCP-Dispatch")));
                // Both scopes are registered together as a SCOPE cleanup and only then read back
                // out of their refs.
                shutdownRegistry.register(ResourceKind.SCOPE, new ScopeCleanup(scopeRef, scopeRef2, 0));
                CameraScope scope = (CameraScope) scopeRef.value;
                CameraScope scope2 = (CameraScope) scopeRef2.value;
                return new CameraThreads(scope, scope2, ioExecutor, dispatcher, backgroundExecutor, dispatcher2, cameraExecutor, dispatcher3, guard, guard2);
            case 6:
                return new CameraDeviceManager(component.devicesProvider, (CameraThreads) component.threadsProvider.get(), component.context(), (PackageManager) component.packageManagerProvider.get(), (CameraStatusMonitor) component.statusProvider.get(), component.managerProvider, (ShutdownRegistry) component.shutdownRegistryProvider.get(), (ConnectionJob) component.connectionJobProvider.get());
            case 7:
                Object systemService = component.context().getSystemService("camera");
                // Throws NullPointerException if the system returns no camera service.
                systemService.getClass();
                return (CameraManager) systemService;
            case 8:
                PackageManager packageManager = component.context().getPackageManager();
                packageManager.getClass();
                return packageManager;
            case 9:
                return new CameraStatusMonitor();
            case 10:
                Context context2 = component.context();
                FeatureQueryHolder holder = new FeatureQueryHolder();
                // The platform implementation is set only on API 35 and above; on earlier levels
                // that field is left as it is.
                if (Build.VERSION.SDK_INT >= 35) {
                    holder.platformImpl = new DeviceSetupCompat(context2);
                }
                PackageInfo packageInfo;
                try {
                    packageInfo = context2.getPackageManager().getPackageInfo(context2.getPackageName(), 132);
                } catch (PackageManager.NameNotFoundException e) {
                    holder.playServicesImpl = setupCompat;
                    return holder;
                }
                if (packageInfo.services != null) {
                    String str = null;
                    // Zero or one provider class may be declared across all services' metadata. A
                    // second declaration is reported and makes this case return null.
                    for (ServiceInfo serviceInfo : packageInfo.services) {
                        if (serviceInfo.metaData != null) {
                            String string = serviceInfo.metaData.getString("androidx.camera.featurecombinationquery.PLAY_SERVICES_IMPL_PROVIDER_KEY");
                            if (string != null) {
                                if (str != null) {
                                    ErrorReporter.report("Multiple Play Services CameraDeviceSetupCompat implementations found in the manifest.");
                                    return null;
                                }
                                str = string;
                            }
                        }
                    }
                    if (str != null) {
                        try {
                            // The provider class must have a public constructor taking a Context.
                            // Any reflection or constructor failure is reported and yields null.
                            setupCompat = (DeviceSetupCompat) Class.forName(str).getConstructor(Context.class).newInstance(context2);
                        } catch (Exception e2) {
                            CameraErrors.failWithCause("Failed to instantiate Play Services CameraDeviceSetupCompat implementation", e2);
                            return null;
                        }
                    }
                }
                holder.playServicesImpl = setupCompat;
                return holder;
            case 11:
                Context context3 = component.context();
                CameraThreads threads3 = (CameraThreads) component.threadsProvider.get();
                PermissionChecker permissionChecker = (PermissionChecker) component.permissionsProvider.get();
                TypedHolder typedHolder = ((CameraPipeConfig) component.configHolder.config).typedHolder;
                // Camera2 configuration must be present before the metadata provider is created.
                Nulls.check(typedHolder);
                return new CameraMetadataProvider(context3, threads3, permissionChecker, typedHolder, (DeviceQuirks) component.quirksProvider.get());
            case 12:
                return new PermissionChecker(component.context());
            case 13:
                return new DeviceQuirks();
            case 14:
                return new CameraOpener((PermissionChecker) component.permissionsProvider.get(), (CameraStateManager) component.stateManagerProvider.get(), (CameraOpenHelper) component.openHelperProvider.get(), (CameraStatusMonitor) component.statusProvider.get(), (CameraThreads) component.threadsProvider.get());
            case 15:
                Object codecInstance = AudioCodec.INSTANCE;
                InstanceProvider devices = component.devicesProvider;
                NativeBridgeHandler nativeBridgeHandler = component.configHolder;
                CameraThreads threads4 = (CameraThreads) component.threadsProvider.get();
                AudioCodec audioCodec = new AudioCodec(devices, threads4);
                MetadataSource metadataSource = (MetadataSource) component.metadataProvider.get();
                CameraStatusMonitor statusMonitor = (CameraStatusMonitor) component.statusProvider.get();
                MetadataCache metadataCache = (MetadataCache) component.metadataCacheProvider.get();
                DeviceQuirks quirks = (DeviceQuirks) component.quirksProvider.get();
                // Settings are read and null-checked twice: once for the network client and once
                // for the state manager itself.
                CameraSettings settings = ((CameraPipeConfig) nativeBridgeHandler.config).cameraSettings;
                Nulls.check(settings);
                SdkNetworkClient networkClient = new SdkNetworkClient(audioCodec, metadataSource, statusMonitor, metadataCache, quirks, settings, (CameraThreads) component.threadsProvider.get());
                CameraStatusMonitor statusMonitor2 = (CameraStatusMonitor) component.statusProvider.get();
                Object monitorInstance = CameraAvailabilityMonitor.INSTANCE;
                InstanceProvider devices2 = component.devicesProvider;
                CameraThreads threads5 = (CameraThreads) component.threadsProvider.get();
                ConnectionJob connectionJob2 = (ConnectionJob) component.connectionJobProvider.get();
                CameraAvailabilityMonitor availabilityMonitor = new CameraAvailabilityMonitor(devices2, threads5, connectionJob2);
                DeviceQuirks quirks2 = (DeviceQuirks) component.quirksProvider.get();
                CameraPolicy policy = (CameraPolicy) component.cameraPolicyProvider.get();
                AudioRestrictionController audioRestrictionController = (AudioRestrictionController) component.audioRestrictionProvider.get();
                CameraSettings settings2 = ((CameraPipeConfig) nativeBridgeHandler.config).cameraSettings;
                Nulls.check(settings2);
                return new CameraStateManager(networkClient, statusMonitor2, availabilityMonitor, quirks2, policy, audioRestrictionController, settings2, (CameraThreads) component.threadsProvider.get());
            case 16:
                Object cacheInstance = MetadataCache.INSTANCE;
                return new MetadataCache((MetadataSource) component.metadataProvider.get(), (FeatureCache) component.featureCacheProvider.get());
            case 17:
                // Feature settings must be present even though the cache is built empty.
                Nulls.check(((CameraPipeConfig) component.configHolder.config).featureSettings);
                return new FeatureCache();
            case 18:
                Object systemService2 = component.context().getSystemService("device_policy");
                // Throws if the device policy service is unavailable.
                systemService2.getClass();
                return new CameraPolicy((DevicePolicyManager) systemService2);
            case 19:
                return new AudioRestrictionController((CameraThreads) component.threadsProvider.get(), (ShutdownRegistry) component.shutdownRegistryProvider.get(), (ConnectionJob) component.connectionJobProvider.get());
            case 20:
                return new CameraOpenHelper((CameraThreads) component.threadsProvider.get(), (MetadataCache) component.metadataCacheProvider.get(), (CameraStateManager) component.stateManagerProvider.get());
            case 21:
                component.context();
                CameraThreads threads6 = (CameraThreads) component.threadsProvider.get();
                BackendRegistry backendRegistry = (BackendRegistry) component.backendRegistryProvider.get();
                threads6.getClass();
                backendRegistry.getClass();
                return new CameraLifecycle();
            case 22:
                return new ExtensionsHelper();
            case 23:
                return new DefaultCoordinator();
            default:
                throw new AssertionError(this.offset);
        }
    }

    public AppAlertDialog createDialog() {
        // value holds the gathered params and offset the theme id resolved at construction.
        DialogParams dialogParams = (DialogParams) this.value;
        AppAlertDialog dialog = new AppAlertDialog(dialogParams.context, this.offset);
        View view = dialogParams.customTitleView;
        DialogController controller = dialog.controller;
        // A custom title view replaces both title and icon. Otherwise the title and icon are
        // applied to the controller, and to their views only if those views already exist.
        if (view != null) {
            controller.customPanel = view;
        } else {
            CharSequence charSequence = dialogParams.title;
            if (charSequence != null) {
                controller.title = charSequence;
                TextView textView = controller.titleView;
                if (textView != null) {
                    textView.setText(charSequence);
                }
            }
            Drawable drawable = dialogParams.icon;
            if (drawable != null) {
                controller.icon = drawable;
                ImageView imageView = controller.iconView;
                if (imageView != null) {
                    imageView.setVisibility(0);
                    controller.iconView.setImageDrawable(drawable);
                }
            }
        }
        // The list part is set up only when an adapter was supplied.
        if (dialogParams.adapter != null) {
            AlertController$RecycleListView alertController$RecycleListView = (AlertController$RecycleListView) dialogParams.inflater.inflate(controller.buttonBarLayoutId, null);
            int i = dialogParams.singleChoice ? controller.listLayoutId : controller.singleChoiceLayoutId;
            ListAdapter listAdapter = dialogParams.adapter;
            if (listAdapter == null) {
                listAdapter = new ChoiceItemAdapter(dialogParams.context, i, android.R.id.text1, null);
            }
            controller.listAdapter = listAdapter;
            controller.checkedItem = dialogParams.checkedItem;
            // Clicks are forwarded only when a listener was given, so list items are inert
            // otherwise.
            if (dialogParams.onClickListener != null) {
                alertController$RecycleListView.setOnItemClickListener(new ItemClickForwarder(dialogParams, controller));
            }
            if (dialogParams.singleChoice) {
                alertController$RecycleListView.setChoiceMode(1);
            }
            controller.listView = alertController$RecycleListView;
        }
        // Every built dialog is cancelable, including by touching outside, and any earlier cancel
        // or dismiss listener is cleared.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        DialogMenuListener dialogMenuListener = dialogParams.onKeyListener;
        if (dialogMenuListener != null) {
            dialog.setOnKeyListener(dialogMenuListener);
        }
        return dialog;
    }

    /**
     * i is the current length and i2 the number of characters to add. Growth happens when capacity
     * is at most the needed size, and the new size is the larger of twice the length and the need.
     * For example, length 10, adding 8 into a 16-char array needs 18, so the array becomes max(20,
     * 18) = 20 chars. Length 2, adding 30 gives 32.
     */
    public void ensureCapacity(int i, int i2) {
        int i3 = i2 + i;
        char[] cArr = (char[]) this.value;
        if (cArr.length <= i3) {
            int i4 = i * 2;
            if (i3 >= i4) {
                i4 = i3;
            }
            this.value = Arrays.copyOf(cArr, i4);
        }
    }

    @Override
    public int skipData(long j) {
        // value is the media period and offset this source's track index.
        TrackedMediaPeriod period = (TrackedMediaPeriod) this.value;
        int i = this.offset;
        if (period.suppressRead) {
            // -3 tells the caller nothing was read while the period suppresses reads.
            return -3;
        }
        TrackEntry entry = (TrackEntry) period.tracks.get(i);
        SampleBuffer buffer = entry.buffer;
        // Counts the samples up to position j that may be dropped, honouring whether the track has
        // finished, then drops exactly that many and returns the count.
        int count = buffer.skipCount(j, entry.finished);
        buffer.skip(count);
        return count;
    }

    public long getLongAt(int i) {
        // Bounds are checked against the size in offset, not the array capacity, so slots beyond
        // the size are never returned.
        if (i >= 0 && i < this.offset) {
            return ((long[]) this.value)[i];
        }
        StringBuilder builder = Diagnostics.builder(i, "Invalid index ", ", size is ");
        // If reporting returns instead of throwing, the result is 0.
        ErrorReporter2.report(this.offset, builder);
        return 0L;
    }

    @Override
    public ListenableFuture call() {
        // Asks the future source in value for the future at index offset.
        return ((FutureSource) this.value).futureAt(this.offset);
    }

    public void appendLong(long j) {
        // Doubles the capacity when full. For example, capacity 4 holding 4 values grows to 8
        // before the fifth write.
        if (this.offset == ((long[]) this.value).length) {
            this.value = Arrays.copyOf((long[]) this.value, this.offset * 2);
        }
        long[] jArr = (long[]) this.value;
        int i = this.offset;
        this.offset = i + 1;
        jArr[i] = j;
    }

    @Override
    public void rethrowFailure() {
        try {
            // The period's stored load error, if any, is thrown. The catch only routes it through
            // rethrowUnchecked, so a checked exception escapes without being declared.
            SourceLoadException loadError = ((TrackedMediaPeriod) this.value).loadError;
            if (loadError != null) {
                throw loadError;
            }
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    @Override
    public int readData(TypedHolder typedHolder, DecoderBuffer decoderBuffer, int i) {
        // Same suppression rule as skipData. Otherwise it reads from the track's sample buffer
        // into the given holder and buffer using the flags in i.
        TrackedMediaPeriod period = (TrackedMediaPeriod) this.value;
        int i2 = this.offset;
        if (period.suppressRead) {
            return -3;
        }
        TrackEntry entry = (TrackEntry) period.tracks.get(i2);
        return entry.buffer.read(typedHolder, decoderBuffer, i, entry.finished);
    }

    @Override
    public DataResource convert(DataResource resource, ConvertOptions options) {
        // Compresses with the format in value at the quality in offset, then recycles the source
        // resource. Recycling must come after compress, since compress reads the bitmap.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ((Bitmap) resource.get()).compress((Bitmap.CompressFormat) this.value, this.offset, byteArrayOutputStream);
        resource.recycle();
        return new BytesResult(byteArrayOutputStream.toByteArray());
    }

    @Override
    public boolean isReady() {
        TrackedMediaPeriod period = (TrackedMediaPeriod) this.value;
        int i = this.offset;
        // Ready only when reads are not suppressed and the track's buffer reports data, taking end
        // of stream into account.
        if (!period.suppressRead) {
            TrackEntry entry = (TrackEntry) period.tracks.get(i);
            if (entry.buffer.isReady(entry.finished)) {
                return true;
            }
        }
        return false;
    }

    public void appendLongs(long[] jArr) {
        // New capacity is the larger of twice the current capacity and the needed size. For
        // example, capacity 4 with size 3, appending 6 needs 9, so max(8, 9) = 9.
        int length = jArr.length + this.offset;
        if (length > ((long[]) this.value).length) {
            this.value = Arrays.copyOf((long[]) this.value, Math.max(((long[]) this.value).length * 2, length));
        }
        System.arraycopy(jArr, 0, (long[]) this.value, this.offset, jArr.length);
        this.offset = length;
    }

    /**
     * Reassembles one framed message from DataChunks. The state lives in value between calls, so a
     * message may span several calls. The first chunk's payload gives four header bytes to
     * FutureState, and the rest begins the data. It returns the last message completed in this
     * list, or null if none completed.
     */
    public byte[] appendChunks(ArrayList arrayList) throws WakeLockException {
        byte[] bArr = null;
        for (Object obj : arrayList) {
            FutureState futureState = (FutureState) this.value;
            if (futureState == null) {
                byte[] bArr2 = ((DataChunk) obj).payload;
                // A first chunk needs more than four bytes, so there is at least one data byte
                // after the header.
                if (bArr2.length <= 4) {
                    throw new WakeLockException("byteArray length is too short", 7);
                }
                byte[] body = ArrayUtils.slice(bArr2, FloatClamp.range(4, bArr2.length));
                this.value = new FutureState(bArr2[0], bArr2[1], bArr2[2], bArr2[3], ArrayUtils.toMutableList(body));
                continue;
            }
            byte[] bArr3 = ((DataChunk) obj).payload;
            ArrayList arrayList2 = futureState.data;
            // This chunk reaches or passes the expected total. Surplus bytes are cut off: with
            // totalLength 10, 7 bytes held and a 5-byte chunk, only 3 bytes are kept.
            if (arrayList2.size() + bArr3.length >= futureState.totalLength) {
                byte[] copyOf = Arrays.copyOf(bArr3, futureState.totalLength - arrayList2.size());
                byte[] combined = ArrayUtils.concat(ArrayUtils.concat(new byte[]{futureState.leadByte, futureState.tagByte}, ListUtils.toByteArray(arrayList2)), copyOf);
                // CRC-16 with reflected polynomial 0xA001
                int i = 0;
                // Reflected CRC-16 starting at 0, run over the lead and tag bytes, the bytes held
                // so far and the trimmed chunk, then masked to 16 bits.
                for (byte b : combined) {
                    i = (b & 255) ^ i;
                    for (int i2 = 0; i2 < 8; i2++) {
                        i = (i & 1) != 0 ? (i >> 1) ^ 40961 : i >> 1;
                    }
                }
                int i3 = i & 65535;
                // On a match the final bytes are added and the message is marked complete. On a
                // mismatch the trimmed bytes are not added and the state stays in progress.
                if (i3 == futureState.checksum) {
                    arrayList2.addAll(ArrayUtils.toList(copyOf));
                    futureState.complete = true;
                    ListUtils.toByteArray(arrayList2);
                } else {
                    LogHelper.log(6, Log2.format("appendData: crc16 fail ", i3, futureState.checksum, " != "), null);
                    LogHelper.log(6, MessageBuilder.build(bArr3.length, "appendData: data: ", arrayList2.size(), "  payload: ", " totalLen: ").append(futureState.totalLength).toString(), null);
                }
            } else {
                arrayList2.addAll(ArrayUtils.toList(bArr3));
                LogHelper.log(6, MessageBuilder.build(bArr3.length, "appendData: data: ", arrayList2.size(), "  payload: ", " totalLen: ").append(futureState.totalLength).toString(), null);
            }
            FutureState futureState2 = (FutureState) this.value;
            // A completed message is returned and value is cleared, so the next chunk starts a new
            // message.
            if (futureState2 != null && futureState2.complete) {
                bArr = ListUtils.toByteArray(futureState2.data);
                this.value = null;
            }
        }
        return bArr;
    }

    // Reads an EBML-style variable-length integer; the leading byte's first set bit gives the length.
    public long readVarint(MediaInput input) {
        // Uses the 8-byte scratch buffer from the kind 19 constructor; eight bytes are the most a
        // marker in the first byte can announce.
        ParsableBuffer buffer = (ParsableBuffer) this.value;
        byte[] data = buffer.data;
        int i = 0;
        input.readFully(data, 0, 1, false);
        int i2 = buffer.data[0] & 255;
        // A zero first byte has no marker bit. It returns Long.MIN_VALUE as a sentinel, and offset
        // is left unchanged.
        if (i2 == 0) {
            return Long.MIN_VALUE;
        }
        int i3 = 128;
        int i4 = 0;
        // Counts leading zero bits before the marker to get the number of extra bytes. For
        // example, 0x41 leaves i3 at 0x40 with i4 = 1.
        while ((i3 & i2) == 0) {
            i3 >>= 1;
            i4++;
        }
        // Clears the marker bit, so the first byte's remaining bits become the high-order value
        // bits.
        long i5 = i2 & (~i3);
        input.readFully(buffer.data, 1, i4, false);
        // Accumulates the extra bytes big-endian. For example, 0x41 0x02 gives (0x01 << 8) + 0x02
        // = 258.
        while (i < i4) {
            byte[] bytes = buffer.data;
            i++;
            i5 = (bytes[i] & 255) + (i5 << 8);
        }
        // offset keeps a running total of bytes consumed across reads. Here that is 2 for the
        // example.
        this.offset += i4 + 1;
        return i5;
    }

    public void recycleBuffer() {
        // Returns the char buffer to the shared pool only if the pooled total stays below
        // POOL_SIZE; otherwise the array is left to the garbage collector. The holder still refers
        // to the same array after this call.
        CharArrayPool pool = CharArrayPool.INSTANCE;
        char[] cArr = (char[]) this.value;
        pool.getClass();
        cArr.getClass();
        // The pool is shared, so its size counter and deque are updated under its lock.
        synchronized (pool) {
            int length = cArr.length;
            int i = pool.size;
            if (length + i < JsonPool.POOL_SIZE) {
                pool.size = i + cArr.length;
                pool.arrays.addLast(cArr);
            }
            Unit unit = Unit.INSTANCE;
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 11:
                // Kind 11: the text is the first offset characters of the buffer.
                return new String((char[]) this.value, 0, this.offset);
            case 21:
                // Kind 21: each brand int is split big-endian into four bytes and decoded as
                // US-ASCII, for the major brand in offset and for every compatible brand.
                ArrayList arrayList = new ArrayList(((IntList) this.value).size);
                int i = 0;
                while (true) {
                    int i2 = ((IntList) this.value).size;
                    if (!(i < i2)) {
                        int i3 = this.offset;
                        String tag = TimeUtils.TAG;
                        return "UnsupportedBrands{major=" + new String(new byte[]{(byte) (i3 >> 24), (byte) (i3 >> 16), (byte) (i3 >> 8), (byte) i3}, StandardCharsets.US_ASCII) + ", compatible=" + arrayList + "}";
                    }
                    // Guards against the list's size changing between the loop check and the read.
                    Checks.checkIndex(i, i2);
                    int i4 = ((IntList) this.value).values[i];
                    String tag2 = TimeUtils.TAG;
                    arrayList.add(new String(new byte[]{(byte) (i4 >> 24), (byte) (i4 >> 16), (byte) (i4 >> 8), (byte) i4}, StandardCharsets.US_ASCII));
                    i++;
                }
            default:
                return super.toString();
        }
    }

    public void addPairs(List list, List list2) {
        Object obj;
        // value maps a key, or null, to an insertion-ordered set of entries, and offset is the
        // scope stamped on every entry.
        Map map = (Map) this.value;
        int i = this.offset;
        // Null-checks the second list before any key is touched.
        list2.getClass();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            // Reuses the key's existing set or creates and stores a new one, so repeated calls add
            // to the same set.
            Object obj2 = map.get(str);
            if (obj2 != null) {
                obj = obj2;
            } else {
                LinkedHashSet linkedHashSet = new LinkedHashSet();
                map.put(str, linkedHashSet);
                obj = linkedHashSet;
            }
            Set set = (Set) obj;
            Iterator it2 = list2.iterator();
            while (it2.hasNext()) {
                set.add(new ScopedEntry(i, str, (String) it2.next()));
            }
            // Besides one entry per value, each key also gets an entry with a null value.
            set.add(new ScopedEntry(i, str, null));
        }
        // Under the null key, every value is recorded without a key. Duplicates collapse only as
        // far as ScopedEntry equality allows.
        Object obj3 = map.get(null);
        if (obj3 == null) {
            obj3 = new LinkedHashSet();
            map.put(null, obj3);
        }
        Set set2 = (Set) obj3;
        Iterator it3 = list2.iterator();
        while (it3.hasNext()) {
            set2.add(new ScopedEntry(i, null, (String) it3.next()));
        }
    }

    public void appendString(String str) {
        str.getClass();
        int length = str.length();
        // An empty string returns early, leaving the buffer and length untouched.
        if (length == 0) {
            return;
        }
        // Grows the buffer first so getChars can write at offset without going out of bounds.
        ensureCapacity(this.offset, length);
        char[] cArr = (char[]) this.value;
        int i = this.offset;
        str.getChars(0, str.length(), cArr, i);
        this.offset += length;
    }

    public String queryBillingOverride(FutureCompleter completer) {
        // value is the billing connection and offset the operation code sent to the override
        // service.
        BillingConnection billingConnection = (BillingConnection) this.value;
        int i = this.offset;
        try {
            if (billingConnection.overrideService == null) {
                // Throwing null raises a NullPointerException, which the catch below turns into
                // the error path when no override service is bound.
                throw null;
            }
            BillingOverrideService service = billingConnection.overrideService;
            String packageName = billingConnection.context.getPackageName();
            String str = "QUERY_PRODUCT_DETAILS_ASYNC";
            // Codes 2 to 6 map to specific operation names; any other code, including 0 and 1, is
            // sent as the product details query.
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i != 5) {
                            if (i == 6) {
                                str = "START_CONNECTION";
                            }
                        } else {
                            str = "IS_FEATURE_SUPPORTED";
                        }
                    } else {
                        str = "CONSUME_ASYNC";
                    }
                } else {
                    str = "ACKNOWLEDGE_PURCHASE";
                }
            } else {
                str = "LAUNCH_BILLING_FLOW";
            }
            // The binder callback completes the given completer when the service answers.
            OverrideCallback callback = new OverrideCallback(completer);
            BillingOverrideProxy proxy = (BillingOverrideProxy) service;
            Parcel parcel = proxy.obtainParcel();
            parcel.writeString(packageName);
            parcel.writeString(str);
            int marker = ParcelHelper.MARKER;
            parcel.writeStrongBinder(callback);
            try {
                // The parcel is recycled in finally, whether or not the transaction throws.
                proxy.remote.transact(1, parcel, null, 1);
            } finally {
                parcel.recycle();
            }
        } catch (Exception e) {
            // Any failure logs error 28 with a service error result and completes with 0, so the
            // caller is never left waiting.
            BillingErrorCode errorCode = BillingErrorCode.BILLING_OVERRIDE_SERVICE_CALL_EXCEPTION;
            billingConnection.logError(28, BillingResults.SERVICE_ERROR, errorCode);
            BillingLog.log("BillingClientTesting", "An error occurred while retrieving billing override.", e);
            completer.complete(0);
        }
        // Returned as a fixed label describing this call, whatever the outcome.
        return "billingOverrideService.getBillingOverride";
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Through erasure the cast to T is never checked at runtime, so the original throwable is
        // thrown as-is, checked or not.
        throw (T) thrown;
    }
}
