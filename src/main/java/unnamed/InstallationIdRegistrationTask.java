/*
 * Runnable that runs an installation-ID step on the installer. Kind 0 just calls installer.a with
 * the refresh flag. Other kinds read the stored entry, register or refresh it, and persist the
 * result. They then notify listeners if the ID changed, cache the ID, and finally settle pending
 * requests with an error or the result.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

public final class InstallationIdRegistrationTask implements Runnable {
    public final int kind;
    public final na5 installer;
    public final boolean forceRefresh;

    public InstallationIdRegistrationTask(na5 installer, boolean forceRefresh, int kind) {
        this.kind = kind;
        this.installer = installer;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                installer.a(forceRefresh);
                return;
            default:
                na5 installer = this.installer;
                boolean forceRefresh = this.forceRefresh;
                m11 response = installer.e();

                try {
                    m11 result;
                    // Entries in REGISTER_ERROR or UNREGISTERED state go through k. Any other
                    // state is refreshed through b only when forced or when installer.d.a judges
                    // it due, and otherwise the task ends with no change.
                    if (response.b != ob9.REGISTER_ERROR && response.b != ob9.UNREGISTERED) {
                        if (!forceRefresh && !installer.d.a(response)) {
                            return;
                        }

                        result = installer.b(response);
                    } else {
                        result = installer.k(response);
                    }

                    installer.g(result);
                    synchronized(installer) {
                        boolean changed;
                        if (result.a() && !TextUtils.isEmpty(result.a)) {
                            // Listeners are notified only for a usable, non-empty ID that differs
                            // from the previous one or replaces an entry that was not usable.
                            changed = !TextUtils.equals(response.a, result.a) || !response.a();
                        } else {
                            changed = false;
                        }

                        if (changed) {
                            Iterator<o55> iterator = ((HashSet<o55>) installer.k).iterator();

                            while(iterator.hasNext()) {
                                o55 listener = iterator.next();
                                listener.a(result.a);
                            }
                        }
                    }

                    if (result.a()) {
                        String newFid = result.a;
                        synchronized(installer) {
                            installer.j = newFid;
                        }
                    }

                    // REGISTER_ERROR fails pending requests, NOT_GENERATED and ATTEMPT_MIGRATION
                    // fail them with an IOException asking for a retry, and every other state
                    // passes the result to m.
                    if (result.b == ob9.REGISTER_ERROR) {
                        pa5 failReason = pa5.BAD_CONFIG;
                        installer.l(new qa5());
                    } else if (result.b != ob9.NOT_GENERATED && result.b != ob9.ATTEMPT_MIGRATION) {
                        installer.m(result);
                    } else {
                        installer.l(new IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request."));
                    }
                } catch (qa5 exception) {
                    installer.l(exception);
                }

        }
    }
}
