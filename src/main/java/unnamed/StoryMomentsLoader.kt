/*
 * Turns a request map into an encoded story count for one device. storyId and serialNumber are
 * required, the device is resolved from the serial, and the optional startTime and endTime are
 * passed through.
 */
package unnamed

class StoryMomentsLoader(
    val owner: StoryMomentsOwner,
) : suspend (Map<String, Any?>?) -> Any? {

    override suspend fun invoke(data: Map<String, Any?>?): Any? {
        val storyId = ValueParsers.asLong(data?.get("storyId"))
        // Each missing required value, or an unknown device, is reported to ErrorReporter.fail,
        // and then null is returned.
        if (storyId == null) {
            ErrorReporter.fail("Missing storyId")
            return null
        }
        val serial = data?.get("serialNumber") as String?
        if (serial == null) {
            ErrorReporter.fail("Missing serialNumber")
            return null
        }

        val device = ShadowUpdater.findDevice(serial, caller = "getStoryMomentsCount")
        if (device == null) {
            ErrorReporter.fail("Device with serial number $serial cannot be found.")
            return null
        }

        // Either time may be null and is passed to countStories as it is.
        val startTime = ValueParsers.asLong(data?.get("startTime"))
        val endTime = ValueParsers.asLong(data?.get("endTime"))
        val requestHandler = owner.requestHandler
        val count = StoryRepository.INSTANCE.countStories(storyId, startTime, endTime, device)
        return requestHandler.encodeToString(StoryCountSerializer, count)
    }

}
