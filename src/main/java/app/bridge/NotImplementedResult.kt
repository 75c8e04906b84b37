/*
 * An empty class with no members or state.
 */
package app.bridge

class NotImplementedResult
