package unnamed;

/**
 * A JSON object node backed by a NodeMap; equality and hash both come from the map contents.
 */
public final class NodeRegistry2 extends JsonElement2 {

    public final NodeMap registry;

    public NodeRegistry2() {
        super();
        // reads the map's default ordering before the map is built
        NodeOrder order = NodeMap.DEFAULT_ORDER;
        this.registry = new NodeMap(false);
    }

    @Override
    public boolean equals(Object other) {
        // Two registries with the same entries are equal even when they are different instances.
        return other == this || (other instanceof NodeRegistry2 && ((NodeRegistry2) other).registry.equals(this.registry));
    }

    @Override
    public int hashCode() {
        return this.registry.hashCode();
    }

    public JsonElement2 lookup(String key) {
        // The stored value is cast to JsonElement2, so a value of another type fails with
        // ClassCastException.
        return (JsonElement2) this.registry.get(key);
    }
}
