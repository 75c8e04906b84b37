package app.device

/**
 * How long the raw data a data source fetched stays fresh (its cache's maximum age, the first
 * argument of BaseDataSource). No file states a period per source; all take the device list's own
 * (DefaultDeviceRepository's 5 s).
 */
object ShadowCacheHolder {
    fun cache(): Long = 5_000L
}
