/*
 * Holds a flow collector and rejects a null one at construction.
 */
package unnamed;

public final class ScopeHolder {

    public final FlowCollector scope;

    public ScopeHolder(FlowCollector scope) {
        super();
        scope.getClass();
        this.scope = scope;
    }
}
