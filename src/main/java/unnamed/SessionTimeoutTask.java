/*
 * Service task that, when executed, runs ensureReady on the host's session store and then sets
 * that store's timeout to the duration fixed at construction.
 */
package unnamed;

public final class SessionTimeoutTask extends ServiceTask {

    public final long timeoutDuration;
    public final SessionHost session;

    public SessionTimeoutTask(SessionHost session, long timeoutDuration) {
        super(session, true);
        this.timeoutDuration = timeoutDuration;
        this.session = session;
    }

    @Override
    public final void execute() {
        SessionStore state = this.session.sessionStore;
        ComponentChecks.ensureReady(state);
        state.setSessionTimeoutDuration(this.timeoutDuration);
    }
}
