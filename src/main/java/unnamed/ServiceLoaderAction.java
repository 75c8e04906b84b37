/*
 * A PrivilegedAction that, when run, returns a ServiceLoader for ServiceType that uses the stored
 * class loader. Providers are found lazily as the loader is iterated, not when run returns.
 */
package unnamed;

import java.security.PrivilegedAction;
import java.util.ServiceLoader;

public final class ServiceLoaderAction implements PrivilegedAction {
    public final ClassLoader loader;

    public ServiceLoaderAction(ClassLoader classLoader) {
        this.loader = classLoader;
    }

    @Override
    // java.security.PrivilegedAction
    public final Object run() {
        return ServiceLoader.load(ServiceType.class, this.loader);
    }
}
