package mpeg.transport

/**
 * One program of a program association table: its number and the PID of its program map table.
 */
data class DeviceCloudServiceResponse(val programNumber: Int, val programMapPid: Int)
