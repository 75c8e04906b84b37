package app.player

/** What a media source is asked to open its stream with; null when the call type says it all. */
interface ConnectOptions

/** Opens the stream at [resolution]. */
class ResolutionConnectOptions(val resolution: Resolution) : ConnectOptions
