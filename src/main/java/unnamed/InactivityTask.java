/*
 * Runs one of two service housekeeping actions as a vuc task, chosen by the kind given at
 * construction. Both actions log through the host's logger, reached from the service's g field.
 */
package unnamed;

public final class InactivityTask extends vuc {
	public final int kind;
	public final h3e service;

	public InactivityTask(h3e service, hnd host, int i) {
		super(host);
		this.kind = i;
		this.service = service;
	}

	@Override
	public final void a() {
		int i = this.kind;
		h3e service = this.service;
		// Kind 0 calls H on the service first. Only when Y then returns true does it log the
		// inactivity message and call P. Any other kind only logs that tasks have been queued a
		// long time.
		switch (i) {
			case 0:
				service.H();
				if (service.Y()) {
					thd log = ((hnd) service.g).A;
					hnd.k(log);
					log.W.a("Inactivity, disconnecting from the service");
					service.P();
					return;
				}
				return;
			default:
				thd log = ((hnd) service.g).A;
				hnd.k(log);
				log.H.a("Tasks have been queued for a long time");
				return;
		}
	}
}
