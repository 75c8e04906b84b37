package query

/**
 * A rule applied to one shadow field while a copy is built; it gets the chosen value and returns the
 * value to keep (the fields are of several types, so the rule is untyped).
 */
typealias SubscriptionQuery = (Any?) -> Any?
