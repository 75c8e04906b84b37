/*
 * Exposes one of three groups of native methods over a bridge channel, chosen by mode. The
 * constructor builds the group's channel, event objects and twelve handlers. registerHandlers maps
 * method names to those handlers and registers each one on the bridge, and unregisterHandlers
 * removes the same names. The SDK-utils group also launches a background coroutine on removal.
 * Registration assumes the constructor has filled every field, and unregistering is expected after
 * registering.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function2;

public final class SdkBridgeRegistrar implements BridgeHandlerRegistry {
    /**
     * The constructor switch treats 1 as event collection, 2 as payment and any other value as
     * utils. The register and unregister switches treat 0 as utils, 1 as event collection and any
     * other value as payment, so the groups line up for 0, 1 and 2.
     */
    public final int mode;

    /**
     * Registered as collectEvent in event-collection mode only. In the other modes it holds the
     * TaggedLogger or LoggerFactory result.
     */
    public final Object eventSink;
    public final Object eventFlow;
    /**
     * The channel on which every method of the group is registered and removed.
     */
    public final BrowserIntentHolder bridge;
    /**
     * These fields are named for their event-collection roles. The payment and utils modes reuse
     * them for unrelated methods, so find each field's method name in registerHandlers.
     */
    public final LambdaBase collectionHandler;
    public final LambdaBase deleteHandler;
    public final LambdaBase publishHandler;
    public final LambdaBase listHandler;
    public final LambdaBase summaryHandler;
    public final LambdaBase communityListHandler;
    public final LambdaBase likeHandler;
    public final LambdaBase reportHandler;
    public final LambdaBase shareLinkHandler;
    public final LambdaBase shareFilesHandler;
    public final LambdaBase recapHandler;
    public final LambdaBase shareMomentsHandler;

    public SdkBridgeRegistrar(final int mode) {
        this.mode = mode;
        // Java requires each branch to assign all 15 final fields besides mode, and the return
        // ends the constructor after each group.
        switch (mode) {
            case 1:  // Event collection
                bridge = new BrowserIntentHolder(
                        "nv_sdk_event_collection_manager", true);

                eventFlow = LazyFactory.create(
                        new LambdaSwitch(23));

                eventSink = new EventCollectionLambda(this, null, 0);

                collectionHandler = new EventMediaLambda(this, null, 0);
                deleteHandler = new RequestLambda(2, null, 23);
                publishHandler = new RequestLambda(2, null, 24);
                listHandler = new QueryLambda(2, null, 2);
                summaryHandler = new EventCollectionLambda(this, null, 2);
                communityListHandler = new QueryLambda(2, null, 1);
                likeHandler = new QueryLambda(2, null, 0);
                reportHandler = new RequestLambda(2, null, 25);
                shareLinkHandler = new EventCollectionLambda(this, null, 1);
                shareFilesHandler = new EventCollectionLambda(this, null, 3);
                recapHandler = new SuspendTaskRunner2(2, null, 9);
                shareMomentsHandler = new EventMediaLambda(this, null, 1);
                return;

            case 2:  // Payment
                bridge = new BrowserIntentHolder(
                        "nv_payment_manager", true);

                eventFlow = new ConnectionEventFlow(
                        "nv_payment_manager_event");

                eventSink = new TaggedLogger(
                        "FKBPayment");

                // Method mapping: setup, canMakePayment, fetchProducts and so on in field order.
                // The PaymentLambda indexes do not follow that order; for example, reportHandler
                // with index 2 serves finishTransaction.
                collectionHandler = new BridgeSetupLambda(this, null, 8);
                deleteHandler = new PaymentLambda(this, null, 0);
                publishHandler = new PaymentLambda(this, null, 1);
                listHandler = new PaymentLambda(this, null, 3);
                summaryHandler = new PaymentLambda(this, null, 4);
                communityListHandler = new PaymentLambda(this, null, 5);
                likeHandler = new PaymentLambda(this, null, 7);
                reportHandler = new PaymentLambda(this, null, 2);
                shareLinkHandler = new PaymentLambda(this, null, 8);
                shareFilesHandler = new PaymentLambda(this, null, 6);
                recapHandler = new PaymentLambda(this, null, 9);
                shareMomentsHandler = new SuspendActionLambda(this, null, 17);
                return;

            default:  // SDK utils
                bridge = new BrowserIntentHolder(
                        "nv_sdk_utils", true);

                eventFlow = new ConnectionEventFlow(
                        "nv_sdk_utils_event");

                eventSink = LoggerFactory.create(
                        3, "example.prilevex.utils");

                // In this mode, shareLinkHandler serves checkNativeLibraryExists,
                // shareFilesHandler serves throwException, recapHandler serves
                // listExceptionDebugScenarios and shareMomentsHandler serves throwDebugException.
                collectionHandler = new SdkUtilsLambda(this, null, 0);
                deleteHandler = new SdkTaskCoroutine(2, null, 25);
                publishHandler = new SdkTaskCoroutine(2, null, 24);
                listHandler = new FileCommandLambda(this, null, 0);
                summaryHandler = new CacheCleanupJob(this, null, 0);
                communityListHandler = new FileCommandLambda(this, null, 1);
                likeHandler = new FileCommandLambda(this, null, 3);
                reportHandler = new FileCommandLambda(this, null, 4);
                shareLinkHandler = new DebugCommandContinuation(2, null, 10);
                shareFilesHandler = new DebugCommandContinuation(2, null, 12);
                recapHandler = new SdkTaskCoroutine(2, null, 27);
                shareMomentsHandler = new DebugCommandContinuation(2, null, 11);
        }
    }

    @Override
    public final void registerHandlers() {
        switch (mode) {
            case 0:  // SDK utils
                // Fourteen methods. The handlers for appendFilePath and moveAppTaskToBackground
                // are created on each registration rather than stored in fields.
                for (Map.Entry entry : (Set<Map.Entry>) MapBuilder.mapOf(new BridgeMethod[]{new BridgeMethod("getPlatformInfo", collectionHandler), new BridgeMethod("getNetvueHttpConfig", deleteHandler), new BridgeMethod("getDomainDiagnostics", publishHandler), new BridgeMethod("appendFilePath", new FileCommandLambda(this, null, 2)), new BridgeMethod("moveAppTaskToBackground", new SdkUtilsLambda(this, null, 1)), new BridgeMethod("downloadFile", listHandler), new BridgeMethod("clearCache", summaryHandler), new BridgeMethod("throwException", shareFilesHandler), new BridgeMethod("listExceptionDebugScenarios", recapHandler), new BridgeMethod("throwDebugException", shareMomentsHandler), new BridgeMethod("checkNativeLibraryExists", shareLinkHandler), new BridgeMethod("getUploadUrl", communityListHandler), new BridgeMethod("upload", likeHandler), new BridgeMethod("uploadWithResponse", reportHandler)}).entrySet()) {
                    // Each handler is cast to Function2, so every field stored here must implement
                    // it.
                    bridge.registerNativeMethod((String) entry.getKey(), (Function2) entry.getValue());
                }
                return;

            case 1:  // Event collection
                // Thirteen methods. This is the only group that registers eventSink.
                for (Map.Entry entry : (Set<Map.Entry>) MapBuilder.mapOf(new BridgeMethod[]{new BridgeMethod("collectEvent", eventSink), new BridgeMethod("getEventImageInfoList", collectionHandler), new BridgeMethod("deleteCollection", deleteHandler), new BridgeMethod("publishCollection", publishHandler), new BridgeMethod("listUserCollections", listHandler), new BridgeMethod("listUserCollectionsSummary", summaryHandler), new BridgeMethod("listCommunityCollections", communityListHandler), new BridgeMethod("likeCommunityCollection", likeHandler), new BridgeMethod("reportCommunityCollection", reportHandler), new BridgeMethod("generateShareLink", shareLinkHandler), new BridgeMethod("shareFilesToCommunity", shareFilesHandler), new BridgeMethod("recapLink", recapHandler), new BridgeMethod("shareMomentsToTv", shareMomentsHandler)}).entrySet()) {
                    bridge.registerNativeMethod((String) entry.getKey(), (Function2) entry.getValue());
                }
                return;

            default:  // Payment
                // Twelve methods, each using one of the twelve handler fields.
                for (Map.Entry entry : (Set<Map.Entry>) MapBuilder.mapOf(new BridgeMethod[]{new BridgeMethod("setup", collectionHandler), new BridgeMethod("canMakePayment", deleteHandler), new BridgeMethod("fetchProducts", publishHandler), new BridgeMethod("getAllTransactions", listHandler), new BridgeMethod("getCurrentTransactions", summaryHandler), new BridgeMethod("getUnfinishedTransactions", communityListHandler), new BridgeMethod("purchaseProduct", likeHandler), new BridgeMethod("finishTransaction", reportHandler), new BridgeMethod("restorePurchases", shareLinkHandler), new BridgeMethod("isSignedIn", shareFilesHandler), new BridgeMethod("showSignInPage", recapHandler), new BridgeMethod("showManagerSubscriptions", shareMomentsHandler)}).entrySet()) {
                    bridge.registerNativeMethod((String) entry.getKey(), (Function2) entry.getValue());
                }
        }
    }

    @Override
    public final void unregisterHandlers() {
        switch (mode) {
            case 0: {  // SDK utils
                // This list must name the same fourteen methods that registerHandlers adds, or a
                // method stays registered on the bridge.
                Iterator iterator = ListFactory.listOf(new String[]{"getPlatformInfo", "getNetvueHttpConfig", "getDomainDiagnostics", "appendFilePath", "moveAppTaskToBackground", "downloadFile", "clearCache", "throwException", "listExceptionDebugScenarios", "throwDebugException", "checkNativeLibraryExists", "getUploadUrl", "upload", "uploadWithResponse"}).iterator();
                while (iterator.hasNext()) {
                    bridge.unregisterMethod((String) iterator.next());
                }
                // Runs the remaining cleanup in a background coroutine.
                Dispatcher dispatcher = DispatcherHolder.background;
                CoroutineLauncher.launch(EmptyCoroutineScope.INSTANCE, dispatcher, null, new SdkUtilsLambda(this, null, 2), 2);
                return;
            }

            case 1: {  // Event collection
                // Same thirteen names as the event-collection registration.
                Iterator iterator = ListFactory.listOf(new String[]{"collectEvent", "getEventImageInfoList", "deleteCollection", "publishCollection", "listUserCollections", "listUserCollectionsSummary", "listCommunityCollections", "likeCommunityCollection", "reportCommunityCollection", "generateShareLink", "shareFilesToCommunity", "recapLink", "shareMomentsToTv"}).iterator();
                while (iterator.hasNext()) {
                    bridge.unregisterMethod((String) iterator.next());
                }
                return;
            }

            default: {  // Payment
                // Same twelve names as the payment registration.
                Iterator iterator = ListFactory.listOf(new String[]{"setup", "canMakePayment", "fetchProducts", "getAllTransactions", "getCurrentTransactions", "getUnfinishedTransactions", "purchaseProduct", "finishTransaction", "restorePurchases", "isSignedIn", "showSignInPage", "showManagerSubscriptions"}).iterator();
                while (iterator.hasNext()) {
                    bridge.unregisterMethod((String) iterator.next());
                }
            }
        }
    }
}
