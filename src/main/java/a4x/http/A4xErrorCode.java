/*
 * Assigns each error a fixed negative integer code, stored in value and read through getValue.
 * getEntries returns an entry list that is built once from values() when the class loads.
 */
package a4x.http;

public enum A4xErrorCode {
    /**
     * At -9999, UnknownError sits far from the other codes. Those fall in three bands: -1001 to
     * -1050, -2001 to -2211, and -3011 to -3120.
     */
    UnknownError(-9999),
    AccountNotRegistered(-1001),
    AccountInUse(-1002),
    InvalidEmail(-1011),
    InvalidPassword(-1012),
    IncorrectPassword(-1021),
    NotLoggedIn(-1022),
    LogInExpired(-1023),
    UserKickedOut(-1024),
    TokenMissing(-1025),
    PasswordOrVerifyCodeIncorrect(-1026),
    ReachRetryPasswordLimit(-1027),
    ReachAllRetryLimit(-1028),
    IncorrectVerifyCode(-1031),
    VerifyCodeRequired(-1032),
    ReachRequestVerifyCodeLimit(-1033),
    AccountAlreadyDeleted(-1050),
    NotPermissionToAccessDevice(-2001),
    CannotAccessDevice(-2002),
    DeviceNotSupportAlexa(-2003),
    ShareIdExpired(-2011),
    InvalidShareId(-2012),
    CannotShareToSelf(-2013),
    SharedDeviceInDifferentRegion(-2014),
    DeviceOnShutdown(-2103),
    DeviceAlreadyActivated(-2111),
    DeviceNotActivated(-2112),
    DeviceOffline(-2131),
    DeviceOnDormancy(-2133),
    DeviceNotExist(-2140),
    LocationNameUsed(-2201),
    LocationCannotDelete(-2211),
    InvalidBindDeviceRequestId(-3011),
    BindDeviceRequestExpired(-3012),
    BindDeviceRequestNotBeHandled(-3013),
    DeviceNotResponse(-3021),
    StartOtaBeRefused(-3111),
    OutdatedFirmware(-3112),
    NoFirmware(-3120);

    /**
     * Because this is built once at class load, each getEntries call returns the same list,
     * ordered as the constants are declared.
     */
    private static final kotlin.enums.EnumEntries<A4xErrorCode> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    /**
     * Values are distinct per constant, but no code here maps an int back to a constant.
     */
    private final int value;

    A4xErrorCode(int value) {
        this.value = value;
    }

    public static kotlin.enums.EnumEntries<A4xErrorCode> getEntries() {
        return $ENTRIES;
    }

    public final int getValue() {
        return value;
    }
}
