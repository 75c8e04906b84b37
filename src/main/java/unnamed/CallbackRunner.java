/*
 * Packs many small closures into one Action2: the kind chosen at construction picks a branch of
 * invoke, and that branch casts the captured first and second objects, plus invoke's argument, to
 * the types it needs. Most branches fall into a few groups. Completion handlers pass a throwable
 * or result on to paired sinks, jobs or channels. Cleanup handlers ignore their throwable and drop
 * a cache entry, listener or pending runnable. Request builders fill an HttpRequest2 with headers,
 * query parameters and a JSON body. Field writers JSON-encode a captured value under a key's name.
 * One branch builds and posts a log export payload. Most branches return Unit.INSTANCE, but case 0
 * returns a Boolean, case 24 a File, case 28 a new ResultConfig, and case 6 can return null.
 * Throwables leave invoke unwrapped through sneakyThrow.
 */
package unnamed;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import kotlin.Unit;

public final class CallbackRunner implements Action2 {
    /**
     * Selects the branch of invoke. Values 0 to 28 each have their own case, and every other
     * value, negative ones included, runs the default streaming-request branch.
     */
    public final int kind;
    /**
     * Captured inputs whose types depend on kind. invoke casts them per branch, so pairing a kind
     * with the wrong objects only fails, with a ClassCastException, when the callback runs.
     */
    public final Object first;
    public final Object second;

