package app.rtc

// The constraint values are read, but no entries are put into the map.
fun MediaConstraints.toConstraintMap(): Map<Any, Any> {
    val map = LinkedHashMap<Any, Any>()
    constraints()
    mandatory()
    optional()
    return map
}

// The constraint values are read, but no entries are put into the map.
fun MediaConstraints.toOptionalMap(): Map<Any, Any> {
    val map = LinkedHashMap<Any, Any>()
    constraints()
    mandatory()
    optional()
    return map
}
