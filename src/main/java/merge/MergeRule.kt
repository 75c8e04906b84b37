package merge

/**
 * A rule handed the value chosen for one field during a merge; it answers the value to keep.
 */
typealias MergeRule<T> = (T) -> T?
