/*
 * Adds a client-config shortcut that installs the intercept plugin with a configuration block.
 */
package netview.http.intercept

import io.ktor.client.HttpClientConfig

fun HttpClientConfig<*>.installIntercept(
    block: InterceptConfig.() -> Unit,
) {
    install(
        plugin = InterceptConfig.InterceptPlugin,
        configure = block,
    )
}
