/*
 * Turns a push message's string key/value payload into one typed notification content object. The
 * integer "type" key, together with "eventType" and "action", selects a NotificationCategory. A
 * when over that category then picks the content class and the keys to read. Absent or unparseable
 * numbers mostly fall back to 0, and absent strings to empty. The "aiLabels" and "limit" keys
 * carry JSON text that is unescaped and decoded.
 */
package push.content

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.Logger

// Builds the notification content from a push payload; null when the type is missing or unknown.
fun Map<String, String>.toNotificationContent(): NotificationContent? {
    // A non-numeric type such as "abc" also fails toIntOrNull, so null is returned before any
    // other key is read.
    val typeInt = this["type"]?.toIntOrNull() ?: return null
    val eventType = this["eventType"]
    val action = this["action"]
    // A new parser is built on each call; ignoreUnknownKeys lets the aiLabels and limit JSON carry
    // extra fields without failing the decode.
    val jsonParser = Json { ignoreUnknownKeys = true }
    // The category depends on the raw type plus the optional eventType and action strings; if none
    // matches, the function returns null.
    val category = NotificationCategory.fromNotificationCode(typeInt, eventType, action) ?: return null

    // Categories with no branch fall to else and yield null, the same result as an unrecognised
    // type.
    return when (category) {
        NotificationCategory.GeneralNotification -> GenericNotificationContent(
            signedImageUrl = this["media-image-url"],
            category = category,
            notificationType = typeInt,
            title = this["title"],
            note = this["note"],
            targetUrl = this["targetUrl"]
        )
        NotificationCategory.MotionDetection, NotificationCategory.LeaveMessage,
        NotificationCategory.PackageDelivery , NotificationCategory.TamperAlarm,
        NotificationCategory.SoundDetection, NotificationCategory.MotionDetectionVideo -> {
            // content encodes the detection kind: 1 sets detectedHuman, 2 sets detectedFace, and
            // an absent value or any other number, such as 3, leaves both false.
            val content = this["content"]?.toIntOrNull() ?: 0
            // Backslash-escaped quotes are turned into plain quotes so the text parses as JSON,
            // e.g. [{\"k\":1}] becomes [{"k":1}]. Malformed JSON makes decodeFromString throw out
            // of this function instead of returning null.
            val aiLabelsString = this["aiLabels"]?.replace("\\\"", "\"")
            // warningLazy is handed a lambda, not a built string; the text comes from
            // buildSerialLogMessage.
            Logger.warningLazy { buildSerialLogMessage(this) }
            // visitorName, both backup URLs and aiLabels stay null when their keys are missing,
            // unlike the defaulted fields.
            MotionNotificationContent(
                signedImageUrl = this["media-image-url"],
                category = category,
                notificationType = typeInt,
                timeMs = this["time"]?.toLongOrNull() ?: 0L ,
                alarmId = this["alarmId"]?: "",
                localEndpoint = this["localEndpoint"]?: "",
                deviceName = this["deviceName"]?: "",
                deviceId = this["deviceID"]?.toIntOrNull() ?: 0 ,
                serialNumber = this["serialNumber"]?: "",
                visitorName = this["visitorName"],
                imageUrlBk = this["imageUrl"],
                recordUrlBk = this["recordUrl"],
                detectedHuman = content == 1,
                detectedFace = content == 2,
                aiLabels = aiLabelsString?.let { jsonParser.decodeFromString<List<MotionNotificationAILabel>?>(it) }
            )
        }
        NotificationCategory.BabyCryingDetection -> {
            // Baby-crying events carry no image URL; the level key becomes crying, defaulting to 0
            // when it is absent or non-numeric.
            SytaDexNotificationContent(
                category = category,
                notificationType = typeInt,
                timeMs = this["time"]?.toLongOrNull() ?: 0L ,
                alarmId = this["alarmId"]?: "",
                localEndpoint = this["localEndpoint"]?: "",
                deviceName = this["deviceName"]?: "",
                deviceID = this["deviceID"]?.toIntOrNull() ?: 0 ,
                serialNumber = this["serialNumber"] ?: "",
                crying = this["level"]?.toIntOrNull() ?: 0,
            )

        }
        NotificationCategory.OpenDoor, NotificationCategory.DoorbellCallIncoming, NotificationCategory.DoorbellCallMissed -> {
            // Door and call events share one shape: ticket UIDs, addr and localEndpoint default to
            // empty strings, and port, intentType and deviceID default to 0.
            DoorbellCallNotificationContent(
                signedImageUrl = this["media-image-url"],
                category = category,
                notificationType = typeInt,
                timeMs = this["time"]?.toLongOrNull() ?: 0L,
                intentType = this["intentType"]?.toIntOrNull() ?: 0,
                visitorName = this["visitorName"],
                avatar = this["avatar"],
                localEndpoint = this["localEndpoint"] ?: "",
                videoTicketUID = this["videoTicketUID"] ?: "",
                audioTicketUID = this["audioTicketUID"] ?: "",
                addr = this["addr"] ?: "",
                port = this["port"]?.toIntOrNull() ?: 0,
                deviceName = this["deviceName"] ?: "",
                deviceID = this["deviceID"]?.toIntOrNull() ?: 0,
            )
        }
        NotificationCategory.LowPower -> {
            // power falls back to 0 when it is missing, so a reported 0 cannot be told apart from
            // an absent key.
            LowPowerNotificationContent(
                signedImageUrl = this["media-image-url"],
                category = category,
                notificationType = typeInt,
                timeMs = this["time"]?.toLongOrNull() ?: 0L ,
                deviceName = this["deviceName"]?: "",
                deviceID = this["deviceID"]?.toIntOrNull() ?: 0 ,
                power = this["power"]?.toIntOrNull() ?: 0,
            )
        }
        NotificationCategory.StoryMilestone -> {
            // deviceName falls back to serialNumber and then to empty, so a payload holding only
            // serialNumber "X1" gets deviceName "X1".
            StoryMilestoneNotificationContent(
                signedImageUrl = this["media-image-url"],
                category = category,
                notificationType = typeInt,
                eventType = eventType ?: "",
                timeMs = this["time"]?.toLongOrNull() ?:0 ,
                alarmId = this["alarmId"] ?:"",
                localEndpoint = this["localEndpoint"]?:"",
                deviceName = this["deviceName"]?:this["serialNumber"]?:"",
                deviceId = this["deviceID"]?.toIntOrNull() ?:0 ,
                ownerName = this["ownerName"] ?: "",
                timezone = this["timezone"] ?: "",
                serialNumber = this["serialNumber"] ?: "",
                milestone = this["milestone"] ?: "",
                detectObject = this["detectObject"]
            )
        }
        NotificationCategory.CommunityInteraction -> {
            // Only the category, the type and eventType are kept; every other payload key is
            // ignored.
            CommunityInteractionNotificationContent(
                category = category,
                notificationType = typeInt,
                eventType= eventType ?: ""
            )
        }
        NotificationCategory.GotProtectPlanCoupon-> {
            // limit is unescaped and decoded like aiLabels. isTrial and showDialog accept only
            // exact "true" or "false", so "True" or "1" gives false.
            ReceivedCouponNotificationContent(
                signedImageUrl = this["media-image-url"] ,
                category = category,
                notificationType = typeInt,
                couponType =  this["couponType"] ?: "",
                couponId =  this["couponId"] ?: "" ,
                couponValue = this["couponValue"]?.toIntOrNull() ?: 0 ,
                limit = this["limit"]?.replace("\\\"", "\"")?.let { jsonParser.decodeFromString<CouponLimit?>(it) },
                isTrial =  this["isTrial"]?.toBooleanStrictOrNull() ?: false,
                expireAtMs = this["expireAt"]?.toLongOrNull() ?: 0L ,
                showDialog =  this["showDialog"]?.toBooleanStrictOrNull() ?: false

            )
        }
        // The three sharing categories differ only in the event type: request, accept or reject.
        NotificationCategory.A4xShareDeviceRequest -> {
            ShareDeviceNotificationContent(
                signedImageUrl = this["media-image-url"],
                category = category,
                notificationType = typeInt,
                eventType = ShareDeviceEventType.Request
            )
        }
        NotificationCategory.A4xShareDeviceAccepted -> {
            ShareDeviceNotificationContent(
                signedImageUrl = this["media-image-url"],
                category = category,
                notificationType = typeInt,
                eventType = ShareDeviceEventType.Accept
            )
        }
        NotificationCategory.A4xShareDeviceRejected -> {
            ShareDeviceNotificationContent(
                signedImageUrl = this["media-image-url"],
                category = category,
                notificationType = typeInt,
                eventType = ShareDeviceEventType.Reject
            )
        }
        // The image URL is always null here, the raw action string is kept as action, and shareId
        // stays null when it is absent or non-numeric.
        NotificationCategory.NewSharedUser , NotificationCategory.NewSharedDevice -> {
            ShareResultNotificationContent(
                signedImageUrl = null,
                category = category,
                notificationType = typeInt,
                action = this["action"]?: "",
                serialNumber = this["serialNumber"]?: "",
                shareId =  this["shareId"]?.toIntOrNull(),
            )
        }
        else -> null
    }
}

/**
 * A missing serialNumber is reported as the literal EMPTY rather than as an empty string.
 */
private fun buildSerialLogMessage(map: Map<String, String>): String {
    return "Received notification with serialnumber ${map["serialNumber"] ?: "EMPTY"}"
}
