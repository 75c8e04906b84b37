/*
 * Declares no members; it serves only as a type.
 */
package app.bridge

interface MethodCallHandler
