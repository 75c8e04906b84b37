/*
 * Exposes groups of named native methods on a bridge channel, one group per variant: album saving
 * (0), permissions (1), a recorder (2), tag listing (3) and player renders (4). The constructor
 * creates the channel with a fixed name and five handler objects; registerMethods pairs each
 * method name with one of those handlers and registers it on the channel, and unregisterMethods
 * removes the names again. For the album and render groups, unregistering also launches a cleanup
 * coroutine for this module on the IO dispatcher. The static helpers parse a permission argument
 * and fetch the permission manager for the handlers.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function2;

public final class NativeBridgeModule implements BridgeHandlerRegistry {
    /**
     * Only 0 to 4 line up between switches: the constructor sends 0 and any value besides 1 to 4
     * to the album setup, while registerMethods and unregisterMethods send any value besides 0 to
     * 3 to the render group.
     */
    public final int variant;
    public final BrowserIntentHolder channel;
    /**
     * Typed as Object because the stored kind changes with the variant, for example a lambda, a
     * map, an event flow, a logger or a lazy value.
     */
    public final Object primaryHandler;
    public final Object secondaryHandler;
    /**
     * The last three handlers are always suspend handlers, though registerMethods casts each to
     * the concrete class its variant's constructor created.
     */
    public final SuspendHandler tertiaryHandler;
    public final SuspendHandler quaternaryHandler;
    public final SuspendHandler quinaryHandler;

    /**
     * Reads the "permission" entry from an argument map and returns the PermissionType whose value
     * equals it. A null map or missing key logs a warning and gives null; a value matching no type
     * logs an error and gives null; a non-Integer entry fails the cast.
     */
    public static final PermissionType parsePermission(NativeBridgeModule nativeBridgeModule, Object obj) {
        Map map = (Map) obj;
        Integer num = (Integer) (map != null ? map.get("permission") : null);
        if (num != null) {
            int intValue = num.intValue();
            PermissionType.Companion.getClass();
            Iterator it = PermissionType.getEntries().iterator();
            Object next;
            // Look for the entry whose value matches the requested one
            do {
                // Linear scan in declaration order that stops at the first match, so if two types
                // shared a value the earlier one would win; running out of entries leaves next
                // null.
                EnumIterator enumIterator = (EnumIterator) it;
                if (!enumIterator.hasNext()) {
                    next = null;
                    break;
                }
                next = enumIterator.next();
            } while (((PermissionType) next).getValue() != intValue);
            PermissionType permissionType = (PermissionType) next;
            if (permissionType != null) {
                return permissionType;
            }
            // The error text embeds the unmatched number between the two fixed parts.
            ErrorReporter.logError(StringFormat.format(intValue, "Unknown permission value ", "."));
            return null;
        }
        ErrorReporter.logWarning("Missing permission parameter.");
        return null;
    }

    public static final TaggedHolder getPermissionManager(NativeBridgeModule nativeBridgeModule) {
        // Reading this static field causes SdkInitializer's class initialization on first use.
        SdkSettings sdkSettings = SdkInitializer.sdkSettings;
        // Returns the holder's current instance, or logs a warning and returns null while the
        // holder is still unset.
        TaggedHolder taggedHolder = PermissionManagerHolder.instance;
        if (taggedHolder != null) {
            return taggedHolder;
        }
        ErrorReporter.logWarning("The Permission Manager has not been initialized yet.");
        return null;
    }

    @Override // unnamed.BridgeHandlerRegistry
    public final void registerMethods() {
        Object obj = this.tertiaryHandler;
        Object obj2 = this.secondaryHandler;
        Object obj3 = this.quaternaryHandler;
        Object obj4 = this.quinaryHandler;
        BrowserIntentHolder browserIntentHolder = this.channel;
        Object obj5 = this.primaryHandler;
        switch (this.variant) {
            case 0:
                // Album group: byte-array save uses the quaternary handler, image save the
                // tertiary and video save the quinary; primary and secondary are not registered
                // here.
                Iterator it = MapFactory.of(new BridgeMethod("saveImageByteArrayToAlbum", (FileDownloadCoroutine) obj3), new BridgeMethod("saveImageToAlbum", (FileDownloadCoroutine) obj), new BridgeMethod("saveVideoToAlbum", (FileDownloadCoroutine) obj4)).entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    browserIntentHolder.registerNativeMethod((String) entry.getKey(), (Function2) entry.getValue());
                }
                return;
            case 1:
                // Permission group: grant uses primary, isPermissionGranted secondary,
                // getPermissionState tertiary, and the two settings openers quaternary and
                // quinary.
                Iterator it2 = MapFactory.of(new BridgeMethod("grantPermission", (PermissionStatusLambda) obj5), new BridgeMethod("isPermissionGranted", (PermissionStatusLambda) obj2), new BridgeMethod("getPermissionState", (PermissionStatusLambda) obj), new BridgeMethod("openAppSettings", (PermissionSettingsLambda) obj3), new BridgeMethod("openAppLocationSettings", (PermissionSettingsLambda) obj4)).entrySet().iterator();
                while (it2.hasNext()) {
                    Map.Entry entry2 = (Map.Entry) it2.next();
                    browserIntentHolder.registerNativeMethod((String) entry2.getKey(), (Function2) entry2.getValue());
                }
                return;
            case 2:
                // Recorder group registers only the last three handlers; primary and secondary
                // stay unregistered here.
                Iterator it3 = MapFactory.of(new BridgeMethod("listLocalRecords", (SdkTaskCoroutine) obj), new BridgeMethod("recordLullaby", (ConnectLambda) obj3), new BridgeMethod("interruptRecord", (InterruptRecordLambda) obj4)).entrySet().iterator();
                while (it3.hasNext()) {
                    Map.Entry entry3 = (Map.Entry) it3.next();
                    browserIntentHolder.registerNativeMethod((String) entry3.getKey(), (Function2) entry3.getValue());
                }
                return;
            case 3:
                // Tag group uses all five handlers, in the order primary, quaternary, quinary,
                // secondary, tertiary for the listed names.
                Iterator it4 = MapFactory.of(new BridgeMethod("listConfiguredTags", (ApiDispatchLambda) obj5), new BridgeMethod("listAllTagsWithLevel", (ApiDispatchLambda) obj3), new BridgeMethod("listAllFlatTagsWithLevel", (ApiDispatchLambda) obj4), new BridgeMethod("listSearchRecommendTags", (ApiDispatchLambda) obj2), new BridgeMethod("listRecommendTagsByDevice", (ApiDispatchLambda) obj)).entrySet().iterator();
                while (it4.hasNext()) {
                    Map.Entry entry4 = (Map.Entry) it4.next();
                    browserIntentHolder.registerNativeMethod((String) entry4.getKey(), (Function2) entry4.getValue());
                }
                return;
            default:
                // Render group: alloc uses tertiary, free quaternary and texture lookup quinary;
                // primary and secondary stay unregistered here.
                Iterator it5 = MapFactory.of(new BridgeMethod("allocRender", (TaskContinuation) obj), new BridgeMethod("freeRender", (ConnectLambda) obj3), new BridgeMethod("getTextureIdFromRender", (DebugCommandContinuation) obj4)).entrySet().iterator();
                while (it5.hasNext()) {
                    Map.Entry entry5 = (Map.Entry) it5.next();
                    browserIntentHolder.registerNativeMethod((String) entry5.getKey(), (Function2) entry5.getValue());
                }
                return;
        }
    }

    @Override // unnamed.BridgeHandlerRegistry
    public final void unregisterMethods() {
        // Unregisters the group's names from the channel; the album and render groups then also
        // hand a coroutine for this module to the launcher.
        EmptyCoroutineScope emptyCoroutineScope = EmptyCoroutineScope.INSTANCE;
        BrowserIntentHolder browserIntentHolder = this.channel;
        switch (this.variant) {
            case 0:
                Iterator it = ListFactory.of("saveImageByteArrayToAlbum", "saveImageToAlbum", "saveVideoToAlbum").iterator();
                while (it.hasNext()) {
                    browserIntentHolder.unregisterMethod((String) it.next());
                }
                // Launched with the IO dispatcher only after the album names are removed from the
                // channel.
                CoroutineLauncher.launch(emptyCoroutineScope, DispatcherHolder.IO, null, new AlbumSaveCoroutine(this, null, 24), 2);
                return;
            case 1:
                Iterator it2 = ListFactory.of("grantPermission", "isPermissionGranted", "getPermissionState", "openAppSettings").iterator();
                while (it2.hasNext()) {
                    browserIntentHolder.unregisterMethod((String) it2.next());
                }
                return;
            case 2:
                Iterator it3 = ListFactory.of("listLocalRecords", "recordLullaby", "interruptRecord").iterator();
                while (it3.hasNext()) {
                    browserIntentHolder.unregisterMethod((String) it3.next());
                }
                return;
            case 3:
                Iterator it4 = ListFactory.of("listConfiguredTags", "listAllTagsWithLevel", "listAllFlatTagsWithLevel", "listSearchRecommendTags", "listRecommendTagsByDevice").iterator();
                while (it4.hasNext()) {
                    browserIntentHolder.unregisterMethod((String) it4.next());
                }
                return;
            default:
                Iterator it5 = ListFactory.of("allocRender", "freeRender", "getTextureIdFromRender").iterator();
                while (it5.hasNext()) {
                    browserIntentHolder.unregisterMethod((String) it5.next());
                }
                // Launched with the IO dispatcher only after the render names are removed from the
                // channel.
                CoroutineLauncher.launch(emptyCoroutineScope, DispatcherHolder.IO, null, new RenderReleaseCoroutine(this, null, 8), 2);
                return;
        }
    }

    /**
     * Every branch creates the channel with its own fixed name and true, then five handler
     * objects; the lambdas and coroutines that receive this can reach the module's fields,
     * including the channel.
     */
    public NativeBridgeModule(int i) {
        this.variant = i;
        switch (i) {
            case 1:
                this.channel = new BrowserIntentHolder("nv_sdk_permission", true);
                this.primaryHandler = new PermissionStatusLambda(this, null, 1);
                this.secondaryHandler = new PermissionStatusLambda(this, null, 2);
                this.tertiaryHandler = new PermissionStatusLambda(this, null, 0);
                this.quaternaryHandler = new PermissionSettingsLambda(this, null, 1);
                this.quinaryHandler = new PermissionSettingsLambda(this, null, 0);
                return;
            case 2:
                this.channel = new BrowserIntentHolder("nv_sdk_lullaby_recorder", true);
                // Primary and secondary here are a plugin handler and a logger, kept as module
                // state rather than registered methods.
                this.primaryHandler = new MixedPluginHandler();
                this.secondaryHandler = LoggerFactory.create(2, "acmecam.prilevex.lullaby-recorder");
                this.tertiaryHandler = new SdkTaskCoroutine(2, null, 5);
                this.quaternaryHandler = new ConnectLambda(this, null, 5);
                this.quinaryHandler = new InterruptRecordLambda(this, null, 7);
                return;
            case 3:
                this.channel = new BrowserIntentHolder("nv_moments_tag_manager", true);
                // All five tag handlers are one lambda class told apart only by their last
                // constructor argument.
                this.primaryHandler = new ApiDispatchLambda(2, null, 11);
                this.secondaryHandler = new ApiDispatchLambda(2, null, 13);
                this.tertiaryHandler = new ApiDispatchLambda(2, null, 12);
                this.quaternaryHandler = new ApiDispatchLambda(2, null, 10);
                this.quinaryHandler = new ApiDispatchLambda(2, null, 9);
                return;
            case 4:
                this.channel = new BrowserIntentHolder("nv_sdk_player_renders_mgr", true);
                // Primary here is a mutable insertion-ordered map owned by the module, and
                // secondary a lazily created value.
                this.primaryHandler = new LinkedHashMap();
                this.secondaryHandler = LazyFactory.create(new LambdaSwitch(26));
                this.tertiaryHandler = new TaskContinuation(this, null);
                this.quaternaryHandler = new ConnectLambda(this, null, 7);
                this.quinaryHandler = new DebugCommandContinuation(2, null, 8);
                return;
            default:
                this.channel = new BrowserIntentHolder("nv_sdk_album", true);
                // Default branch, taken for variant 0 and any value besides 1 to 4, builds the
                // album channel, an event flow and three file-download coroutines.
                this.primaryHandler = new ConnectionEventFlow("nv_sdk_album_event");
                this.secondaryHandler = new NativeBridgeHandler(3);
                this.tertiaryHandler = new FileDownloadCoroutine(this, null, 1);
                this.quaternaryHandler = new FileDownloadCoroutine(this, null, 0);
                this.quinaryHandler = new FileDownloadCoroutine(this, null, 2);
                return;
        }
    }
}
