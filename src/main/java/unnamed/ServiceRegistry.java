/*
 * Holds a registry source and two insertion-ordered maps, one keyed by name and one by id, both
 * starting empty.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class ServiceRegistry {
    public final RegistrySource source;
    public final LinkedHashMap entriesByName;
    public final LinkedHashMap entriesById;

    public ServiceRegistry(RegistrySource source) {
        this.source = source;
        this.entriesByName = new LinkedHashMap();
        this.entriesById = new LinkedHashMap();
    }
}
