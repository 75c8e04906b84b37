package unnamed

import java.util.Locale

object CdnHostUtils {

    fun isMediaCdnHost(host: String): Boolean {
        // Locale.ROOT keeps matching independent of the device locale, so a locale with special
        // case rules cannot change the lowercased prefix.
        val lower = host.lowercase(Locale.ROOT)
        // The prefix and one of the two suffixes must both match, so an empty host is never a
        // media CDN host.
        return lower.startsWith("cdn-edge-") &&
                (lower.endsWith(".media-one.example") || lower.endsWith(".media-two.example"))
    }

    /**
     * Routes [config] into [sink]. Byte content is written and flushed directly, channel based
     * content is piped through a new [Sink] and wrapped in a [SourceResult], and wrapped content
     * is prepared recursively and wrapped again.
     */
    suspend fun prepareSource(
        config: BaseSessionInfo,
        sink: FrameTimestamp
    ): BaseSessionInfo = when (config) {
        is FrameProvider -> {
            // Let the content write into a background writer and pipe its channel into the sink
            val job = Sink(started = false)
            val writer = Logger.getGlobalTag().launchSafely(Defaults.io) {
                config.writeTo(channel)
            }
            UseCaseUtils.subscribeContinuous(writer.channel, sink, job)
            SourceResult(config, job)
        }

        is SessionProviderBase -> {
            // Pipe the content's own channel into the sink
            val job = Sink(started = false)
            UseCaseUtils.subscribeContinuous(config.session, sink, job)
            SourceResult(config, job)
        }

        is BytesSessionInfo -> {
            val bytes = config.bytes()
            sink.writeBytes(bytes, bytes.size)
            (sink as Sink).flush()
            config
        }

        is SseContent -> {
            // The nested content is prepared first, and the rebuilt wrapper keeps the original
            // length, chunked and compressed settings.
            val delegate = prepareSource(config.delegate, sink)
            SseContent(config.contentLength, config.chunked, config.compressed, delegate)
        }

        is PendingSource -> {
            (sink as Sink).flush()
            config
        }
    }
}
