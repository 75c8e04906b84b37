/*
 * Lists push notification categories, each paired with a fixed identifier string, and maps a
 * numeric notification code to one of them. Most codes select a category on their own; two codes
 * need an extra string to choose between categories, and a null code or any code not listed yields
 * null. Serializing the enum uses the constant names, not identifier.
 */
package push.content

import kotlinx.serialization.Serializable
import logging.Logger

@Serializable
enum class NotificationCategory(val identifier: String) {
    MotionDetection("NVNotificationIdentifierMotionDetection"),
    MotionDetectionVideo("NVNotificationIdentifierMotionVideo"),
    SoundDetection("NVNotificationIdentifierSoundDetection"),
    BabyCryingDetection("NVNotificationIdentifierSytaDexDetection"),
    DoorbellCallIncoming("NVNotificationIdentifierDoorBellIncoming"),
    DoorbellCallMissed("NVNotificationIdentifierDoorBellMissed"),
    LeaveMessage("NVNotificationIdentifierLeaveMessage"),
    OpenDoor("NVNotificationIdentifierOpenDoor"),
    PackageDelivery("NVNotificationIdentifierPackageDelivery"),
    TamperAlarm("NVNotificationIdentifierTamperAlarm"),
    GeneralNotification("NVNotificationIdentifierGeneralNotification"),
    GotProtectPlanCoupon("NVNotificationIdentifierGotProtectPlanCoupon"),
    ProtectPlanCouponWillExpire("NVNotificationIdentifierProtectPlanCouponWillExpire"),
    A4xShareDeviceRequest("NVNotificationIdentifierAddxAddDeviceRequest"),
    A4xShareDeviceAccepted("NVNotificationIdentifierAddxAddDeviceAccept"),
    A4xShareDeviceRejected("NVNotificationIdentifierAddxAddDeviceReject"),
    StoryMilestone("NVNotificationIdentifierStoryMilestone"),
    LowPower("NVNotificationIdentifierLowPower"),
    NewSharedDevice("NVNotificationIdentifierNewSharedDevice"),
    NewSharedUser("NVNotificationIdentifierNewSharedUser"),
    CommunityInteraction("NVNotificationIdentifierCommunityInteraction"),
    ;

    companion object {
        /**
         * action is read only for code 0x3F and actionType only for 0x41; both are ignored for
         * every other code.
         */
        fun fromNotificationCode(code: Int?, action: String?, actionType: String?): NotificationCategory? {
            // Several codes share a category, for example 0x0D and 0x34 both give
            // DoorbellCallIncoming; all the constants are distinct, so branch order never changes
            // the result.
            return when (code) {
                0x00, 0x04 -> MotionDetection
                0x0E -> LowPower
                0x09, 0x1A, 0x33, 0x0D, 0x34 -> DoorbellCallIncoming
                0x35, 0x1B -> PackageDelivery
                0x1C, 0x36 -> OpenDoor
                0x1D, 0x37 -> LeaveMessage
                0x19 -> TamperAlarm
                0x32, 0x38 -> MotionDetectionVideo
                0x39 -> SoundDetection
                0x3A -> BabyCryingDetection
                0x3C -> GeneralNotification
                0x3D -> GotProtectPlanCoupon
                // Matching is exact and case-sensitive, so an action of "Accept" or null returns
                // null here without logging anything.
                0x3F -> when (action) {
                    "request" -> A4xShareDeviceRequest
                    "reject" -> A4xShareDeviceRejected
                    "accept" -> A4xShareDeviceAccepted
                    else -> null
                }
                0x40 -> StoryMilestone
                0x41 -> {
                    when {
                        actionType == "be_shared" -> NewSharedDevice
                        actionType == "be_accepted" -> NewSharedUser
                        else -> {
                            Logger.warning("Unknown action for NewSharedDevice/NewSharedUser: $actionType")
                            null
                        }
                    }
                }
                0x3E7 -> DoorbellCallMissed
                0x42 -> CommunityInteraction
                else -> null
            }
        }
    }
}
