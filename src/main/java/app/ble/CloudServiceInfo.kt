package app.ble

object CloudServiceInfo {
    object ChannelConfig {
        /**
         * Milliseconds between resends of unacknowledged chunks, as the plain transport's default.
         */
        fun transportConfig(): Int = 200
    }
}
