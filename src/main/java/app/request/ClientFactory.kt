/*
 * Builds an EngineCall from a new ClientConfigBuilder after running the caller's block on it.
 */
package app.request

import client.engine.EngineFactory

internal object ClientFactory : EngineFactory<EngineCall> {

	override fun create(block: ClientConfigBuilder.() -> Unit): EngineCall =
		EngineCall(ClientConfigBuilder().apply(block))
}
