// Stand-in for androidx.core's ContextCompat (AndroidX Core is served only as an AAR): the
// permission check called here, on the platform Context API.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