    /**
     * Always produces the kind-18 branch, which writes null into the source's entries under the
     * given key each time it is invoked.
     */
    public CallbackRunner(CachedDataSource first, String second, CacheScope scope, CacheLoadRequest request) {
        this.kind = 18;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            StatusRecord statusRecord;
            // Each branch reads first, second and obj with its own casts and ends in a return, so
            // no case falls through into the next.
            switch (this.kind) {
                case 0:
                    // True when the item is listed and its flag at the same index is zero
                    int[] iArr = (int[]) this.second;
                    String item = (String) obj;
                    Object emptyRange = IndexRange.EMPTY;
                    IndexIterator it = (IndexIterator) new IndexRange(0, ((String[]) this.first).length - 1, 1).iterator();
                    while (it.hasNext) {
                        int nextInt = it.nextInt();
                        if (Lookup.areEqual(((String[]) this.first)[nextInt], item)) {
                            // A flag is read only when the matching index lies inside the flag
                            // array; otherwise that match is skipped. Example: names
                            // {"a","b","a"}, flags {1,5,0}, item "a". Index 0 matches but has flag
                            // 1, so it is skipped; index 2 matches with flag 0, so the result is
                            // TRUE. With flags {1,5}, index 2 has no flag and the result is FALSE.
                            Integer orNull = nextInt >= 0 && nextInt < iArr.length ? Integer.valueOf(iArr[nextInt]) : null;
                            if (orNull == null || orNull.intValue() != 0) {
                                continue;
                            }
                            return Boolean.TRUE;
                        }
                    }
                    return Boolean.FALSE;
                case 1:
                    IRtcEngineEventHandler.LocalVideoStats localVideoStats = (IRtcEngineEventHandler.LocalVideoStats) this.second;
                    AgoraRtcEventHandler agoraRtcEventHandler = (AgoraRtcEventHandler) obj;
                    Constants.VideoSourceType videoSourceType = (Constants.VideoSourceType) this.first;
                    if (videoSourceType != null) {
                        SourceTypesCompanion sourceTypes = SourceTypes.Companion;
                        int value = videoSourceType.getValue();
                        sourceTypes.getClass();
                        SourceTypesCompanion.fromValue(value);
                    }
                    // The snapshot stays null when no stats were given, and the renewal call below
                    // is still made with that null snapshot.
                    VideoStatsSnapshot localVideoStats2 = null;
                    if (localVideoStats != null) {
                        // Copies each listed stats field into a new snapshot, so the lambda
                        // receives the snapshot and the handler rather than the stats object
                        // itself.
                        localVideoStats2 = new VideoStatsSnapshot(localVideoStats.uid, localVideoStats.sentBitrate, localVideoStats.captureFrameRate, localVideoStats.captureFrameWidth, localVideoStats.captureFrameHeight, localVideoStats.regulatedCaptureFrameRate, localVideoStats.regulatedCaptureFrameWidth, localVideoStats.regulatedCaptureFrameHeight, localVideoStats.encoderOutputFrameRate, localVideoStats.rendererOutputFrameRate, localVideoStats.targetBitrate, localVideoStats.targetFrameRate, localVideoStats.qualityAdaptIndication, localVideoStats.encodedBitrate, localVideoStats.encodedFrameWidth, localVideoStats.encodedFrameHeight, localVideoStats.encodedFrameCount, localVideoStats.codecType);
                    }
                    AgoraRtcEventHandler.requestTokenRenewal(agoraRtcEventHandler, new StatsSuspendLambda(agoraRtcEventHandler, localVideoStats2, null, 1));
                    return Unit.INSTANCE;
                case 2:
                    // Binds the captured string into the request's url first, then passes the same
                    // request to the nested runner held in second. That runner must itself be a
                    // CallbackRunner, and its branch sees the bound url.
                    ValueBinder.bind(((HttpRequest2) obj).url, (String) this.first);
                    ((CallbackRunner) this.second).invoke((HttpRequest2) obj);
                    return Unit.INSTANCE;
                case 3:
                    final FrameTimestamp frameTimestamp = (FrameTimestamp) this.first;
                    final Sink sink = (Sink) this.second;
                    Throwable codecs = (Throwable) obj;
                    // A null throwable means normal completion and leaves both targets alone.
                    // Otherwise the same cause closes the timestamp target first and the sink
                    // second.
                    if (codecs == null) {
                        return Unit.INSTANCE;
                    }
                    ChunkSink.closeWith(frameTimestamp, codecs);
                    ChunkSink.closeWith(sink, codecs);
                    return Unit.INSTANCE;
                case 4:
                    final Sink sink3 = (Sink) this.first;
                    final Sink sink4 = (Sink) this.second;
                    Throwable codecs2 = (Throwable) obj;
                    // Same shape as the branch above, but both targets are sinks, failed in order
                    // (first, then second) with the identical throwable.
                    if (codecs2 == null) {
                        return Unit.INSTANCE;
                    }
                    sink3.fail(codecs2);
                    sink4.fail(codecs2);
                    return Unit.INSTANCE;
                case 5:
                    final ByteCounter byteCounter = (ByteCounter) this.first;
                    final ReadableByteChannel readableByteChannel = (ReadableByteChannel) this.second;
                    // Stores the channel's read count in the counter. By the ReadableByteChannel
                    // contract this is -1 at end of stream and can be 0 when no bytes were
                    // transferred, so readers of bytesRead must check for -1 to detect the end.
                    byteCounter.bytesRead = readableByteChannel.read((ByteBuffer) obj);
                    return Unit.INSTANCE;
                case 6:
                    final String str = (String) this.first;
                    final RenderSettings renderSettings = (RenderSettings) this.second;
                    final HttpRequest2 httpRequest2 = (HttpRequest2) obj;
                    // Requires a logged-in user and points the request at the community list path
                    // on API2 with the captured string, before any query parameter is added.
                    MediaUtils.requireLoggedInUser(httpRequest2);
                    final ApiVersion v2 = ApiVersion.API2;
                    final String path = "/moments/community/list";
                    Ascii.configure(httpRequest2, path, v2, str);
                    RequestPreparer.prepare(httpRequest2);
                    NotificationsProxy.put(httpRequest2, "pageSize", renderSettings.pageSize);
                    final String str2 = renderSettings.region;
                    final Number offset = renderSettings.maxResults;
                    Object listResult = null;
                    // A tag key without a tag level is only reported: no further parameter is
                    // added, and the branch returns null instead of Unit.INSTANCE. Example: region
                    // "r1" with maxResults null reports and returns null. Region null with any
                    // maxResults skips tagKey and continues.
                    if (str2 != null && offset == null) {
                        Log2.report("When the tag is not null, the tagLevel cannot be null! tagKey: ".concat(str2));
                    }
                    else {
                        // Settings fields map to query names exactly as written here, for example
                        // region to tagKey, maxResults to tagLevel, query to from, and cursor to
                        // searchType. Each parameter is added only when its field is non-null.
                        if (str2 != null) {
                            NotificationsProxy.put(httpRequest2, "tagKey", str2);
                        }
                        if (offset != null) {
                            // Integer parameters go through intValue, which truncates, so a level
                            // of 2.7 is sent as 2; lat and lon keep their fractions through
                            // doubleValue.
                            NotificationsProxy.put(httpRequest2, "tagLevel", offset.intValue());
                        }
                        final String str3 = renderSettings.query;
                        if (str3 != null) {
                            NotificationsProxy.put(httpRequest2, "from", str3);
                        }
                        final String str4 = renderSettings.language;
                        if (str4 != null) {
                            NotificationsProxy.put(httpRequest2, "id", str4);
                        }
                        final String str5 = renderSettings.sortOrder;
                        if (str5 != null) {
                            NotificationsProxy.put(httpRequest2, "customTag", str5);
                        }
                        final String str6 = renderSettings.filter;
                        if (str6 != null) {
                            NotificationsProxy.put(httpRequest2, "keyword", str6);
                        }
                        final String str7 = renderSettings.cursor;
                        if (str7 != null) {
                            NotificationsProxy.put(httpRequest2, "searchType", str7);
                        }
                        final Number hasOfficial = renderSettings.offset;
                        if (hasOfficial != null) {
                            NotificationsProxy.put(httpRequest2, "hasOfficial", hasOfficial.intValue());
                        }
                        final String str8 = renderSettings.title;
                        if (str8 != null) {
                            NotificationsProxy.put(httpRequest2, "sharedFrom", str8);
                        }
                        final String str9 = renderSettings.description;
                        if (str9 != null) {
                            NotificationsProxy.put(httpRequest2, "filterBy", str9);
                        }
                        final String str10 = renderSettings.author;
                        if (str10 != null) {
                            NotificationsProxy.put(httpRequest2, "orderBy", str10);
                        }
                        final Boolean isAsc = renderSettings.enabled;
                        if (isAsc != null) {
                            NotificationsProxy.put(httpRequest2, "isAsc", isAsc);
                        }
                        final String str11 = renderSettings.source;
                        if (str11 != null) {
                            NotificationsProxy.put(httpRequest2, "locationAreaId", str11);
                        }
                        final Number lat = renderSettings.latitude;
                        if (lat != null) {
                            NotificationsProxy.put(httpRequest2, "lat", lat.doubleValue());
                        }
                        final Number lon = renderSettings.longitude;
                        if (lon != null) {
                            NotificationsProxy.put(httpRequest2, "lon", lon.doubleValue());
                        }
                        final String str12 = renderSettings.label;
                        if (str12 != null) {
                            NotificationsProxy.put(httpRequest2, "contentSource", str12);
                        }
                        final String str13 = renderSettings.note;
                        if (str13 != null) {
                            NotificationsProxy.put(httpRequest2, "auditStatus", str13);
                        }
                        // Preparation runs again after all parameters are in place, then the extra
                        // headers are added. Only this path sets the Unit result.
                        RequestPreparer.prepare(httpRequest2);
                        MediaUtils.addCudaHeaders(httpRequest2);
                        MediaUtils.addCudaHeaders(httpRequest2);
                        listResult = Unit.INSTANCE;
                    }
                    return listResult;
                case 7:
                    final ArrayList list = (ArrayList) this.second;
                    final MutableHeaders mutableHeaders = (MutableHeaders) obj;
                    ((FlowItem) this.first).getChannel().subscribe(new SwitchFunction2(mutableHeaders, 1));
                    // Deduplicates the captured encodings in first-seen order before joining.
                    // Example: [gzip, br, gzip] gives Content-Encoding "gzip,br", and an empty
                    // list leaves the header unset.
                    final ArrayList list2 = new ArrayList();
                    for (final Object next : list) {
                        if (!list2.contains((String)next)) {
                            list2.add(next);
                        }
                    }
                    if (!list2.isEmpty()) {
                        final List values = ContentHeaders.values;
                        mutableHeaders.set("Content-Encoding", ListUtils.join(list2, ",", null, null, null, 62));
                    }
                    return Unit.INSTANCE;
                case 8:
                    final ResultHolder resultHolder = (ResultHolder) this.first;
                    final ResultChannel job = (ResultChannel) this.second;
                    Throwable t3 = (Throwable) obj;
                    job.getClass();
                    // Maps the outcome onto the job. A CancellationException cancels it, any other
                    // throwable completes it exceptionally, and null completes it with the
                    // holder's value as read at this moment.
                    if (t3 != null) {
                        if (t3 instanceof CancellationException) {
                            job.cancel((CancellationException) t3);
                        }
                        else {
                            job.completeExceptionally(t3);
                        }
                    }
                    else {
                        job.complete(resultHolder.getValue());
                    }
                    return Unit.INSTANCE;
                case 9:
                    final ChannelHandle channelHandle = (ChannelHandle) this.first;
                    final ResultChannel job2 = (ResultChannel) this.second;
                    Throwable t4 = (Throwable) obj;
                    // The reverse direction of the previous branch: the same three-way test on the
                    // throwable cancels, fails or completes the channel handle, using the job's
                    // result on success.
                    if (t4 != null) {
                        if (t4 instanceof CancellationException) {
                            channelHandle.cancel();
                        }
                        else {
                            channelHandle.fail(t4);
                        }
                    }
                    else {
                        channelHandle.complete(job2.getResult());
                    }
                    return Unit.INSTANCE;
                case 10:
                    final ValueHolder2 valueHolder2 = (ValueHolder2) this.first;
                    final ConfigKey key = (ConfigKey) this.second;
                    final FieldWriter fieldWriter = (FieldWriter) obj;
                    final ConfigValue configValue = (ConfigValue) valueHolder2.value;
                    // Writes nothing when the holder is empty. Otherwise the value is JSON-encoded
                    // with the default format and written under key.name().
                    if (configValue != null) {
                        final String name = key.name();
                        final JsonFormat default1 = JsonFormat.DEFAULT;
                        default1.getClass();
                        fieldWriter.write(default1.encode(ConfigValue.Companion.serializer(), configValue), name);
                    }
                    return Unit.INSTANCE;
                case 11:
                    final StatusKey statusKey = (StatusKey) this.first;
                    final StatusValue statusValue = (StatusValue) this.second;
                    final FieldWriter fieldWriter2 = (FieldWriter) obj;
                    // Cases 11 to 14, 16 and 17 share this shape without the null check of case
                    // 10. The captured value is encoded with its own companion serializer and
                    // written under the key's name(), whatever the value holds.
                    final String name2 = statusKey.name();
                    final JsonFormat default2 = JsonFormat.DEFAULT;
                    default2.getClass();
                    fieldWriter2.write(default2.encode(StatusValue.Companion.serializer(), statusValue), name2);
                    return Unit.INSTANCE;
                case 12:
                    final ModeKey modeKey = (ModeKey) this.first;
                    final ModeValue modeValue = (ModeValue) this.second;
                    final FieldWriter fieldWriter3 = (FieldWriter) obj;
                    final String name3 = modeKey.name();
                    final JsonFormat default3 = JsonFormat.DEFAULT;
                    default3.getClass();
                    fieldWriter3.write(default3.encode(ModeValue.Companion.serializer(), modeValue), name3);
                    return Unit.INSTANCE;
                case 13:
                    final TypeKey typeKey = (TypeKey) this.first;
                    final TypeValue typeValue = (TypeValue) this.second;
                    final FieldWriter fieldWriter4 = (FieldWriter) obj;
                    final String name4 = typeKey.name();
                    final JsonFormat default4 = JsonFormat.DEFAULT;
                    default4.getClass();
                    fieldWriter4.write(default4.encode(TypeValue.Companion.serializer(), typeValue), name4);
                    return Unit.INSTANCE;
                case 14:
                    final LevelKey levelKey = (LevelKey) this.first;
                    final LevelValue levelValue = (LevelValue) this.second;
                    final FieldWriter fieldWriter5 = (FieldWriter) obj;
                    final String name5 = levelKey.name();
                    final JsonFormat default5 = JsonFormat.DEFAULT;
                    default5.getClass();
                    fieldWriter5.write(default5.encode(LevelValue.Companion.serializer(), levelValue), name5);
                    return Unit.INSTANCE;
                case 15:
                    final ItemKey key2 = (ItemKey) this.first;
                    final List list3 = (List) this.second;
                    final FieldWriter fieldWriter6 = (FieldWriter) obj;
                    final String name6 = key2.name();
                    final JsonFormatBase default6 = JsonFormat.DEFAULT;
                    default6.getClass();
                    // Encodes the whole list as one JSON array, using an element serializer that
                    // wraps ItemValue's, and writes it under a single field rather than one field
                    // per item.
                    fieldWriter6.write(JsonListEncoder.encodeList(default6, list3, new ListElementSerializer(ItemValue.Companion.serializer(), 0)), name6);
                    return Unit.INSTANCE;
                case 16:
                    final ToggleKey toggleKey = (ToggleKey) this.first;
                    final ToggleValue toggleValue = (ToggleValue) this.second;
                    final FieldWriter fieldWriter7 = (FieldWriter) obj;
                    final String name7 = toggleKey.name();
                    final JsonFormat default7 = JsonFormat.DEFAULT;
                    default7.getClass();
                    fieldWriter7.write(default7.encode(ToggleValue.Companion.serializer(), toggleValue), name7);
                    return Unit.INSTANCE;
                case 17:
                    final FlagKey flagKey = (FlagKey) this.first;
                    final FlagValue flagValue = (FlagValue) this.second;
                    final FieldWriter fieldWriter8 = (FieldWriter) obj;
                    final String name8 = flagKey.name();
                    final JsonFormat default8 = JsonFormat.DEFAULT;
                    default8.getClass();
                    fieldWriter8.write(default8.encode(FlagValue.Companion.serializer(), flagValue), name8);
                    return Unit.INSTANCE;
                case 18:
                    final CachedDataSource cachedDataSource = (CachedDataSource) this.first;
                    final String s = (String) this.second;
                    final Throwable t5 = (Throwable) obj;
                    // Runs for any throwable, null included, and stores null under the key in the
                    // source's entries.
                    cachedDataSource.entries.put(s, null);
                    return Unit.INSTANCE;
                case 19:
                    final ResponseInfo responseInfo = (ResponseInfo) this.first;
                    final String str14 = (String) this.second;
                    final ItemFields itemFields = (ItemFields) obj;
                    final StatusRecord statusRecord2 = itemFields.record;
                    // An existing record is updated in place and kept. Otherwise a new record is
                    // built from the same values and attached. With no response info, both codes
                    // and the status code become null, but the message is still set.
                    if (statusRecord2 != null) {
                        statusRecord2.primaryCode = ((responseInfo != null) ? responseInfo.primaryCode : null);
                        statusRecord2.secondaryCode = ((responseInfo != null) ? responseInfo.secondaryCode : null);
                        StatusCode statusCode = null;
                        if (responseInfo != null) {
                            final StatusHolder status = responseInfo.status;
                            if (status != null) {
                                // The status code is rebuilt from the holder's code as a new
                                // StatusCode object.
                                statusCode = new StatusCode(status.getCode());
                            }
                        }
                        statusRecord2.statusCode = statusCode;
                        statusRecord2.message = str14;
                    }
                    else {
                        final StatusCode primaryCode = (responseInfo != null) ? responseInfo.primaryCode : null;
                        final StatusCode secondaryCode = (responseInfo != null) ? responseInfo.secondaryCode : null;
                        StatusCode statusCode2 = null;
                        if (responseInfo != null) {
                            final StatusHolder status2 = responseInfo.status;
                            if (status2 != null) {
                                statusCode2 = new StatusCode(status2.getCode());
                            }
                        }
                        statusRecord = new StatusRecord(primaryCode, secondaryCode, statusCode2, str14);
                        itemFields.record = statusRecord;
                        return Unit.INSTANCE;
                    }
                    statusRecord = statusRecord2;
                    itemFields.record = statusRecord;
                    return Unit.INSTANCE;
                case 20:
                    final LoadCache loadCache = (LoadCache) this.first;
                    final String s2 = (String) this.second;
                    final Throwable t6 = (Throwable) obj;
                    final CacheEntry2 value2 = (CacheEntry2)((LinkedHashMap)loadCache.entries).get(s2);
                    // Only an entry already stored for the key has its pending work cleared. A
                    // missing key is ignored and no entry is created.
                    if (value2 != null) {
                        value2.pending = null;
                    }
                    return Unit.INSTANCE;
                case 21:
                    // Builds the resource/scope/log-record payload and posts it to the logs endpoint
                    final LogExporter logExporter = (LogExporter) this.first;
                    final LazyTag lazyTag = (LazyTag) this.second;
                    final List list4 = (List) obj;
                    // The lazy tag supplies the base resource attributes. The sdk name and version
                    // are put after them, so they overwrite any same-named keys from the tag.
                    final Map value3 = (Map) lazyTag.getValue();
                    final ExporterConfig config = logExporter.config;
                    final String sdkName = config.sdkName;
                    final String sdkVersion = config.sdkVersion;
                    final LinkedHashMap resourceAttributes = new LinkedHashMap();
                    resourceAttributes.putAll(value3);
                    resourceAttributes.put("telemetry.sdk.name", sdkName);
                    resourceAttributes.put("telemetry.sdk.version", sdkVersion);
                    // Holds one payload map per log record, in input order.
                    final ArrayList list5 = new ArrayList(CollectionSizeMapper.collectionSizeOrDefault(list4, 10));
                    final Iterator<LogRecord> iterator2 = list4.iterator();
                    while (iterator2.hasNext()) {
                        final LogRecord logRecord = iterator2.next();
                        logRecord.getClass();
                        final Severity severity = logRecord.severity;
                        final Collection flags = logRecord.featureFlags;
                        // The fixed attributes go in first and the record's own attributes are
                        // added last, so a record attribute with a key such as sessionId replaces
                        // the fixed one. Feature flags are included only when the collection is
                        // non-empty.
                        final LinkedHashMap recordAttributes = new LinkedHashMap();
                        final String distinctId = logRecord.distinctId;
                        if (distinctId != null) {
                            recordAttributes.put("posthogDistinctId", distinctId);
                        }
                        final String sessionId = logRecord.sessionId;
                        if (sessionId != null) {
                            recordAttributes.put("sessionId", sessionId);
                        }
                        final String screenName = logRecord.screenName;
                        if (screenName != null) {
                            recordAttributes.put("screen.name", screenName);
                        }
                        final String appState = logRecord.appState;
                        if (appState != null) {
                            recordAttributes.put("app.state", appState);
                        }
                        if (!flags.isEmpty()) {
                            recordAttributes.put("feature_flags", flags);
                        }
                        recordAttributes.putAll(logRecord.attributes);
                        // Example: a record with body "boot", no ids, no screen or state, no
                        // feature flags, no trace, span or flags, and no attributes produces only
                        // timeUnixNano, observedTimeUnixNano, severityNumber, severityText and
                        // body {stringValue: "boot"}. The attributes, traceId, spanId and flags
                        // keys are left out.
                        final Map mapOf = new LinkedHashMap();
                        mapOf.put("timeUnixNano", logRecord.timeUnixNano);
                        mapOf.put("observedTimeUnixNano", logRecord.observedTimeUnixNano);
                        mapOf.put("severityNumber", severity.getSeverityNumber());
                        mapOf.put("severityText", severity.getSeverityText());
                        final Map singletonMap = Collections.singletonMap("stringValue", logRecord.body);
                        singletonMap.getClass();
                        mapOf.put("body", singletonMap);
                        if (!recordAttributes.isEmpty()) {
                            mapOf.put("attributes", AttributeMapper.toKeyValues(recordAttributes));
                        }
                        final String traceId = logRecord.traceId;
                        if (traceId != null) {
                            mapOf.put("traceId", traceId);
                        }
                        final String spanId = logRecord.spanId;
                        if (spanId != null) {
                            mapOf.put("spanId", spanId);
                        }
                        final Number flags2 = logRecord.flags;
                        if (flags2 != null) {
                            mapOf.put("flags", flags2.intValue());
                        }
                        list5.add(mapOf);
                    }
                    // Assembles resourceLogs as a one-element list holding the resource attributes
                    // and scopeLogs. The single scopeLogs entry names the sdk as its scope and
                    // carries every log record of this batch.
                    final BridgeMethod[] array2 = new BridgeMethod[2];
                    final Map resourceMap = Collections.singletonMap("attributes", AttributeMapper.toKeyValues(resourceAttributes));
                    resourceMap.getClass();
                    array2[0] = new BridgeMethod("resource", resourceMap);
                    final BridgeMethod[] scopeEntries = new BridgeMethod[2];
                    final Map scopeMap = MapFactory.mapOf(new BridgeMethod("name", sdkName), new BridgeMethod("version", sdkVersion));
                    scopeEntries[0] = new BridgeMethod("scope", scopeMap);
                    scopeEntries[1] = new BridgeMethod("logRecords", list5);
                    final List listOf = ListFactory.listOf(MapFactory.mapOf(scopeEntries));
                    array2[1] = new BridgeMethod("scopeLogs", listOf);
                    final Map singletonMap3 = Collections.singletonMap("resourceLogs", ListFactory.listOf(MapFactory.mapOf(array2)));
                    singletonMap3.getClass();
                    // Posts the payload to the logs path under the base url, with the token as a
                    // query parameter. The built url is also handed to the lambda along with the
                    // payload.
                    final String string = logExporter.getBaseUrl() + "/i/v1/logs?token=" + config.apiToken;
                    logExporter.send(logExporter.newRequest(string, "POST", new MultiStepLambda(logExporter, singletonMap3, string, 10)), false);
                    return Unit.INSTANCE;
                case 22:
                    final ListenerHolder listenerHolder = (ListenerHolder) this.first;
                    final Listener listener = (Listener) this.second;
                    final Throwable cause = (Throwable) obj;
                    // Unregisters the listener whatever the cause, so failure, cancellation and
                    // normal completion all clean up the same way.
                    listenerHolder.registrar.unregister(listener);
                    return Unit.INSTANCE;
                case 23:
                    final String str15 = (String) this.first;
                    final String linkId = (String) this.second;
                    final ListBuilder listBuilder = (ListBuilder) obj;
                    // The timeout is fixed at 30 and set together with the captured name and
                    // label.
                    final int timeout = 30;
                    listBuilder.getClass();
                    listBuilder.name = str15;
                    listBuilder.timeout = timeout;
                    listBuilder.label = linkId;
                    return Unit.INSTANCE;
                case 24:
                    final ArrayList list6 = (ArrayList) this.first;
                    final Downloader downloader = (Downloader) this.second;
                    final String url = (String) obj;
                    // Logs the batch size, then maps the url's path to a file under the download
                    // directory by replacing each '/' with the platform separator.
                    LogHelper.info(LogHelper.VERBOSE_INSTANCE, "Download " + list6.size() + " cloud files from url: " + url, "EventVideoDownloader", 2);
                    final File file = downloader.directory;
                    final String path2 = UrlParser.parse(url).getPath();
                    final char oldValue = '/';
                    final char separatorChar = File.separatorChar;
                    // The resolved file is returned only when its canonical path lies under the
                    // directory; otherwise an IllegalArgumentException is thrown.
                    return requireInsideDirectory(file, FileSystemUtils.resolveFile(file, StringMatcher.replaceChar(path2, oldValue, separatorChar)));
                case 25:
                    final CoroutineContext2 coroutineContext2 = (CoroutineContext2) this.first;
                    final PendingRunnable runnable = (PendingRunnable) this.second;
                    final Throwable err2 = (Throwable) obj;
                    // Removes the runnable from the handler whatever the throwable.
                    coroutineContext2.handler.removeCallbacks(runnable);
                    return Unit.INSTANCE;
                case 26:
                    final Action2 callback = (Action2) this.first;
                    final Action2 callback2 = (Action2) this.second;
                    final Object handler = obj;
                    // getClass throws a NullPointerException on a null argument before either
                    // callback runs. The first callback is optional, and the second always
                    // receives the same argument after it.
                    handler.getClass();
                    if (callback != null) {
                        callback.invoke(handler);
                    }
                    callback2.invoke(handler);
                    return Unit.INSTANCE;
                case 27:
                    final Action2 onLoadFail = (Action2) this.first;
                    final ErrorKeyMapper errorKeyMapper = (ErrorKeyMapper) this.second;
                    final ErrorInfo error = (ErrorInfo) obj;
                    // Both receive the same error, the load-failure callback first and the key
                    // mapper second. A null error throws before either runs.
                    error.getClass();
                    onLoadFail.invoke(error);
                    errorKeyMapper.invoke(error);
                    return Unit.INSTANCE;
                case 28:
                    final ItemFields original = (ItemFields) this.first;
                    final ItemFields extra = (ItemFields) this.second;
                    final ResultConfig value4 = (ResultConfig) obj;
                    value4.getClass();
                    ItemFields base = null;
                    // An extra that is null or empty becomes null, so the result never carries
                    // empty extra fields. The third part is whatever the selector picks from the
                    // incoming config's fields.
                    if (extra != null && !UpdateUtils.isEmpty(extra)) {
                        base = extra;
                    }
                    final ItemFields itemFields2 = (ItemFields)new FieldsSelector(23).invoke(value4.itemFields);
                    return new ResultConfig(original, base, itemFields2);
                default:
                    // Streaming request with a JSON body and no caching
                    final StreamRequest streamRequest = (StreamRequest) this.first;
                    final String str16 = (String) this.second;
                    final HttpRequest2 httpRequest3 = (HttpRequest2) obj;
                    // Sets POST, a streaming Accept type, a JSON content type, and no-cache and
                    // keep-alive headers, then runs preparation and adds the extra headers before
                    // the body is encoded.
                    httpRequest3.setMethod(RequestMethod.POST);
                    final ContentTypeValue acceptType = AcceptTypes.stream;
                    acceptType.getClass();
                    final HeaderMap headers = httpRequest3.headers;
                    final List contentHeaderValues = ContentHeaders.values;
                    headers.set("Accept", acceptType.toString());
                    RequestContent.setContentType(httpRequest3, ApplicationTypes.json);
                    NotificationsProxy.header(httpRequest3, "Cache-Control", "no-cache");
                    NotificationsProxy.header(httpRequest3, "Connection", "keep-alive");
                    RequestPreparer.prepare(httpRequest3);
                    MediaUtils.addCudaHeaders(httpRequest3);
                    final JsonFormat jsonFormat = JsonConfig.json;
                    final String target = streamRequest.target;
                    final String source = streamRequest.source;
                    final String content = streamRequest.content;
                    final List extras = streamRequest.extras;
                    // A null extras list is replaced by the empty item list, so the encoded body
                    // always has an item list.
                    final List items = extras == null ? EmptyItems.INSTANCE : extras;
                    final StreamRequestBody requestBody = new StreamRequestBody(target, str16, source, content, items);
                    jsonFormat.getClass();
                    httpRequest3.body = jsonFormat.encodeToJson(StreamRequestBody.Companion.serializer(), requestBody);
                    final ClassRef classRef = ReflectionHelper.classOf(String.class);
                    TypeRef typeRef = null;
                    // A failure to build the full type reference is ignored. The body type is then
                    // set with a null type and only the class reference.
                    try {
                        typeRef = ReflectionHelper.typeOf(String.class);
                    } catch (Throwable ignored) {
                    }
                    BodyTypes.setBodyType(classRef, typeRef, httpRequest3);
                    return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            // Whatever was thrown leaves invoke unchanged and without a RuntimeException wrapper.
            // This includes an IOException from getCanonicalPath in the download branch.
            throw sneakyThrow(thrown);
        }
    }

    public CallbackRunner(Object obj, Object obj2, int i) {
        // kind picks the branch, and the caller must pass first and second of the types that
        // branch casts them to.
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * Compares canonical paths, so '..' segments, and symbolic links where the platform supports
     * them, are resolved before the check. The separator is appended so that a sibling such as
     * /data/dl2/x does not pass for /data/dl. A target equal to the directory itself is rejected.
     */
    private static File requireInsideDirectory(File directory, File target) throws java.io.IOException {
        String basePath = directory.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // A canonical path that already ends in the separator, such as the root, is used as the
        // prefix unchanged.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.startsWith(prefix)) {
            throw new IllegalArgumentException("Download path is outside the download directory: " + target.getPath());
        }
        return target;
    }

    // Rethrows checked exceptions (e.g. from channel reads) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
