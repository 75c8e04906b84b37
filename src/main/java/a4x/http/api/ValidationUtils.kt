package a4x.http.api

fun OtaDetail.isLocationEmpty(): Boolean {
    return currentFirmware.isNullOrEmpty() || newestFirmwareId.isNullOrEmpty() || firmwareStatus == null
}

fun OtaStatusInfo.isIncompleteAddress(): Boolean {
    return targetFirmware.isNullOrEmpty() || serialNumber == null || status == null || otaStatus == null
}

// True for the online / device-status combinations handled as retryable; dormancy counts regardless of online state.
fun A4xRawDeviceNode.isRetryableError(): Boolean {
    val isUserException = online == 1
    // While offline, only device statuses 12 and 11 count as retryable.
    val isDeviceNetWorkErr = online == 0 && deviceStatus == 12
    val isSdkOffLine = online == 0 && deviceStatus == 11
    // A null deviceSupport counts as no dormancy support, so the status alone never qualifies.
    val isSdkSleep = deviceSupport?.deviceDormancySupport == 1 && deviceStatus == 3
    return isUserException || isSdkOffLine || isDeviceNetWorkErr || isSdkSleep
}
