/*
 * Classifies a request path with plain substring tests applied in a fixed order, so an earlier
 * rule overrides a later one. A short path is rejected first, then an S3 listing pattern is
 * accepted, then ignored fragments reject, and finally any logged segment name in a matching
 * position accepts.
 */
package app.network

// Decides which request paths are written to the HTTP log.
internal object PathMatcher {
    private val ignoredPrefixes = hashSetOf("/ai/", "/moments/tagList")
    private val loggedSegments = hashSetOf(
        "activity",
        "addDevice",
        "addx",
        "auth",
        "babies",
        "bcbindings",
        "birdData",
        "client",
        "collectionStorage",
        "configuration",
        "coupons",
        "customer-service",
        "customerTicket",
        "cvrList",
        "device",
        "devices",
        "location",
        "member",
        "moments",
        "nps",
        "sso",
        "story",
        "sts",
        "services",
        "campaign",
        "subscriptions",
        "user",
        "users",
        "voicemessages",
        "sharing",
        "sharings",
        "tagSummary",
        "apple/receiptVerify",
        "deviceCloudService",
        "follow",
        "notification",
        "community/userList",
        "community/follow"
    )

    fun shouldIntercept(path: String): Boolean {
        // An empty path or a bare "/" is never logged.
        if (path.length <= 1) return false

        // Checked before the ignore list, so such a path is logged even if it also holds an
        // ignored fragment.
        if (path.contains(".s3.") && path.contains("/?list-type=")) return true

        // Ignored fragments may appear anywhere: "/v1/ai/device/x" is rejected although "device"
        // is a logged segment.
        if (ignoredPrefixes.any { path.contains(it) }) return false

        // Matches an exact "/segment", a "/segment/" part or "v1/segment" anywhere, so
        // "/v1/userInfo" passes through "user". The community test ignores segment, so any path
        // containing "community" passes.
        return loggedSegments.any { segment ->
            path == "/$segment" ||
            path.contains("/$segment/") ||
            path.contains("v1/$segment") ||
            path.contains("community")
        }
    }
}
