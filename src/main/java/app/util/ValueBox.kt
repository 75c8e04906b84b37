package app.util

/**
 * A value the lambdas that share it can read and replace.
 */
class ValueBox<T>(var value: T)
