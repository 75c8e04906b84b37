package model

import app.device7.CloudPlatform
import app.device7.getGeneration
import devices2.RawDeviceInfo

/** The cloud a device is served by: its generation, under the same constant name. */
fun cloudPlatformOf(deviceInfo: RawDeviceInfo): CloudPlatform =
    CloudPlatform.valueOf(deviceInfo.getGeneration().name)
