/*
 * Builds a URL-connection engine from a new config that the caller's block sets up.
 */
package app.http

import client.engine.Engine
import client.engine.EngineFactory

public object UrlConnectionEngineFactory : EngineFactory<UrlConnectionConfig> {
    override fun create(block: UrlConnectionConfig.() -> Unit): Engine = UrlConnectionEngine(UrlConnectionConfig().apply(block))
}
