package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Reads the value stored under [key] once and writes it into [target].
 * [kind] selects which flow maps the stored data to the value.
 */
internal class ConfigLoadSuspend(
    private val kind: Int,
    private val key: String,
    private val source: DownloadContext,
    private val target: o1a
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val settingKey = lo9(this.key)
        val settings = SettingsStoreProvider.get(source.context).data
        // Kinds 0 and 2 pass 1 and 2 to SettingValueFlow, kind 1 reads through the source instead,
        // and any other kind falls back to 3, so an unknown kind never throws.
        target.g = when (kind) {
            0 -> hae.f(
                SettingValueFlow(
                    settings,
                    settingKey,
                    1
                )
            )

            1 -> hae.f(
                SourceSettingFlow(
                    settings,
                    settingKey,
                    source
                )
            )

            2 -> hae.f(
                SettingValueFlow(
                    settings,
                    settingKey,
                    2
                )
            )

            else -> hae.f(SettingValueFlow(settings, settingKey, 3))
        }
    }
}
