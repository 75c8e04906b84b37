package unnamed;

/**
 * Mutable integer triple with public fields, all starting at zero.
 */
public final class IntVector3 {
    public int x;
    public int y;
    public int z;

    public IntVector3() {
        this.x = 0;
        this.y = 0;
        this.z = 0;
    }

    public IntVector3(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    // Leaves all coordinates at their default of zero.
    public IntVector3(int ignored) {
    }
}
