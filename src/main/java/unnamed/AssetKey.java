/*
 * Holds an asset's group, name, chunks and offsets as given; the constructor stores both arrays by
 * reference.
 */
package unnamed;

public final class AssetKey {

    public final String group;
    public final String name;
    public final ChunkInfo[] chunks;
    public final long[] offsets;

    public AssetKey(String group, String name, long[] offsets, ChunkInfo[] chunks) {
        this.group = group;
        this.name = name;
        this.offsets = offsets;
        this.chunks = chunks;
    }

    /**
     * Joins group and name with a slash, so "icons" and "home" give "icons/home".
     */
    public final String key() {
        return group + "/" + name;
    }
}
