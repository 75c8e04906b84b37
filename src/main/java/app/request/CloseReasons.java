package app.request;

public abstract class CloseReasons {
    /**
     * One shared reason pairing INTERNAL_ERROR with the message "Client failure".
     */
    public static final qd.a_2 clientFailure = new qd.a_2(qd.a_2.a_3.INTERNAL_ERROR, "Client failure");

    public static final qd.a_2 getClientFailure() {
        return clientFailure;
    }

    /**
     * Same result as isAbnormalCloseCode. reason must be non-null, because its a() is read.
     */
    public static final boolean isAbnormalCloseReason(qd.a_2 reason) {
        return isAbnormalCloseCode(reason);
    }

    // An unknown close code counts as abnormal.
    public static final boolean isAbnormalCloseCode(qd.a_2 reason) {
        qd.a_2.a_3 code = qd.a_2.a_3.Companion.a(reason.a());
        return code == null || qd.a_2.a_3.CLOSED_ABNORMALLY == code;
    }
}
