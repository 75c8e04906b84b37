/*
 * Pairs an Android Handler with the callback it serves, plus a ready flag that starts false; this
 * class schedules nothing itself.
 */
package unnamed;

import android.os.Handler;

public final class HandlerTimer
{
    public final Handler handler;
    public final HandlerCallback listener;
    public boolean ready;

    public HandlerTimer(final Handler handler, final HandlerCallback listener)
    {
        super();

        this.handler = handler;
        this.listener = listener;
    }
}
