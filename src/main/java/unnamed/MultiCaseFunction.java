/*
 * A zero-argument function reference whose behaviour depends on caseIndex. Cases 0 to 2 test the
 * current thread, either by name prefix or by whether it is off the main looper. Case 3 builds,
 * sorts and binds the stream sources a PlayerController should try, based on device platform,
 * capabilities and stream configuration, and falls back to an empty result when building fails.
 * Case 4 reads a ValueOwner's value. Any other index returns a time reading from the component's
 * clock or the system clock.
 */
package unnamed;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MultiCaseFunction extends FunctionReference2 implements qn5 {
    /**
     * Set once from branch; the other constructor arguments go unchanged to FunctionReference2.
     */
    public final int caseIndex;

    public MultiCaseFunction(int arity, Object receiver, Class owner, String name, String signature, int flags, int branch) {
        super(arity, receiver, owner, name, signature, flags);
        this.caseIndex = branch;
    }

    @Override
    public final Object invoke() {
        int branch = this.caseIndex;
        switch (branch) {
            case 0: {
                String name = Thread.currentThread().getName();
                // True when the thread name begins with the background-thread prefix; case 1 does
                // the same for the blocking-thread prefix.
                return StringMatching.startsWith(name, "Firebase Background Thread #", false);
            }
            case 1: {
                String name = Thread.currentThread().getName();
                return StringMatching.startsWith(name, "Firebase Blocking Thread #", false);
            }
            case 2:
                // True on any thread other than the main looper's.
                return !Looper.getMainLooper().isCurrentThread();
            case 3: {
                // The cast and the field reads before the try run outside it, so a receiver of the
                // wrong type throws instead of producing the empty result.
                PlayerController controller = (PlayerController) receiver;
                Logger logger = Logger.DEFAULT;
                StreamConfig config = controller.streamConfig;
                DeviceInfo device = controller.device;
                try {
                    ListBuilder sources = ListFactory.newBuilder();
                    ValueHolder capabilityState = device.capabilityState;
                    // Only this read gets the all-false default. The three capability reads in the
                    // two-generation branch read capabilityState.value again and turn a null state
                    // into null flags.
                    DeviceCapabilities capabilities = (DeviceCapabilities) capabilityState.value;
                    if (capabilities == null) {
                        // defaults while the device has not reported its capabilities
                        capabilities = new DeviceCapabilities(false, false, false, false, false, false, false, false, false, false, false,
                                false, false, false, false, false, false, false, false, false, false, false,
                                false, false, false, false, false, false, false, false, false, false, false,
                                false, false, false, false, false, false, false, false, false, false, false,
                                false, false, false, false, false, false, false, false, false, false, false,
                                false, false, false, false, false, false, false, false, false, false, false,
                                false, false, false, false, false, false, false, false, false, false, false,
                                false, false, false, false, false, false, false, false, false, false, false,
                                false, false, false, false, false, -1, -1, 1073741823);
                    }
                    // battery comes from the possibly defaulted capabilities, so it is false while
                    // capabilities are unreported, which leaves P2P allowed.
                    boolean battery = capabilities.battery;
                    ProtocolInfo protocolInfo = ProtocolResolver.resolve(capabilities);
                    ProtocolAttempt attempt = protocolInfo.toAttempt();
                    DevicePlatform platform = device.platform;
                    Logger.info(logger, controller.logTag() + " platform:" + platform.name() + ", battery:" + battery
                            + ", protocol:" + protocolInfo.protocol.name(), null, 6);
                    // Only two platform groups are handled. Any other platform throws
                    // IllegalArgumentException, which the catch below turns into a log line and
                    // the empty result.
                    switch (platform) {
                        case Netvue4thGen:
                        case Netvue5thGen: {
                            String productCode = device.productCode;
                            DeviceCapabilities dualState = (DeviceCapabilities) capabilityState.value;
                            Boolean dual = dualState != null ? dualState.dual : null;
                            DeviceCapabilities rtcState = (DeviceCapabilities) capabilityState.value;
                            Boolean supportRtc = rtcState != null ? rtcState.supportRtc : null;
                            DeviceCapabilities rtsaState = (DeviceCapabilities) capabilityState.value;
                            Boolean supportRtsa = rtsaState != null ? rtsaState.supportRtsa : null;
                            // useRtc needs supportRtc to be exactly TRUE, so null or FALSE
                            // disables it. The product code and dual flag must also pass
                            // config.supportsRtc.
                            boolean useRtc = Equality.equal(supportRtc, Boolean.TRUE) && config.supportsRtc(productCode, dual);
                            // Relay and P2P are switched off only by an explicit FALSE in config;
                            // a null setting counts as enabled.
                            boolean relayDisabled = Equality.equal(config.relayEnabled, Boolean.FALSE);
                            boolean relay = !relayDisabled;
                            boolean p2pDisabled = Equality.equal(config.p2pEnabled, Boolean.FALSE);
                            boolean fifthGen = platform == DevicePlatform.Netvue5thGen;
                            // The fifth generation always uses V2 with a V2 fallback, replacing
                            // the resolver's choice, so no V1 P2P or relay source is ever added
                            // for it.
                            if (fifthGen) {
                                ProtocolVersion v2 = ProtocolVersion.V2;
                                attempt = new ProtocolAttempt(v2, v2, null, null);
                            }
                            ProtocolVersion fallbackVersion = attempt.fallbackVersion;
                            ProtocolVersion version = attempt.version;
                            // P2P sources are skipped for the fifth generation, for battery
                            // devices and when config disables P2P.
                            boolean p2p = !fifthGen && !battery && !p2pDisabled;
                            Logger.info(logger, controller.logTag() + " supportRtc:" + supportRtc + ", supportRtsa:" + supportRtsa
                                    + ", enableRtc:" + config.enableRtc + ", productCode:" + productCode + ", dual:" + dual
                                    + ", forSingleLens:" + config.forSingleLens + ", agoraProductCodes:" + config.agoraProductCodes
                                    + ", relay:" + relay + ", p2p:" + p2p + ", attempt:" + attempt.describe(), null, 6);
                            // An RTC source is added when RTC is usable or the device is fifth
                            // generation, provided at least one of the three AgoraSupport flags is
                            // set.
                            if ((useRtc || fifthGen) && (AgoraSupport.primary || (AgoraSupport.secondary || AgoraSupport.fallback))) {
                                sources.add(new AgoraRtcSource(device, controller.environment, 0, controller.streamConfig,
                                        controller.createLogger("AgoraRtc"), new PlayerCallback(controller, 1)));
                            }
                            if (p2p) {
                                List list;
                                // V2 gives a V2 P2P source, followed by a V1 source when
                                // fallbackVersion is V1. V1 gives only the V1 source. Any other
                                // version throws NoBranchMatchedError, which ends in the catch.
                                switch (version) {
                                    case V2: {
                                        ListBuilder p2pSources = ListFactory.newBuilder();
                                        p2pSources.add(P2pV2Sources.create(device, controller.environment, controller.streamConfig,
                                                controller, controller.createLogger("P2PV2"), controller.sessionScope));
                                        if (fallbackVersion == ProtocolVersion.V1) {
                                            p2pSources.add(new P2pSource(device, controller.environment, controller.streamConfig,
                                                    controller, controller.createLogger("P2P")));
                                        }
                                        list = ListFactory.build(p2pSources);
                                        break;
                                    }
                                    case V1:
                                        list = ListFactory.of(new P2pSource(device, controller.environment, controller.streamConfig,
                                                controller, controller.createLogger("P2P")));
                                        break;
                                    default:
                                        throw new NoBranchMatchedError(12);
                                }
                                sources.addAll(list);
                            }
                            // Relay mirrors the P2P version choice but depends only on
                            // relayDisabled, so battery and fifth-generation devices still get
                            // relay sources.
                            if (!relayDisabled) {
                                List list;
                                switch (version) {
                                    case V2: {
                                        ListBuilder relaySources = ListFactory.newBuilder();
                                        relaySources.add(RelayV2Sources.create(device, controller.environment, controller.streamConfig,
                                                controller, controller.createLogger("NVRelayV2"), controller.sessionScope));
                                        if (fallbackVersion == ProtocolVersion.V1) {
                                            relaySources.add(new RelaySource(device, controller.environment, 0, controller.streamConfig,
                                                    controller, controller.createLogger("NVRelay")));
                                        }
                                        list = ListFactory.build(relaySources);
                                        break;
                                    }
                                    case V1:
                                        list = ListFactory.of(new RelaySource(device, controller.environment, 0, controller.streamConfig,
                                                controller, controller.createLogger("NVRelay")));
                                        break;
                                    default:
                                        throw new NoBranchMatchedError(12);
                                }
                                sources.addAll(list);
                            }
                            // Example: a fourth-generation device without battery, with supportRtc
                            // TRUE, supportsRtc true, an AgoraSupport flag set, null relay and P2P
                            // settings, and attempt V2 with fallback V1. It collects RTC, P2P V2,
                            // P2P V1, relay V2 and relay V1, in that order before sorting.
                            break;
                        }
                        case A4x: {
                            String deviceId = IdentifierFormat.toText(device.identifier);
                            // runBlocking holds the calling thread until BlockingIntTask produces
                            // its number, which is passed to A4xWebRtcSource.
                            int intValue = ((Number) Coroutines.runBlocking(NoContext.INSTANCE,
                                    new BlockingIntTask(controller, null, 0))).intValue();
                            PlayerEnvironment environment = controller.environment;
                            SessionStore sessionStore = controller.sessionStore;
                            AccountInfo account = (AccountInfo) device.accountHolder.value;
                            ServerInfo server;
                            String address;
                            // address stays null when no account or server is known; the source is
                            // still created.
                            if (account != null && (server = account.server) != null) {
                                address = server.address;
                            } else {
                                address = null;
                            }
                            sources.add(new A4xWebRtcSource(deviceId, intValue, environment, sessionStore, address, device.label,
                                    controller.streamConfig, controller.createLogger("A4xWebRtc")));
                            break;
                        }
                        default:
                            throw new IllegalArgumentException("Devices of " + platform.name() + " platform are not supported.");
                    }
                    // Insertion order is only a starting point; the final order comes from sorting
                    // with IndexedComparator.
                    List list = CollectionUtil.sortedWith(ListFactory.build(sources), new IndexedComparator(25));
                    Iterator iterator = list.iterator();
                    // Every source is bound to the controller after sorting and before the list is
                    // returned.
                    while (iterator.hasNext()) {
                        ((StreamSource) iterator.next()).bind(controller);
                    }
                    // Returns a fresh ArrayList copy of the sorted list.
                    return new ArrayList<>(list);
                } catch (Throwable e) {
                    // Any Throwable from building, sorting or binding is logged with the
                    // controller's tag and replaced by EmptyItems.INSTANCE.
                    Logger.log(6, null, StringJoin.join(controller.logTag(), " Build source list failed: ", ErrorFormat.describe(e)), null);
                    return EmptyItems.INSTANCE;
                }
            }
            case 4:
                return ((ValueOwner) receiver).value;
            default: {
                ClockedComponent component = (ClockedComponent) receiver;
                ClockHost clockHost = component.clockHost;
                TimeSource timeSource;
                long now;
                // Falls back to System.currentTimeMillis when the component has no clock host or
                // the host has no time source.
                if (clockHost != null && (timeSource = clockHost.timeSource) != null) {
                    now = timeSource.now();
                } else {
                    now = System.currentTimeMillis();
                }
                return now;
            }
        }
    }
}
