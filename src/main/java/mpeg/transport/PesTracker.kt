/*
 * Pairs a parsed PES header with a mutable counter.
 */
package mpeg.transport

public class PesTracker(

	public var counter: Int,

	public val pesHeader: PesHeader

)
