package app.device.props

/** Whether a raw-data type is asked for by a property read or a property write. */
enum class Event { Read, Write }
