/*
 * Holds several request and response pipeline handlers in one suspend function object, with
 * caseIndex choosing which one runs and receiver carrying the object that branch works with.
 * Branch 0 applies region auth, fills missing body fields and records a trace for the request.
 * Branch 1 turns raw bodies into outgoing bodies, and branch 2 buffers response bodies. The
 * remaining branches report receive failures, resolve cached relays, recover failed sends, or pass
 * the work on to a hook, a callback or a body transformer. Branches share no state of their own;
 * they read and change only the context, builder and receiver passed in.
 */
package unnamed

import java.io.InputStream
import java.util.Locale

class HttpInterceptCoroutine(
    val receiver: Any?,
    val caseIndex: Int,
) : suspend (Any?, Any?) -> Any? {

    override suspend fun invoke(first: Any?, second: Any?): Any? {
        // Any caseIndex outside 0 to 7 falls to the else branch, which casts receiver to
        // BodyTransformer.
        when (caseIndex) {
            0 -> {
                val context = first as InterceptContext
                val builder = context.context as RequestBuilder
                // The auth rewrite runs only when authConfig is set, but the trace recording
                // further down runs in both cases.
                if ((receiver as RegionAuthIntercept).authConfig != null) {
                    val auth = RegionAuth.instance.fetch(builder.headers.get("x-nvs-a4x-region"), false, false)
                    builder.headers.set("Authorization", auth.authorization)
                    val url = builder.url
                    // The endpoint comes as "scheme://host"
                    val scheme = auth.endpoint.split("://").firstOrNull()
                    url.protocol = Protocols.fromScheme(scheme ?: "https")
                    url.host = auth.endpoint.split("://").lastOrNull() ?: url.host
                    val body = builder.body
                    if (body is TrackedRequestBody) {
                        // Only null fields are filled; values the caller set are kept.
                        body.requestId = body.requestId ?: RequestTracking.newRequestId()
                        body.app = body.app ?: AppInfo(auth.appId)
                        body.language = body.language
                            ?: Locale.getDefault().language.lowercase(Locale.ROOT).split("-").first()
                    } else {
                        // Any body that is neither a TrackedRequestBody nor a String fails the
                        // request with an IllegalStateException.
                        if (body !is String) error("Unknown request body type.")
                        // A parse failure is logged and leaves the string body as it was.
                        val parsed: JsonObjectNode? = try {
                            RegionAuthIntercept.json.decodeFromString(JsonObjectNode.serializer(), body)
                        } catch (e: Throwable) {
                            AppLog.log(2, null, "Failed to parse request body to json. cause: " + e.message, "A4xHttpIntercept")
                            null
                        }
                        if (parsed != null) {
                            // Fill in the fields the server expects when the caller left them out
                            val map = LinkedHashMap<String, JsonNode>()
                            for ((key, value) in parsed.content) {
                                map[key] = value
                            }
                            // A key is added only when the object does not already have it.
                            if (parsed.get("requestId") == null) {
                                map["requestId"] = JsonNodes.of(RequestTracking.newRequestId())
                            }
                            if (parsed.get("language") == null) {
                                map["language"] = JsonNodes.of(
                                    Locale.getDefault().language.lowercase(Locale.ROOT).split("-").first()
                                )
                            }
                            if (parsed.get("app") == null) {
                                map["app"] = RegionAuthIntercept.json.encodeToElement(AppInfo.serializer(), AppInfo(auth.appId))
                            }
                            // The body becomes a JsonObjectNode, so the requestId lookup below
                            // takes the JsonObjectNode path.
                            builder.body = JsonObjectNode(map)
                        }
                    }
                }
                val regionHeader = builder.headers.get("x-nvs-a4x-region")
                // A blank region header counts as no region.
                val region = if (regionHeader != null && !regionHeader.isBlank()) regionHeader else null
                val body = builder.body
                // The requestId is read according to the body's kind; a JSON null value, a missing
                // key, an unparsable string or any other body type gives null.
                val requestId: String? = when (body) {
                    is TrackedRequestBody -> body.requestId
                    is JsonObjectNode -> {
                        val element = body.get("requestId")
                        if (element != null) {
                            val primitive = JsonNodes.asValue(element)
                            if (primitive !is JsonNullNode) primitive.content else null
                        } else {
                            null
                        }
                    }
                    is String -> runCatching {
                        val element = JsonNodes.asObject(JsonCodec.Default.parseToElement(body)).get("requestId")
                        if (element != null) {
                            val primitive = JsonNodes.asValue(element)
                            if (primitive !is JsonNullNode) primitive.content else null
                        } else {
                            null
                        }
                    }.getOrNull()
                    else -> null
                }
                // The trace of method, host, path, region and requestId is stored under INFO_KEY
                // for later stages to read.
                builder.attributes.put(
                    RequestTracking.INFO_KEY,
                    RequestTrace(builder.method.value, builder.url.host, UrlFormat.pathOf(builder.url.build()), region, requestId)
                )
                return Unit
            }
            1 -> {
                val context = first as InterceptContext
                val body = second as Any
                val request = context.context as RequestBuilder
                if (request.headers.get("Accept") == null) {
                    request.headers.append("Accept", "*/*")
                }
                val contentType = ContentTypes.of(request)
                // A String with no content type becomes plain text; an unknown body type gives
                // null, and the subject is left unchanged.
                val transformed: OutgoingBody? = when (body) {
                    is String -> TextBody(body, contentType ?: TextTypes.PLAIN)
                    is ByteArray -> ByteArrayBody(contentType, body)
                    is ReadChannel -> ChannelBody(context, contentType, body)
                    is OutgoingBody -> body
                    is InputStream -> ChannelBody(request, contentType, body)
                    else -> null
                }
                // The Content-Type header is removed because the transformed body now carries its
                // own content type.
                if (transformed?.contentType != null) {
                    request.headers.values.remove("Content-Type")
                    TransformLog.logger.trace(
                        "Transformed with default transformers request body for " + request.url + " from " + body::class
                    )
                    context.proceedWith(transformed)
                }
                return Unit
            }
            2 -> {
                val context = first as InterceptContext
                val response = second as ClientResponse
                // Responses marked SKIP_SAVE go through unchanged.
                if (response.call.attributes.contains(SaveBodyKeys.SKIP_SAVE)) return Unit
                // The raw content is wrapped in a SavedBody and a SavedCall marked BODY_SAVED, and
                // that call's response replaces the original downstream.
                val savedBody = SavedBody(response.rawContent)
                val call = response.call
                val savedCall: ClientCall = SavedCall(call.client, ContentSource(savedBody, 20), call, call.response.headers)
                savedCall.attributes.put(SaveBodyKeys.BODY_SAVED, Unit)
                context.proceedWith(savedCall.response)
                return Unit
            }
            3 -> {
                val context = first as InterceptContext
                // On failure, the RECEIVE_FAILED handlers are dispatched and the exception is
                // rethrown, so the caller still sees it.
                try {
                    context.proceed()
                    return Unit
                } catch (e: Throwable) {
                    val monitor = (receiver as NetClient).monitor
                    (context.context as ClientCall).response
                    EventHandlers.dispatch((monitor.registry as EventRegistry).handlersFor(ClientEvents.RECEIVE_FAILED))
                    throw e
                }
            }
            4 -> {
                val scope = first as RelayScope
                val connector = receiver as RelayConnector
                // Only the first entry of the query result is used, and only if it is a
                // RelayEndpoint; otherwise the branch returns null.
                val result = connector.api.query(
                    RelayQuery(ScopeIds.idOf(scope), RelayType.NetvueRelay, null, 0),
                    30000L
                )
                val endpoint = result.entries.firstOrNull() as? RelayEndpoint
                if (endpoint != null) {
                    val id = endpoint.id
                    // The cache key joins the endpoint id with its encoded version, so a new
                    // version gets a new relay object.
                    return RelayCache.forStore(connector.store, id).getOrCreate(
                        "relay-v2:" + id + ":" + RelayKeys.encode(endpoint.version),
                        RelayFactory(connector, endpoint, scope, 8)
                    )
                }
                return null
            }
            5 -> {
                val sender = first as RequestSender
                val request = second as RequestBuilder
                // Only an Exception is passed to recovery with the DEFAULT handler, and its result
                // is returned in place of the response; other Throwables propagate.
                return try {
                    sender.execute(request)
                } catch (e: Exception) {
                    SendFailures.recover(FallbackHandlers.DEFAULT, request, e)
                }
            }
            6 -> {
                // The hook receives a fresh RequestHookContext with the pipeline's context and
                // subject.
                val context = first as InterceptContext
                (receiver as RequestHook).handle(RequestHookContext(), context.context, context.subject)
                return Unit
            }
            7 -> {
                // The callback receives only the pipeline context, and its result is discarded.
                val context = first as InterceptContext
                @Suppress("UNCHECKED_CAST")
                (receiver as suspend (Any?) -> Any?).invoke(context.context)
                return Unit
            }
            else -> {
                val context = first as InterceptContext
                // The transformer gets the BODY_TYPE attribute, which may be null; a null result
                // leaves the subject unchanged.
                val content = (receiver as BodyTransformer).transform(
                    TransformContext(),
                    context.context,
                    context.subject,
                    (context.context as RequestBuilder).attributes.get(RequestBodyKeys.BODY_TYPE) as TypeDescriptor?
                )
                if (content != null) {
                    context.proceedWith(content)
                }
                return Unit
            }
        }
    }
}
