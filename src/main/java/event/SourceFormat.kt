package event

/** The container a downloaded event recording comes in, which picks its converter. */
enum class SourceFormat {
    NVT3,
    TS,
    NVT4,
    NVT4S,
}
