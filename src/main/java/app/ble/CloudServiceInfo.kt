package app.ble

object CloudServiceInfo {
    object ChannelConfig {
        /**
         * Milliseconds between resends of unacknowledged chunks: the plain transport's default until a
         * scan passes its sendInterval. Each session reads it once, when it is created.
         */
        var sendInterval: Int = 200

        fun transportConfig(): Int = sendInterval
    }
}
