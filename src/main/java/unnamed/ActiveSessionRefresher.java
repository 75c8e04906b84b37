/*
 * Refreshes the current session. With no session record it does nothing. When logged in it writes
 * the record's label through MapParcelHelper with a GuideLock of 14. Otherwise it asks the network
 * service to refresh.
 */
package unnamed;

import java.util.Date;

public abstract class ActiveSessionRefresher {
    public static void refreshSession() {
        Date date = SessionRecord.EPOCH;
        SessionRecord sessionRecord = Sessions.current();
        if (sessionRecord == null) {
            return;
        }
        boolean isLoggedIn = Sessions.isLoggedIn();
        if (isLoggedIn) {
            String str = sessionRecord.label;
            MapParcelHelper.write(new GuideLock(14), str);
            return;
        }
        AppServices.instance.getNetwork().refresh(null, true);
    }
}
