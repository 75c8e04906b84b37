package app.request

import client.engine.EngineConfig
import okhttp3.OkHttpClient
import okhttp3.WebSocket

class ClientConfigBuilder : EngineConfig() {
	/**
	 * The underlying [OkHttpClient] instance.
	 */
	internal var client: OkHttpClient? = null
	/**
	 * The [WebSocket.Factory] instance.
	 */
	internal var builder: WebSocket.Factory? = null
	/**
	 * The [OkHttpClient.Builder] block to provide configuration for the [OkHttpClient].
	 */
	internal var configBlock: OkHttpClient.Builder.() -> Unit = OkHttpClient.Builder::applyDefaults

	/**
	 * The maximum requests allowed.
	 */
	val maxRequests: Int = 10

	/**
	 * Each call wraps the previous block, so blocks run in the order registered, after the
	 * defaults. A later setting wins, e.g. configure { followRedirects(true) } overrides the
	 * default false.
	 */
	fun configure(block: OkHttpClient.Builder.() -> Unit) {
		val previousBlock = configBlock
		configBlock = {
			previousBlock()
			block()
		}
	}
}

private fun OkHttpClient.Builder.applyDefaults() {
	retryOnConnectionFailure(false)
	followRedirects(false)
	// This only takes effect if a configure block turns followRedirects back on. While it is
	// false, no redirect is followed.
	followSslRedirects(true)
}
