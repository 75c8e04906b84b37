package mpeg.transport

/**
 * One elementary stream of a program map table.
 */
data class CloudServicesQuery(val streamType: Int, val elementaryPid: Int, val esInfoLength: Int)
