/*
 * Each instance plays one of several unrelated roles, chosen by the `kind` fixed at construction,
 * and keeps the object that role works on in `delegate`. Each interface method casts `delegate` to
 * the type its role expects, so calling a method meant for another kind fails with
 * ClassCastException. The roles shown include Flutter method-channel handlers for localized
 * strings, mouse cursors and content sensitivity, a per-thread map store, CountDownLatch
 * signalling, MediaCodec input queuing, camera stream configuration queries, and recorder encoding
 * callbacks. Others are a chat socket listener, billing connection callbacks and a free-storage
 * lookup. Some constructors pick the kind themselves, while the (Object, int) constructor trusts
 * the caller to pair a kind with a matching delegate.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.util.Log;
import android.util.Size;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.Result;
import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelHandlerHost implements fw, xw7, xo5, x59, r59, m59, t35, s35, cy, f81, kd8, ye8, yo5, zz7 {

    /**
     * Fallback message-info factory, used by the default branch of the int constructor when the
     * reflective lookup throws.
     */
    public static final aq5 FACTORY_HOLDER;
    public static final ree EMPTY_SENTINEL;

    /**
     * Role selector, set once by a constructor. onMethodCall branches on 16 and 18, a() on 5 and
     * 7, g() on 5, get() on 10 and t() on 17, and every other value takes each method's default
     * path.
     */
    public final int kind;
    /**
     * Role-specific target. Its runtime type must match what the methods for this kind cast it to.
     * Kind 28 and the keyboard-channel constructor leave it null.
     */
    public Object delegate;

    static {
        FACTORY_HOLDER = new aq5(1);
        EMPTY_SENTINEL = new ree();
    }

    /**
     * Handles incoming platform-channel calls. Kind 16 serves localized strings, kind 18 sets the
     * system cursor, and every other kind falls through to the content-sensitivity handler below.
     * In every branch, a null handler means the call gets no reply at all.
     */
    @Override
    public void onMethodCall(dd8 call, ld8 result) {
        switch (this.kind) {
            case 16: {
                av5 adapter = (av5) this.delegate;
                if ((wx7) adapter.w != null) {
                    String method = call.a;
                    // Dereferences the method name so that a null name throws here, before the
                    // comparison.
                    method.getClass();
                    if (!method.equals("Localization.getStringResource")) {
                        ((jd8) result).notImplemented();
                    } else {
                        // The arguments must be a JSON object. A missing "key" makes getString
                        // throw JSONException, which becomes an error reply with code "error".
                        JSONObject args = (JSONObject) call.b;
                        try {
                            String key = args.getString("key");
                            String locale = null;
                            // "locale" is optional, and the lookup receives null when it is
                            // absent.
                            if (args.has("locale")) {
                                locale = args.getString("locale");
                            }

                            String value = ((wx7) adapter.w).n(key, locale);
                            ((jd8) result).success(value);
                        } catch (JSONException e) {
                            String errorMessage = e.getMessage();
                            ((jd8) result).error("error", errorMessage, null);
                        }
                    }
                }
                return;
            }
            case 18: {
                wx7 holder = (wx7) this.delegate;
                if ((gf0) holder.g != null) {
                    String method = call.a;

                    try {
                        // Any method other than "activateSystemCursor" returns without sending
                        // success, error or notImplemented.
                        if (method.hashCode() != -1307105544 || !method.equals("activateSystemCursor")) {
                            return;
                        }

                        // The arguments are read as a HashMap. The cursor kind is null when "kind"
                        // is absent and is passed on unchanged.
                        String kind = (String) ((HashMap) call.b).get("kind");

                        // The inner try labels failures of the cursor call itself, while the outer
                        // one catches everything else, such as a failed cast of the arguments, as
                        // "Unhandled error".
                        try {
                            ((gf0) holder.g).w(kind);
                        } catch (Exception e) {
                            String errorMessage = e.getMessage();
                            ((jd8) result).error("error", "Error when setting cursors: " + errorMessage, null);
                            return;
                        }

                        ((jd8) result).success(true);
                    } catch (Exception e) {
                        String errorMessage = e.getMessage();
                        ((jd8) result).error("error", "Unhandled error: " + errorMessage, null);
                    }
                }

                return;
            }
        }

        // Every kind other than 16 and 18 reaches this point, so for those kinds the delegate must
        // be a wx7 whose g field holds a pja.
        wx7 holder = (wx7) this.delegate;
        if ((pja) holder.g != null) {
            String method = call.a;
            method.getClass();
            switch (method) {
                case "SensitiveContent.getContentSensitivity" -> {
                    try {
                        int sensitivity = ((pja) holder.g).a();
                        // Converts the handler's value to a channel index. 0, 1 and 2 pass
                        // through, and any other value, for example 7, is sent as 3.
                        Integer index = switch (sensitivity) {
                            case 0 -> 0;
                            case 1 -> 1;
                            case 2 -> 2;
                            default -> 3;
                        };
                        ((jd8) result).success(index);
                    } catch (IllegalStateException | IllegalArgumentException e) {
                        ((jd8) result).error("error", e.getMessage(), null);
                    }
                }

                case "SensitiveContent.setContentSensitivity" -> {
                    // The index is unboxed before the try, so a null or non-Integer argument
                    // throws outside the catch below instead of becoming an error reply.
                    int index = (Integer) call.b;

                    try {
                        pja handler = (pja) holder.g;
                        int sensitivity = 2;
                        switch (index) {
                            case 0 -> sensitivity = 0;
                            case 1 -> sensitivity = 1;
                            case 2 -> sensitivity = 2;
                            default -> {
                                // An unknown index, for example 5, is reported through
                                // failArgument with a message that embeds the index. The fallback
                                // to 0 only takes effect if that call returns.
                                ErrorReporter.failArgument(StringFormat.format(index, "contentSensitivityIndex ", " not known to the SensitiveContentChannel."));
                                sensitivity = 0;
                            }
                        }

                        // The handler is updated before success(null) is sent. An
                        // IllegalStateException or IllegalArgumentException from it becomes an
                        // error reply instead.
                        handler.b(sensitivity);
                        ((jd8) result).success(null);
                    } catch (IllegalStateException | IllegalArgumentException e) {
                        ((jd8) result).error("error", e.getMessage(), null);
                    }
                }

                // The getClass call only dereferences the handler. Support depends solely on the
                // OS level: API 35 and above answer true, anything lower answers false.
                case "SensitiveContent.isSupported" -> {
                    ((pja) holder.g).getClass();
                    boolean supported;
                    if (Build.VERSION.SDK_INT < 35) {
                        supported = false;
                    } else {
                        supported = true;
                    }
                    ((jd8) result).success(supported);
                }

                // Unrecognised method names are answered with notImplemented.
                default -> ((jd8) result).notImplemented();
            }

        }
    }

    /**
     * Kind 8 keeps the account manager's map itself as the delegate.
     */
    public ChannelHandlerHost(AccountManager accountManager){
        this.kind = 8;
        this.delegate = (HashMap) accountManager.map;
    }

    /**
     * Kinds 4, 6 and 7 get a MapThreadLocal, a Bundle and a one-count latch, kind 28 leaves the
     * delegate null, and every other kind gets a composite message-info factory.
     */
    public ChannelHandlerHost(int kind) {
        this.kind = kind;
        switch (this.kind) {
            case 4: {
                new ThreadLocal<>();
                this.delegate = new MapThreadLocal();
                return;
            }
            case 6: {
                Bundle bundle = new Bundle();
                this.delegate = bundle;
                return;
            }
            case 7: {
                // Count of one, so the first call to a(), onFailure or k() releases any waiter.
                this.delegate = new CountDownLatch(1);
                return;
            }
            case 28: {
                // Empty case
                return;
            }
            // The composite lists aq5.b first and then the descriptor-based factory, or
            // FACTORY_HOLDER when that factory cannot be obtained.
            default: {
                ft9 c = ft9.c;
                ha8 messageInfoFactory;
                try {
                    // Looks up the factory's static getInstance by reflection. Any exception, such
                    // as the class being absent, falls back to FACTORY_HOLDER, so this lookup
                    // never makes construction fail.
                    Class<?> descriptorMessageInfoFactoryClass = Class.forName("com.google.crypto.tink.shaded.protobuf.DescriptorMessageInfoFactory");
                    Method getInstanceMethod = descriptorMessageInfoFactoryClass.getDeclaredMethod("getInstance");
                    messageInfoFactory = (ha8) getInstanceMethod.invoke(null);
                } catch (Exception e) {
                    messageInfoFactory = FACTORY_HOLDER;
                }
                ha8[] factories = new ha8[]{aq5.b, messageInfoFactory};
                tx7 compositeFactory = new tx7();
                compositeFactory.a = factories;
                Charset charset = jl6.a;

                this.delegate = compositeFactory;
                return;
            }
        }
    }

    /**
     * Kind 21 serves u(). The getClass call rejects a null platform at construction time rather
     * than at first use.
     */
    public ChannelHandlerHost(PaymentPlatform platform) {
        this.kind = 21;
        platform.getClass();
        this.delegate = platform;
    }

    /**
     * Kind 19 creates the "flutter/navigation" channel with codec kk6.A, keeps it as the delegate,
     * and then registers an ic8 handler on it.
     */
    public ChannelHandlerHost(i23 messenger) {
        this.kind = 19;
        ic8 handler = new ic8(13);
        md8 channel = new md8(messenger, "flutter/navigation", kk6.A, null);
        this.delegate = channel;
        channel.b(handler);
    }

    /**
     * Kind 14 wraps a kl0 helper that s() forwards to. This overload passes a null string.
     */
    public ChannelHandlerHost(Context context) {
        this.kind = 14;
        kl0 helper = new kl0(context, null);
        this.delegate = helper;
    }

    public ChannelHandlerHost(Context context, String string) {
        this.kind = 14;
        kl0 helper = new kl0(context, string);
        this.delegate = helper;
    }

    /**
     * Writes a logging-failure line to stderr. record.b is divided by 1,000,000 to get epoch
     * milliseconds, so 5,000,000,000 becomes 5,000 ms. The line is formatted as a timestamp with
     * milliseconds and zone offset, then the site details, then the message. Without a site
     * (record.d null), failState is called and nothing is printed.
     */
    public static void v(String message, qee record) {
        StringBuilder builder = new StringBuilder();
        Date d = new Date(record.b / 1000000L);
        // A new SimpleDateFormat is built per call, because instances of that class are not
        // thread-safe and this static method keeps no shared one.
        builder.append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(d));
        builder.append(": logging error [");
        bfe site = record.d;
        if (site != null) {
            // Appends the site details into the same builder before the closing bracket and the
            // message.
            nyc.d(1, site, builder);
            builder.append("]: ").append(message);
            PrintStream err = System.err;
            err.println(builder);
            // Flushes so the line reaches stderr immediately.
            err.flush();
        } else {
            ErrorReporter.failState("cannot request log site information prior to postProcess()");
        }

    }

    /**
     * Kind 15 registers an o06 handler bound to this instance on the "flutter/keyboard" channel.
     * Neither the channel nor a delegate is stored.
     */
    public ChannelHandlerHost(s81 messenger) {
        this.kind = 15;
        o06 handler = new o06(this);
        new md8(messenger, "flutter/keyboard", uza.g, null).b(handler);
    }

    /**
     * Kind 20 serves n(), and getClass rejects a null options object at construction.
     */
    public ChannelHandlerHost(z65 outputOptions) {
        this.kind = 20;
        outputOptions.getClass();
        this.delegate = outputOptions;
    }

    /**
     * Generic constructor. The caller must choose a delegate whose type matches what this kind's
     * methods cast to.
     */
    public ChannelHandlerHost(Object delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Reports a failed transaction for the delegate's payment platform. When no bridge registrar
     * is set, nothing is logged or sent. Otherwise the error is logged, a ProductSpec (1, platform
     * code, transaction, message) is serialized to JSON, and a coroutine is launched to deliver it
     * to the registrar.
     */
    public void u(String message, TransactionInfo transaction) {
        LinkedHashMap entries = GlobalSetup.entries;
        PaymentPlatform platform = (PaymentPlatform) this.delegate;
        platform.getClass();
        BridgeRegistrar registrar = GlobalSetup.registrar;
        if (registrar != null) {
            TaggedLogger logger = (TaggedLogger) registrar.eventSink;
            StringBuilder text = CaptureSessionUtils.newBuilder("onTransactionsError: ", platform.name(), ", error=", message, ", transaction=");
            TaggedLogger.logInfo(logger, text.append(transaction).toString());

            String content;
            try {
                z67 json = JsonFormatHolder.eventJson;
                ProductSpec productSpec = new ProductSpec(1, platform.getCode(), transaction, message);
                json.getClass();

                // Serialization and the coroutine launch share one try, so a failure in either is
                // logged at ERROR instead of propagating.
                content = json.d((xa7) ProductSpec.Companion.serializer(), productSpec);
                tx5 scope = tx5.g;
                ib3 dispatcher = i74.a;
                nud.d(scope, nx7.a.z, null, new EventCoroutine(registrar, content, null, 0), 2);
            } catch (Throwable e) {
                String msg = CaptureSessionUtils.concat("onTransactionsError: send event failed: ", e.getMessage());
                // The variable reused here now holds the logger's tag, which is used as the log
                // tag.
                content = logger.tag;
                LogHelper.VERBOSE_INSTANCE.log(LogLevel2.ERROR, content, null, msg);
            }
        }

    }

    /**
     * Clears and then removes the current thread's map. It does nothing when this thread has no
     * map.
     */
    @Override
    public void clear() {
        MapThreadLocal initializer = (MapThreadLocal) this.delegate;
        Map<Object, Object> map = (Map<Object, Object>) initializer.get();
        if (map != null) {
            map.clear();
            initializer.remove();
        }
    }

    /**
     * Delivers an activity result to the fragment that launched it. Records are taken with
     * pollLast, so the most recently added pending launch is matched first. The record's who
     * string finds the fragment, and its request code is passed along with the result's code and
     * data.
     */
    @Override
    public void h(Object o) {
        ay result = (ay) o;
        xl5 manager = (xl5) this.delegate;
        tl5 record = (tl5) manager.E.pollLast();
        // With no pending record the result is dropped with a warning.
        if (record == null) {
            Log.w("FragmentManager", "No Activities were started for result for " + this);
            return;
        }

        String who = record.g;
        int requestCode = record.w;
        bl5 fragment = manager.c.n(who);
        if (fragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
        } else {
            fragment.onActivityResult(requestCode, result.g, result.w);
        }

    }

    /**
     * Success callback. Kind 5 completes the input surface through baa.b, kind 7 releases the
     * latch, and any other kind treats the delegate as a recorder and ends it with the recorder's
     * stored V and W values.
     */
    @Override
    public void a(Object o) {
        switch (this.kind) {
            case 5 -> {
                Void value = (Void) o;
                baa.b(null, (ea5)this.delegate);
            }
            case 7 -> {
                ((CountDownLatch)this.delegate).countDown();
            }
            default -> {
                List encodingSurfaces = (List)o;
                myc.a("Recorder", "Encodings end successfully.");
                c1a recorder = (c1a)this.delegate;
                recorder.k(recorder.V, recorder.W);
            }
        }

    }

    /**
     * Failure callback. Kind 5 passes the error to baa.a. Any other kind requires an in-progress
     * recording and, unless its Q flag is set, ends the recorder with an error code.
     */
    @Override
    public void g(Throwable throwable) {
        switch (this.kind) {
            case 5 -> {
                ea5 inputSurface = (ea5) this.delegate;
                baa.a(inputSurface, throwable);
            }
            default -> {
                c1a recorder = (c1a) this.delegate;
                boolean hasRecording;
                if (recorder.r != null) {
                    hasRecording = true;
                } else {
                    hasRecording = false;
                }

                String failureMessage = "In-progress recording shouldn't be null";
                // Checks, through zyd.g with the given message, that a recording is in progress
                // before r is dereferenced below.
                zyd.g(failureMessage, hasRecording);
                if (!recorder.r.Q) {
                    myc.a("Recorder", "Encodings end with error: " + throwable);
                    byte errorCode;
                    // The code depends only on D: null gives 8, and any value gives 6.
                    if (recorder.D == null) {
                        errorCode = 8;
                    } else {
                        errorCode = 6;
                    }

                    recorder.k(errorCode, throwable);
                }
            }
        }

    }

    /**
     * Releases the latch, the same as a() does for kind 7 and as k() does.
     */
    @Override
    public void onFailure(Exception exception) {
        ((CountDownLatch)this.delegate).countDown();
    }

    @Override
    public void setParameters(Bundle parameters) {
        ((MediaCodec) this.delegate).setParameters(parameters);
    }

    /**
     * Kind 10 returns the package name of the provided Context and passes a null name to
     * ErrorReporter2.fail. Every other kind reads the CommunityClient's state and returns vna.a of
     * it.
     */
    @Override
    public Object get() {
        switch (this.kind) {
            case 10:
                Context context = (Context) ((tt9) this.delegate).get();
                String packageName = context.getPackageName();
                if (packageName == null) {
                    ErrorReporter2.fail("Cannot return null from a non-@Nullable @Provides method");
                    packageName = null;
                }
                return packageName;
            default:
                s95 state = (s95) ((CommunityClient)this.delegate).state;
                state.getClass();
                vna helper = vna.a;
                return vna.a(state);
        }
    }

    /**
     * Socket state listener. Events from any socket other than the client's current one are
     * ignored.
     */
    @Override
    public void e(dw socket, ew oldState, ew newState) {
        oldState.getClass();
        newState.getClass();
        ChatClient delegate = (ChatClient) this.delegate;
        on4 dispatcher = delegate.dispatcher;
        if (socket == delegate.socket) {
            // The ordinals are those of the new state's enum. 0, 3 and 4 are ignored, and any
            // ordinal outside 0 to 5 goes to hj6.f().
            switch (newState.ordinal()) {
                case 3:
                case 4:
                case 0:
                    break;
                case 1:
                    delegate.setState(ClientState.Connecting);
                    break;
                case 2:
                    delegate.setState(ClientState.Connected);
                    // A successful connection resets the retry counter and starts an
                    // AutoMessageJob (variant 1) on the client's dispatcher.
                    delegate.reconnectAttempts = 0;
                    nud.d(tx5.g, dispatcher, null, new AutoMessageJob(delegate, null, 1), 2);
                    break;
                case 5:
                    // This method only resets reconnectAttempts and never raises it. With 3
                    // attempts a reconnect is still tried, and with 4 the client moves to Error.
                    if (delegate.reconnectAttempts <= 3) {
                        qz6 job = delegate.clientJob;
                        if (job != null) {
                            // Any earlier client job is cancelled before a new reconnect job
                            // replaces it in clientJob.
                            job.b(null);
                        }
                        tx5 coroutineScope = tx5.g;
                        delegate.clientJob = nud.d(coroutineScope, dispatcher, null, new AutoMessageJob(delegate, null, 0), 2);
                    } else {
                        delegate.setState(ClientState.Error);
                    }
                    break;
                default:
                    hj6.f();
            }
        }
    }

    /**
     * Incoming socket message router. "ATTACHMENT", "EVENT" and "MESSAGE" are handled, and any
     * other type returns without action. The switch on hashCode is followed by equals to rule out
     * hash collisions.
     */
    @Override
    public void p(dw socket, iw message) {
        ChatClient client = (ChatClient) this.delegate;
        String content = message.c;
        String contentType = message.d;
        String senderId = message.h;
        String senderRole = message.i;
        String conversationId = message.g;
        String timestamp = message.a;
        String type = message.f;
        switch (type.hashCode()) {
            case -1478408925:
                if (type.equals("ATTACHMENT")) {
                    // Parse or callback failures for an attachment are logged and not rethrown.
                    // The attachment goes to onRemoteAttachment before a ClientCoroutine (variant
                    // 14) is launched for it.
                    try {
                        RemoteAttachment.Companion.getClass();
                        RemoteAttachment attachment = ChatMessageMapper.mapMessage(message);
                        client.onRemoteAttachment(client, attachment);
                        nud.d(tx5.g, null, null, new ClientCoroutine(client, attachment, null, 14), 3);
                    } catch (Throwable throwable) {
                        Log2.logError(ChannelHandlerHost.class, "Failed to parse attachment message. cause: " + throwable, null, 2);
                    }
                } else {
                    return;
                }
                break;
            case 66353786:
                if (type.equals("EVENT")) {
                    RemoteEvent.Companion.getClass();
                    if (type.equals("EVENT")) {
                        // The timestamp string is parsed through otc.f, and the .a() call gives
                        // the epoch value stored on the event.
                        long eventTime = otc.f(timestamp).a();
                        String messageId = message.e;
                        ChatParticipant.Companion.getClass();
                        SenderRole.Companion.getClass();
                        SenderRole eventRole = SenderRoleCompanion.fromValue(senderRole);
                        RemoteEvent event;
                        ChatParticipant sender = new ChatParticipant(conversationId, eventRole, senderId);
                        AttachmentRequestCompanion requestCompanion = AttachmentRequest.Companion;
                        // An event with no content type is resolved from the empty string, whereas
                        // chat messages default to "text/plain".
                        if (contentType == null) {
                            contentType = "";
                        }
                        requestCompanion.getClass();
                        AttachmentRequest eventContentType = AttachmentRequestCompanion.fromValue(contentType);
                        String eventContent = message.j;
                        String metadata = message.k;
                        event = new RemoteEvent(eventTime, messageId, sender, eventContentType, eventContent, metadata);
                        LogHelper logHelper = LogHelper.VERBOSE_INSTANCE;
                        z67 json = z67.d;
                        // Events whose sender role is Customer are only logged as sent. Events
                        // from any other role are logged as received and handed to the host's chat
                        // session through a VendorRequest coroutine.
                        if (eventRole == SenderRole.Customer) {
                            json.getClass();
                            String jsonString = json.d((xa7) RemoteEvent.Companion.serializer(), event);
                            LogHelper.info(logHelper, "send event succeeded " + jsonString, null, 6);
                        } else {
                            ChatHost host = client.host;
                            json.getClass();
                            contentType = json.d((xa7) RemoteEvent.Companion.serializer(), event);
                            LogHelper.info(logHelper, "received remote event " + contentType, null, 6);
                            ChatSession chatSession = (ChatSession) host.session;
                            nud.d(tx5.g,
                                    null,
                                    null,
                                    new VendorRequest(chatSession, event, null, 5),
                                    3);
                        }
                        // A ChatEnded content type launches a SessionCoroutine (variant 12)
                        // whatever the sender role.
                        if (eventContentType == AttachmentRequest.ChatEnded) {
                            nud.d(tx5.g, null, null, new SessionCoroutine(client, null, 12), 3);
                        }
                    } else {
                        ErrorReporter.failArgument("The message is not an event.");
                    }
                } else {
                    return;
                }
                break;
            case 1672907751:
                if (type.equals("MESSAGE")) {
                    RemoteMessage.Companion.getClass();
                    if (type.equals("MESSAGE")) {
                        long messageTime = otc.f(timestamp).a();
                        String messageId = message.e;
                        ChatParticipant.Companion.getClass();
                        SenderRole.Companion.getClass();
                        SenderRole role = SenderRoleCompanion.fromValue(senderRole);
                        RemoteMessage remoteMessage;
                        ChatParticipant participant = new ChatParticipant(conversationId, role, senderId);
                        AttachmentRequestCompanion requestCompanion = AttachmentRequest.Companion;
                        if (contentType == null) {
                            contentType = "text/plain";
                        }
                        requestCompanion.getClass();
                        AttachmentRequest messageContentType = AttachmentRequestCompanion.fromValue(contentType);
                        String text;
                        // Null message content becomes empty text, so RemoteMessage always gets a
                        // non-null text.
                        if (content == null) {
                            text = "";
                        } else {
                            text = content;
                        }
                        String extraContent = message.j;
                        String metadata = message.k;
                        remoteMessage = new RemoteMessage(messageTime, messageId, participant, messageContentType, text, extraContent, metadata);
                        if (role == SenderRole.Customer) {
                            LogHelper logHelper = LogHelper.VERBOSE_INSTANCE;
                            z67 json = z67.d;
                            json.getClass();
                            content = json.d((xa7) RemoteMessage.Companion.serializer(), remoteMessage);
                            LogHelper.info(logHelper, "send message succeeded " + content, null, 6);
                        } else {
                            tx5 coroutineScope;
                            String translationLanguage = client.localeTag;
                            // Translation applies only when a locale tag is set, is not "en", and
                            // the content is non-null and fails hab.H. Then the ClientCoroutine
                            // (variant 12) receives both forms instead of onRemoteMessage being
                            // called here directly.
                            if (translationLanguage != null
                                    && !translationLanguage.equals("en")
                                    && content != null
                                    && !hab.H(content)) {
                                coroutineScope = tx5.g;
                                nud.d(coroutineScope, null, null, new ClientCoroutine(client, message, remoteMessage, null, 12), 3);
                            } else {
                                client.onRemoteMessage(client, remoteMessage);
                            }

                            coroutineScope = tx5.g;
                            // Runs for every non-Customer message, whether or not the translation
                            // path was taken.
                            nud.d(coroutineScope, null, null, new ClientCoroutine(client, remoteMessage, null, 13), 3);
                        }
                    } else {
                        ErrorReporter.failArgument("The message is not a chat message.");
                    }
                } else {
                    return;
                }
                break;
            default:
                return;
        }

    }

    @Override
    public void flush() {
        // Empty method
    }

    /**
     * Returns the free bytes on the volume holding the output file's parent directory. Any
     * RuntimeException, including a missing parent directory, is logged and reported as
     * Long.MAX_VALUE. A null delegate fails the instanceof test, and the resulting AssertionError
     * is not caught here.
     */
    public long n() {
        z65 outputOptions = (z65)this.delegate;
        try {
            if (outputOptions instanceof z65) {
                File outputDirectory = outputOptions.b.c.getParentFile();
                outputDirectory.getClass();
                String path = outputDirectory.getPath();
                path.getClass();
                long availableBytes = (new StatFs(path)).getAvailableBytes();
                return availableBytes;
            } else {
                throw new AssertionError("Unknown OutputOptions: " + outputOptions);
            }
        } catch (RuntimeException e) {
            myc.l("OutputStorageImpl", "Fail to access the available bytes.", e);
            return Long.MAX_VALUE;
        }
    }

    /**
     * Kind 17 builds a w68 from the Context delegate. Other kinds treat the delegate as Resources
     * and pair it with the factory's Uri-to-InputStream loader.
     */
    @Override
    public xe8 t(lcc factory) {
        switch (this.kind) {
            case 17:
                return new w68((Context) this.delegate, 1);
            default:
                Resources resources = (Resources) this.delegate;
                return new co0(resources, factory.A(Uri.class, InputStream.class));
        }
    }

    /**
     * Returns the minimum frame duration for the format and size, or 0 when no configuration map
     * is held. The getClass call rejects a null size first.
     */
    public long q(int format, Size size) {
        size.getClass();
        StreamConfigurationMap config = (StreamConfigurationMap) this.delegate;
        long minFrameDuration = 0L;
        if (config != null) {
            minFrameDuration = config.getOutputMinFrameDuration(format, size);
        }

        return minFrameDuration;
    }

    /**
     * Returns null, not an empty array, when no configuration map is held.
     */
    public Size[] r(int format) {
        Size[] sizes = null;
        StreamConfigurationMap config = (StreamConfigurationMap) this.delegate;
        if (config != null) {
            sizes = config.getOutputSizes(format);
        }

        return sizes;
    }

    /**
     * Boxes the map's output formats, so [35, 256] becomes {35, 256}. The result is null when
     * there is no map, or when the query throws IllegalArgumentException or NullPointerException
     * (those are logged).
     */
    public Integer[] o() {
        Integer[] integerFormats = null;
        int[] rawFormats;
        try {
            rawFormats = null;
            StreamConfigurationMap config = (StreamConfigurationMap) this.delegate;
            if (config != null) {
                rawFormats = config.getOutputFormats();
            }
        } catch (IllegalArgumentException e) {
            rawFormats = null;
            myc.l("StreamConfigurationMapCompatBaseImpl", "Failed to get output formats from StreamConfigurationMap", e);
        } catch (NullPointerException e) {
            rawFormats = null;
            myc.l("StreamConfigurationMapCompatBaseImpl", "Failed to get output formats from StreamConfigurationMap", e);
        }

        if (rawFormats != null) {
            Integer[] result = new Integer[rawFormats.length];
            int len = rawFormats.length;
            for (int i = 0; i < len; i++) {
                result[i] = rawFormats[i];
            }
            integerFormats = result;
        }

        return integerFormats;
    }

    /**
     * Forwards to the kl0 helper only when a2c.c() is true. Otherwise the bundle is dropped
     * silently.
     */
    public void s(Bundle bundle, String name) {
        n35 sdk = n35.a;
        if (a2c.c()) {
            ((kl0) this.delegate).g(bundle, name);
        }
    }

    /**
     * Queues a secure input buffer at offset 0 with frame.i as the crypto info. The last parameter
     * is passed as MediaCodec's flags, not as a time unit.
     */
    @Override
    public void c(int index, o03 frame, long timestampUs, int timeUnit) {
        ((MediaCodec)this.delegate).queueSecureInputBuffer(index, 0,
                frame.i, timestampUs, timeUnit);
    }

    /**
     * Argument order differs from the parameter names. offset is used as the buffer index, flags
     * as the byte count, size as the presentation time and codecConfig as the flags, and the
     * buffer offset is always 0.
     */
    @Override
    public void b(long size, int offset, int flags, int codecConfig) {
        ((MediaCodec)this.delegate).queueInputBuffer(offset, 0, flags, size, codecConfig);
    }

    /**
     * Returns a copy, so callers cannot change the stored map. The result is null when this thread
     * holds none.
     */
    @Override
    public Map m() {
        Map<Object, Object> map = (Map<Object, Object>) ((MapThreadLocal) this.delegate).get();
        if (map != null) {
            return new HashMap<>(map);
        }

        return null;
    }

    /**
     * Stores a copy of the given map for the current thread. A null map stores null rather than
     * removing the entry, as clear() does.
     */
    @Override
    public void i(Map map) {
        HashMap<Object, Object> initializer = null;
        if (map != null) {
            initializer = new HashMap<>(map);
        }

        ((MapThreadLocal)this.delegate).set(initializer);
    }

    /**
     * Releases the latch, the same as onFailure.
     */
    @Override
    public void k() {
        ((CountDownLatch)this.delegate).countDown();
    }

    @Override
    public void j() {
        // Empty method
    }

    @Override
    public void shutdown() {
        // Empty method
    }

    @Override
    public void start() {
        // Empty method
    }

    /**
     * Subscription confirmation. The data is only null-checked before the success is logged.
     */
    @Override
    public void d(dw socket, lw data) {
        data.getClass();
        LogHelper logHelper = LogHelper.VERBOSE_INSTANCE;
        Log2.log(ChannelHandlerHost.class, logHelper, "Chat message subscribed successfully.", 2);
    }

    /**
     * Billing disconnect. Clears the shared flag under the class lock, then resumes the waiting
     * continuation with false when ovc.g accepts its context. Any exception from resuming is
     * logged.
     */
    @Override
    public void l() {
        rea cont = (rea) this.delegate;
        TaggedLogger logger = BillingUtils.getLogger();
        String disconnectedMessage = "BillingClient: disconnected!";
        TaggedLogger.logWarning(logger, disconnectedMessage);
        ReentrantLock lock = GooglePlayBillingPaymentImpl.lock;
        lock.lock();

        try {
            GooglePlayBillingPaymentImpl.oldSkuPresent = false;
            Unit unit = Unit.INSTANCE;
        } finally {
            lock.unlock();
        }

        try {
            if (ovc.g(cont.g.getContext())) {
                cont.resumeWith(Result.constructor_impl(Boolean.FALSE));
            }
        } catch (Exception e) {
            logger = BillingUtils.getLogger();
            String errorPrefix = "BillingClient: disconnected err=";
            TaggedLogger.logError(logger, errorPrefix.concat(c8e.c(e)));
        }

    }

    /**
     * Billing setup result. Response code 0 counts as connected and any other code as not
     * connected. The outcome is stored in the shared flag under the class lock before the
     * continuation is resumed with it.
     */
    @Override
    public void f(o81 result) {
        rea cont = (rea) this.delegate;
        result.getClass();
        TaggedLogger logger = BillingUtils.getLogger();
        String connectionMessage = "BillingClient: connection responseCode=" + result.a + ", msg=" + result.c;
        TaggedLogger.logWarning(logger, connectionMessage);
        boolean connected;
        if (result.a == 0) {
            connected = true;
        } else {
            connected = false;
        }

        ReentrantLock lock = GooglePlayBillingPaymentImpl.lock;
        lock.lock();

        try {
            GooglePlayBillingPaymentImpl.oldSkuPresent = connected;
            kotlin.Unit unit = Unit.INSTANCE;
        } finally {
            lock.unlock();
        }

        try {
            if (ovc.g(cont.g.getContext())) {
                cont.resumeWith(Result.constructor_impl(connected));
            }
        } catch (Exception e) {
            TaggedLogger errorLogger = BillingUtils.getLogger();
            String errorPrefix = "BillingClient: connected err=";
            TaggedLogger.logError(errorLogger, errorPrefix.concat(c8e.c(e)));
        }

    }
}
