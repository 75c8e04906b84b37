/*
 * Bundles many unrelated two-argument callbacks into one Function2. caseIndex, fixed at
 * construction, selects a branch, and receiver is the object that branch casts and acts on. The
 * branches cover renderer size updates, header copying and filtering, JSON output of a log record,
 * seek requests for three player kinds, a torch toggle, a flow context check, locale tag
 * resolution and two string searches. Most branches return Unit; the searches return a
 * position/length pair or null, and the context check returns a count.
 */
package unnamed;

import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SwitchFunction2 implements Function2 {
    /**
     * Selects the branch in invoke. Values 0 through 15 have their own branches, and any other
     * value falls to the header-forwarding default.
     */
    public final int caseIndex;
    /**
     * Its runtime type must match the cast done by the selected branch; a mismatch surfaces as a
     * ClassCastException from invoke.
     */
    public final Object receiver;

    public SwitchFunction2(Object obj, int i) {
        this.caseIndex = i;
        this.receiver = obj;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        try {
            int index = this.caseIndex;
            ResetEvent resetEvent = ResetEvent.INSTANCE;
            ListenableFuture future = null;
            // Stays null unless a branch assigns it. Cases 13 and 14 return it as-is, so null
            // there means no match was found.
            Object result = null;
            Object target = this.receiver;
            switch (index) {
                case 0:
                    {
                        AgoraMediaRenderer renderer = (AgoraMediaRenderer) target;
                        int width = (Integer) first;
                        int height = (Integer) second;
                        // Logs the new size as widthxheight tagged with the renderer id before
                        // passing it on, so every resize shows in the log.
                        Logger.log(Logger.DEFAULT,
                                StringConcat.build(width, "[", renderer.rendererId, "] Agora surfaceSizeUpdater -> ", "x").append(height)
                                .toString(), "AgoraRtcMediaRenderer", 2);
                        renderer.onSurfaceSizeChanged(width, height);
                        return Unit.INSTANCE;
                    }
                case 1:
                    {
                        ValuesBuilder builder = (HeaderValuesBuilder) target;
                        String name = (String) first;
                        List values = (List) second;
                        List headerNames = HttpHeaderNames.LIST;
                        Unit unit;
                        // Drops Content-Encoding, matched case-insensitively. Every other header,
                        // with all its values, is appended to the builder.
                        if (name.equalsIgnoreCase("Content-Encoding")) {
                            unit = Unit.INSTANCE;
                        } else {
                            builder.appendAll(name, values);
                            unit = Unit.INSTANCE;
                        }
                        return unit;
                    }
                case 2:
                    {
                        LogStore store = (FileLogStore) target;
                        LogRecord record = (LogRecord) first;
                        OutputStream stream = (OutputStream) second;
                        LogJsonSerializer serializer = store.getSerializer();
                        // A LinkedHashMap keeps insertion order, so the JSON object always lists
                        // body, level, timeUnixNano, observedTimeUnixNano and featureFlagKeys
                        // first, followed by whichever optional keys are present.
                        Map map = new LinkedHashMap<>();
                        map.put("body", record.body);
                        map.put("level", record.level.getSeverityText());
                        map.put("timeUnixNano", record.timeUnixNano);
                        map.put("observedTimeUnixNano", record.observedTimeUnixNano);
                        map.put("featureFlagKeys", record.featureFlagKeys);
                        Map attributes = record.attributes;
                        // Omits attributes when the map is empty. The optional string fields and
                        // traceFlags that follow are likewise added only when non-null.
                        if (!attributes.isEmpty()) {
                            map.put("attributes", attributes);
                        }
                        String traceId = record.traceId;
                        if (traceId != null) {
                            map.put("traceId", traceId);
                        }
                        String spanId = record.spanId;
                        if (spanId != null) {
                            map.put("spanId", spanId);
                        }
                        Number traceFlags = record.traceFlags;
                        if (traceFlags != null) {
                            map.put("traceFlags", traceFlags.intValue());
                        }
                        String distinctId = record.distinctId;
                        if (distinctId != null) {
                            map.put("distinctId", distinctId);
                        }
                        String sessionId = record.sessionId;
                        if (sessionId != null) {
                            map.put("sessionId", sessionId);
                        }
                        String screenName = record.screenName;
                        if (screenName != null) {
                            map.put("screenName", screenName);
                        }
                        String appState = record.appState;
                        if (appState != null) {
                            map.put("appState", appState);
                        }
                        Charset charset = TextCharsets.DEFAULT;
                        OutputStreamWriter streamWriter = new OutputStreamWriter(stream, charset);
                        // Wraps the caller's stream in an 8192-character buffer using the default
                        // charset.
                        Writer writer = new BufferedWriter(streamWriter, 8192);
                        serializer.engine.toJson(map, new MapTypeToken().type, writer);
                        // Flushing is required so buffered JSON reaches the stream. The stream is
                        // left open because the caller owns it.
                        writer.flush();
                        return Unit.INSTANCE;
                    }
                case 3:
                    // Hands the list and provider straight to the plugin's own handler and returns
                    // whatever it returns.
                    return FlutterWebRTCPlugin.a((FlutterWebRTCPlugin) target, (List) first, (DescriptionProvider) second);
                case 4:
                    {
                        PlayerController controller = (PlayerController) target;
                        long position = (Long) first;
                        boolean playWhenReady = (Boolean) second;
                        FileLoader loader = controller.loader;
                        if (loader != null) {
                            // Before the seek, the loader first receives the shared reset event
                            // and then a SeekEvent at the new position. Both are skipped when no
                            // loader is attached.
                            loader.offer(resetEvent);
                        }
                        if (loader != null) {
                            loader.offer(new SeekEvent(0, position));
                        }
                        LivePlayerSession session = controller.session;
                        JsonCodec2 codec = JsonCodec2.DEFAULT;
                        // Builds a seek request carrying the session's id and the play-when-ready
                        // flag, encodes it as JSON text, and posts it to the live session.
                        SeekRequest request = new SeekRequest(position, 0, session.sessionId, playWhenReady);
                        session.postEvent(codec.encodeToString((KSerializer) SeekRequest.Companion.serializer(), request));
                        // Clears the state tracker after the seek is sent, so tracked progress
                        // restarts from the new position.
                        controller.stateTracker.reset();
                        return Unit.INSTANCE;
                    }
                case 5:
                    {
                        CameraPreviewController controller = (CameraPreviewController) target;
                        boolean enabled = (Boolean) first;
                        CompletionCallback onComplete = (CompletionCallback) second;
                        CameraHandle camera = controller.camera;
                        // Only a camera that has a control handle produces a torch future;
                        // otherwise result stays null.
                        if (camera != null) {
                            CameraControlHandle control = camera.getControl();
                            if (control != null) {
                                future = ((CameraControlHandle) ((ForwardingCameraControl) control).delegate).enableTorch(enabled);
                                result = future;
                            }
                        }
                        // With no future, the completion callback runs immediately. Otherwise it
                        // runs on the context's main executor once enableTorch completes.
                        if (result == null) {
                            onComplete.invoke();
                        } else {
                            future.addListener(new CallbackRunnable(result, onComplete, 22), MainExecutors.forContext(controller.context));
                        }
                        return Unit.INSTANCE;
                    }
                case 6:
                    {
                        RequestHeadersHolder holder = (RequestHeadersHolder) target;
                        String name = (String) first;
                        String value = (String) second;
                        List headerNames = HttpHeaderNames.LIST;
                        Unit unit;
                        // Skips Content-Length, matched case-sensitively. For any other header,
                        // name and value are validated before being appended, so an invalid header
                        // stops here without being added.
                        if (name.equals("Content-Length")) {
                            unit = Unit.INSTANCE;
                        } else {
                            HeaderListBuilder headers = (HeaderListBuilder) holder.headers;
                            HeaderValidation.checkName(name);
                            HeaderValidation.checkValue(value, name);
                            headers.append(name, value);
                            unit = Unit.INSTANCE;
                        }
                        return unit;
                    }
                case 7:
                    {
                        PlaybackPlayer player = (PlaybackPlayer) target;
                        long position = (Long) first;
                        boolean playWhenReady = (Boolean) second;
                        // Unlike cases 4 and 9, this sends only the reset event, with no
                        // SeekEvent, posts through the event bus, and leaves any state tracker
                        // untouched.
                        FileLoader listener = player.listener;
                        if (listener != null) {
                            listener.offer(resetEvent);
                        }
                        EventBus eventBus = player.eventBus;
                        JsonCodec2 codec = JsonCodec2.DEFAULT;
                        SeekRequest request = new SeekRequest(position, 0, eventBus.sessionId, playWhenReady);
                        eventBus.post(codec.encodeToString((KSerializer) SeekRequest.Companion.serializer(), request));
                        return Unit.INSTANCE;
                    }
                case 8:
                    {
                        PropertyForwarder forwarder = (PropertyForwarder) target;
                        String key = (String) first;
                        String value = (String) second;
                        PropertyTarget propertyTarget = forwarder.target;
                        // Forwards key and value with false as the third argument when a target is
                        // set, and does nothing when it is null.
                        if (propertyTarget != null) {
                            propertyTarget.setProperty(key, value, false);
                        } else if (propertyTarget != null) {
                            propertyTarget.setProperty(key, value, true);
                        }
                        return Unit.INSTANCE;
                    }
                case 9:
                    {
                        ReplayController controller = (ReplayController) target;
                        long position = (Long) first;
                        boolean playWhenReady = (Boolean) second;
                        // Follows the same sequence as case 4 (reset, SeekEvent, posted
                        // SeekRequest, tracker reset), but for a replay session.
                        FileLoader loader = controller.loader;
                        if (loader != null) {
                            loader.offer(resetEvent);
                        }
                        if (loader != null) {
                            loader.offer(new SeekEvent(0, position));
                        }
                        ReplaySession session = controller.session;
                        JsonCodec2 codec = JsonCodec2.DEFAULT;
                        SeekRequest request = new SeekRequest(position, 0, session.sessionId, playWhenReady);
                        session.post(codec.encodeToString((KSerializer) SeekRequest.Companion.serializer(), request));
                        controller.stateTracker.reset();
                        return Unit.INSTANCE;
                    }
                case 10:
                    {
                        FlowContextCollector collector = (FlowContextCollector) target;
                        // count is a running accumulator; this call returns it advanced by one,
                        // left unchanged, or replaced by Integer.MIN_VALUE.
                        int count = (Integer) first;
                        ContextElement element = (ContextElement) second;
                        ContextKey key = element.getKey();
                        // Looks up the element with the same key in the collector's own context,
                        // so each emission-side element is compared against its counterpart.
                        ContextElement collectElement = collector.collectContext.get(key);
                        if (key == JobKeys.JOB) {
                            CoroutineJob collectJob = (CoroutineJob) collectElement;
                            CoroutineJob emissionParent = (CoroutineJob) element;
                            // Walk up through scoped coroutines to the job that really emits
                            while (emissionParent != null) {
                                // Stops at the collector's job or at the first job that is not a
                                // ScopedCoroutine; each ScopedCoroutine is stepped over via its
                                // parent handle.
                                if (emissionParent == collectJob || !(emissionParent instanceof ScopedCoroutine)) {
                                    result = emissionParent;
                                    break;
                                }
                                ScopedCoroutine scoped = (ScopedCoroutine) emissionParent;
                                ParentHandle handle = (ParentHandle) JobSupportState.PARENT_HANDLE.get(scoped);
                                if (handle != null) {
                                    emissionParent = handle.getParent();
                                    continue;
                                }
                                // A scoped job with no parent handle ends the walk, leaving result
                                // null.
                                emissionParent = null;
                            }
                            // Throws unless the walk landed on the collector's job. When both are
                            // null, the check passes.
                            if (result != collectJob) {
                                throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of "
                                        + result + ", expected child of " + collectJob
                                        + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                                        .toString());
                            }
                            // Counts the job key only when the collector actually has a job; with
                            // no collect job, count is returned unchanged.
                            if (collectJob != null) {
                                count++;
                            }
                        } else if (element != collectElement) {
                            // Any other element must be the identical instance held by the
                            // collector. Otherwise count becomes Integer.MIN_VALUE instead of
                            // being incremented.
                            count = Integer.MIN_VALUE;
                        } else {
                            count++;
                        }
                        return count;
                    }
                case 11:
                    {
                        TagResolver resolver = (TagResolver) target;
                        LocaleTag tag = (LocaleTag) first;
                        String name = (String) second;
                        String overrideTag = resolver.overrideTag;
                        // A non-empty override tag replaces the requested name before parsing; an
                        // empty override is ignored.
                        if (overrideTag != null && overrideTag.length() > 0) {
                            name = overrideTag;
                        }
                        // Falls back to the tag passed in when the name does not parse. The
                        // numeric parts and extra then come from whichever tag was chosen.
                        LocaleTag parsed = TagParser.parse(name);
                        if (parsed != null) {
                            tag = parsed;
                        }
                        return new ResolvedTag(name, TagParser.normalize(name), new TagComponents(Integer.valueOf(tag.primary), Integer.valueOf(tag.secondary), tag.extra, null),
                                null);
                    }
                case 12:
                    {
                        ValuesBuilder builder = (ValuesBuilder) target;
                        String name = (String) first;
                        List values = (List) second;
                        builder.appendAll(name, values);
                        return Unit.INSTANCE;
                    }
                case 13:
                    {
                        char[] chars = (char[]) target;
                        CharSequence text = (CharSequence) first;
                        int startIndex = (Integer) second;
                        // Finds the first of the receiver's characters at or after startIndex,
                        // case-sensitively. For example, chars {x, y} in "abyx" from 0 give (2,
                        // 1), since every match has length 1.
                        int found = StringSearch.indexOfAny(text, chars, startIndex, false);
                        if (found >= 0) {
                            Integer position = found;
                            Integer length = 1;
                            result = new ValuePair(position, length);
                        }
                        return result;
                    }
                case 14:
                    {
                        List strings = (List) target;
                        CharSequence text = (CharSequence) first;
                        int startIndex = (Integer) second;
                        ValuePair match;
                        search: {
                            // A single search string goes straight to an indexOf search. Longer
                            // lists are tried position by position.
                            if (strings.size() == 1) {
                                String single = (String) CollectionUtils.single(strings);
                                int found = StringSearch.indexOf(text, single, startIndex, false, 4);
                                if (found >= 0) {
                                    Integer position = found;
                                    match = new ValuePair(position, single);
                                } else {
                                    match = null;
                                }
                            } else {
                                // Negative start indices are clamped to 0, and positions then
                                // advance by 1 over the range built up to text.length().
                                IntSteps range = new IntSpan(startIndex = startIndex < 0 ? 0 : startIndex, text.length(), 1);
                                boolean isString = text instanceof String;
                                int step = range.step;
                                int last = range.last;
                                // A String text can use String.regionMatches directly; any other
                                // CharSequence goes through StringSearch.regionMatchesAt with
                                // ignoreCase false.
                                if (isString) {
                                    if (step > 0 && startIndex <= last || step < 0 && last <= startIndex) {
                                        while (true) {
                                            Iterator iterator = strings.iterator();
                                            Object next;
                                            String candidate;
                                            do {
                                                if (!iterator.hasNext()) {
                                                    next = null;
                                                    break;
                                                }
                                                next = iterator.next();
                                                candidate = (String) next;
                                            } while (!candidate.regionMatches(0, (String) text, startIndex, candidate.length()));
                                            String matched = (String) next;
                                            if (matched != null) {
                                                Integer position = startIndex;
                                                match = new ValuePair(position, matched);
                                                break search;
                                            }
                                            // Stops after checking the range's last position;
                                            // reaching it with no candidate matching gives a null
                                            // match.
                                            if (startIndex == last) {
                                                break;
                                            }
                                            startIndex += step;
                                        }
                                        match = null;
                                    } else {
                                        match = null;
                                    }
                                } else if (step > 0 && startIndex <= last || step < 0 && last <= startIndex) {
                                    while (true) {
                                        Iterator iterator = strings.iterator();
                                        Object next;
                                        String candidate;
                                        do {
                                            if (!iterator.hasNext()) {
                                                next = null;
                                                break;
                                            }
                                            next = iterator.next();
                                            candidate = (String) next;
                                        } while (!StringSearch.regionMatchesAt(candidate, 0, text, startIndex, candidate.length(), false));
                                        String matched = (String) next;
                                        if (matched != null) {
                                            Integer position = startIndex;
                                            match = new ValuePair(position, matched);
                                            break search;
                                        }
                                        if (startIndex == last) {
                                            break;
                                        }
                                        startIndex += step;
                                    }
                                    match = null;
                                } else {
                                    match = null;
                                }
                            }
                        }
                        // Converts the matched string into its length. The "ab" example above
                        // therefore returns (1, 2), and no match leaves result null.
                        if (match != null) {
                            Object position = match.first;
                            Integer length = ((String) match.second).length();
                            result = new ValuePair(position, length);
                        }
                        return result;
                    }
                case 15:
                    {
                        CachedResponse response = (CachedResponse) target;
                        String name = (String) first;
                        List values = (List) second;
                        // Copies every value under the name into the cached response's headers
                        // without filtering.
                        response.headers.appendAll(name, values);
                        return Unit.INSTANCE;
                    }
                default:
                    {
                        // The receiver here is another SwitchFunction2, which is invoked with a
                        // header name and a single string value per call.
                        SwitchFunction2 sink = (SwitchFunction2) target;
                        String name = (String) first;
                        Iterable values = (List) second;
                        List headerNames = HttpHeaderNames.LIST;
                        Unit unit;
                        // Content-Length and Content-Type are never forwarded, and the comparison
                        // is case-sensitive.
                        if ("Content-Length".equals(name)) {
                            unit = Unit.INSTANCE;
                        } else if ("Content-Type".equals(name)) {
                            unit = Unit.INSTANCE;
                        } else {
                            // Names in DateHeaders.NAMES are sent one value per call instead of
                            // joined, so each value arrives separately.
                            if (DateHeaders.NAMES.contains(name)) {
                                for (String value : (Iterable<String>) values) {
                                    sink.invoke(name, value);
                                }
                            } else {
                                // Other headers are joined into one value, using "; " for Cookie
                                // and "," otherwise. For example, values a and b become "a,b", or
                                // "a; b" for Cookie.
                                sink.invoke(name, CollectionUtils.joinToString(values, "Cookie".equals(name) ? "; " : ",", null, null, null, 62));
                            }
                            unit = Unit.INSTANCE;
                        }
                        return unit;
                    }
            }
        } catch (Throwable thrown) {
            // Rethrows any throwable unchanged, including checked ones, so callers see the
            // original exception type.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable propagates unchanged and this
        // method never returns normally.
        throw (T) thrown;
    }
}
