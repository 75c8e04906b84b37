/*
 * Remote service proxy that passes the binder, interface descriptor and code unchanged to bjc.
 */
package unnamed;

import android.os.IBinder;

public final class RemoteServiceProxy extends bjc implements RemoteService {
	public RemoteServiceProxy(IBinder remote, String interfaceDescriptor, int code) {
		super(remote, interfaceDescriptor, code);
	}
}
