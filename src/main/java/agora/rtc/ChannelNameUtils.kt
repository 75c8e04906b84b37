package agora.rtc

/**
 * Returns the channel name with every "_AGORA_RTC_LIVING" removed.
 */
fun CoverImageMetaData.stripLivingSuffix(): String {
    // Removes every occurrence anywhere in the name, not just a trailing one. A name without the
    // marker comes back unchanged.
    return this.channelName.replace("_AGORA_RTC_LIVING", "")
}
