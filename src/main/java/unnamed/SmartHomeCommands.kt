/*
 * Kinds two to five and request kinds three and six require their string argument; without it they
 * report an argument error and return null without starting anything. Kind one and the scan
 * settings update pass on whatever they find, including null, and return nothing.
 */
package unnamed

// Command handlers: each reads its arguments from the call's map and runs its task on the service's dispatcher.
suspend fun SmartHomeService.sendKindOneCommand(extras: Map<String, Any?>?) {
    // A missing map or key gives a null deviceId, which is still sent.
    val deviceId = extras?.get("deviceId") as String?
    CoroutineLauncher.runOn(dispatcher, InputPathTask(1, deviceId, null))
}

suspend fun SmartHomeService.sendKindTwoCommand(extras: Map<String, Any?>?): Any? {
    val deviceId = extras?.get("deviceId") as String? ?: run { 
        ErrorHelper.argumentError("Missing Argument deviceId") 
        return null 
    }
    return CoroutineLauncher.runOn(dispatcher, InputPathTask(2, deviceId, null))
}

suspend fun SmartHomeService.sendRequestKindThree(extras: Map<String, Any?>?): Any? {
    val request = extras?.get("request") as String? ?: run { 
        ErrorHelper.argumentError("Missing Argument request") 
        return null 
    }
    return CoroutineLauncher.runOn(dispatcher, InputPathTask(3, request, null))
}

suspend fun SmartHomeService.sendKindFourCommand(extras: Map<String, Any?>?): Any? {
    val deviceId = extras?.get("deviceId") as String? ?: run { 
        ErrorHelper.argumentError("Missing Argument deviceId") 
        return null 
    }
    return CoroutineLauncher.runOn(dispatcher, InputPathTask(4, deviceId, null))
}

suspend fun SmartHomeService.sendKindFiveCommand(extras: Map<String, Any?>?): Any? {
    val deviceId = extras?.get("deviceId") as String? ?: run { 
        ErrorHelper.argumentError("Missing Argument deviceId") 
        return null 
    }
    return CoroutineLauncher.runOn(dispatcher, InputPathTask(5, deviceId, null))
}

suspend fun SmartHomeService.updateScanSettings(extras: Map<String, Any?>?) {
    // Both values may be null; they go to SuspendedTaskRunner with this service and the number 6.
    val scanTime = extras?.get("scanTime") as Int?
    val sendInterval = extras?.get("sendInterval") as Int?
    CoroutineLauncher.runOn(dispatcher, SuspendedTaskRunner(this, sendInterval, scanTime, null, 6))
}

suspend fun SmartHomeService.sendRequestKindSix(extras: Map<String, Any?>?): Any? {
    val request = extras?.get("request") as String? ?: run { 
        ErrorHelper.argumentError("Missing Argument request") 
        return null 
    }
    return CoroutineLauncher.runOn(dispatcher, InputPathTask(6, request, null))
}
