package app.request;

import io.ktor.websocket.CloseReason;

public abstract class CloseReasons {
    /**
     * One shared reason pairing INTERNAL_ERROR with the message "Client failure".
     */
    public static final CloseReason clientFailure = new CloseReason(CloseReason.Codes.INTERNAL_ERROR, "Client failure");

    public static final CloseReason getClientFailure() {
        return clientFailure;
    }

    /**
     * Same result as isAbnormalCloseCode. reason must be non-null, because its code is read.
     */
    public static final boolean isAbnormalCloseReason(CloseReason reason) {
        return isAbnormalCloseCode(reason);
    }

    // An unknown close code counts as abnormal.
    public static final boolean isAbnormalCloseCode(CloseReason reason) {
        CloseReason.Codes code = CloseReason.Codes.Companion.byCode(reason.getCode());
        return code == null || CloseReason.Codes.CLOSED_ABNORMALLY == code;
    }
}
