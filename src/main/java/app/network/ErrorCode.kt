/*
 * Maps numeric result codes to named constants. Each constant can turn its integer into a
 * ReturnResult, an ApiException or a JSON string, and fromValue turns an integer back into a
 * constant. Serialization goes through ErrorCodeSerializer, so codes travel as plain integers
 * rather than enum names.
 */
package app.network

import app.format.MergeRule
import kotlinx.serialization.Serializable

/**
 * The custom serializer writes the value field, so renaming a constant does not change its wire
 * form, but changing a number does.
 */
@Serializable(with = ErrorCodeSerializer::class)
enum class ErrorCode(val value: Int) {
    NetworkUnavailable(-3),
    UnknownException(-2),
    NetworkTimeout(-1),
    OK(0),
    InvalidParam(1),
    UserNotExists(2),
    UserNameAlreadyExists(3),
    EmailAlreadyExists(4),
    UserPwdNotMatch(5),
    ActionNotSupport(6),
    ServerInternalError(9),
    DeviceAlreadyRegisteredToAnotherUser(12),
    DeviceNotExists(13),
    DeviceUserNotMatch(14),
    DeviceNotShareToYou(15),
    DeviceNotOnline(18),
    TranServerNotExists(19),
    TranServerAlreadyLogin(20),
    TranServerPwdNotMatch(21),
    NoTranServerAvailable(22),
    UserEmailNotMatch(26),
    ResetPwdTooOften(27),
    DeviceAlreadyRegToThisUser(28),
    DeviceAlreadyShareToThisUser(29),
    DeviceCannotShareToOwner(30),
    UserTargetNotExists(31),
    AppNotExists(32),
    AppNotMatch(33),
    AppNotPermission(34),
    ClientNotExists(35),
    ClientNotMatch(36),
    SharingNotExists(43),
    UserTempPwdExpired(57),
    InvalidUCID(60),
    DeviceEventNotExists(61),
    DeviceHasNoOwner(62),
    BankcardNotExists(63),
    BankcardUserNotMatch(64),
    BankcardAlreadyExists(68),
    UserNoPermission(72),
    InvalidSignature(73),
    InvalidUDID(74),
    IncorrectSignature(75),
    DeviceLocked(79),
    ProtectPlanOutOfService(80),
    IncorrectSystemTime(84),
    TokenExpired(113),
    RefreshTokenNotMatch(117),
    RefreshTokenExpired(118),
    PwdNotMatch(127),
    UserHasNeverLogin(128),
    OperationTooOften(129),
    MotionCallTrialHasBegun(132),
    MotionCallServiceNeverPurchased(133),
    ServiceNotSupportedInThisRegion(134),
    InAutoChargeDay(135),
    ServiceTypeInvalid(136),
    OwnDeviceUpToLimit(138),
    ShareDeviceUpToLimit(139),
    DeviceNeverLogin(140),
    CardInvalid(141),
    AutoChangeAlreadyEnabled(142),
    DeviceServiceAlreadyExist(143),
    ObjectExist(144),
    EmailActivated(145),
    SdcardFormatNotSupported(146),
    NoStripeCustomerBound(147),
    OperationConflict(148),
    UpgradeSolutionExpired(149),
    ServiceAlreadyChanged(150),
    SubscriptionExpired(151),
    SubscriptionCancelled(152),
    ExceedMaxDevices(153),
    DeviceNotSupportedByService(154),
    SubscriptionHaveNotBeenCancelled(155),
    CallAppleFailed(156),
    BankcardInUse(157),
    UsedNewCloudService(158),
    CouponNotApplicable(159),
    AppleInfoNotFound(160),
    StripeCardDeclined(161),
    SsoInvalidCode(162),
    SsoInvalidRedirectUrl(163),
    DeviceAlreadyExists(164),
    InvalidSecret(165),
    FactoryAndSnNotMatch(166),
    SnNotInPlan(167),
    OldServiceNotExpired(168),
    UnknownPaymentMethod(169),
    InvalidStatus(170),
    InvalidVerifyCode(171),
    VerificationCodeRateLimit(172),
    NeedIdentify(173),
    NoTicketFound(174),
    DeviceTokenIsInvalid(175),
    CampaignUsed(176),
    CampaignExpired(177),
    SpaceExhausted(178),
    EventCollected(179),
    CollectionNotReady(180),
    CollectionPublished(181),
    NoNeedToSync(182),
    CannotSync(183),
    InvalidNickname(187),
    InvalidAvatar(188),
    /**
     * Values jump from 188 to 10001 here. fromValue matches exact integers only, so any number in
     * a gap decodes to UnknownException.
     */
    BindingCodeExpired(10001),
    LanDeviceNotFound(10002),
    InvalidShareId(10003),
    ShareToDifferentRegion(10004),
    FileMissing(10005), // A file (an avatar object) that cannot be found or signed
    ClientTranscodeError(10010),
    /**
     * The semicolon after the last constant ends the entry list so member functions can follow.
     */
    ShareToSelf(-2013),;

    /**
     * Goes through ApiException's (code, message, cause) constructor, so the exception's result
     * holds this code's value and the given message, and its message becomes that result's JSON.
     */
    fun generateException(
        message: String,
        cause: Throwable? = null
    ) = ApiException(value, message, cause)

    /**
     * For example, InvalidParam.toReturnResult("x") gives ReturnResult(1, "x").
     */
    fun toReturnResult(
        message: String
    ) = ReturnResult(value, message)

    /**
     * Without extraFields the result is serialized plainly; otherwise toJsonWith applies the given
     * MergeRule.
     */
    fun toResultString(
        message: String,
        extraFields: MergeRule? = null,
    ) = toReturnResult(message).let {
        if (extraFields == null) it.toJson() else it.toJsonWith(extraFields)
    }

    companion object {
        /**
         * Scans entries in declaration order and returns the first match. Every value in the list
         * is distinct, so at most one constant can match. Any unlisted integer, for example 999,
         * falls through to UnknownException, and so does -2 itself, so after decoding the two
         * cases look the same.
         */
        fun fromValue(value: Int): ErrorCode {
            for (code in entries) {
                if (code.value == value) {
                    return code
                }
            }
            return UnknownException
        }
    }
}
