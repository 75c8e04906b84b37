package devices2

// Applies transform to initial, or to obj when initial is null, then below to the result if given.
fun applyChain(obj: Any?, initial: Any?, transform: (Any?) -> Any?, below: ((Any?) -> Any?)?): Any? {
    // A non-null initial wins over obj; a null result still reaches below.
    val updated = transform(initial ?: obj)
    if (below == null) {
        return updated
    }
    return below(updated)
}
