/*
 * Holds the GL and EGL version strings and extension strings of a graphics device as an immutable
 * value, with equality, hashing and text built from all four fields.
 */
package unnamed;

public final class GraphicDeviceInfo {
    public final String glVersion;
    public final String eglVersion;
    public final String glExtensions;
    public final String eglExtensions;

    public GraphicDeviceInfo(String glVersion, String eglVersion, String glExtensions, String eglExtensions) {
        this.glVersion = glVersion;
        this.eglVersion = eglVersion;
        this.glExtensions = glExtensions;
        this.eglExtensions = eglExtensions;
    }

    /**
     * Here and in hashCode every field is dereferenced, so all four must be non-null or these
     * methods throw NullPointerException.
     */
    public boolean equals(Object o) {
        if (o == this) return true;
        else if (o instanceof GraphicDeviceInfo) {
            GraphicDeviceInfo that = (GraphicDeviceInfo)o;
            return this.glVersion.equals(that.glVersion) && this.eglVersion.equals(that.eglVersion) && this.glExtensions.equals(that.glExtensions) && this.eglExtensions.equals(that.eglExtensions);
        } else {
            return false;
        }
    }

    /**
     * Each field is XORed in and the total is then multiplied by 1000003 before the next field, so
     * field order matters: swapping the glVersion and eglVersion values generally gives a
     * different hash.
     */
    public int hashCode() {
        int h = 1000003;
        h ^= this.glVersion.hashCode();
        h *= 1000003;
        h ^= this.eglVersion.hashCode();
        h *= 1000003;
        h ^= this.glExtensions.hashCode();
        h *= 1000003;
        h ^= this.eglExtensions.hashCode();
        return h;
    }

    public String toString() {
        return "GraphicDeviceInfo{glVersion=" + this.glVersion + ", eglVersion=" + this.eglVersion + ", glExtensions=" + this.glExtensions + ", eglExtensions=" + this.eglExtensions + "}";
    }
}
