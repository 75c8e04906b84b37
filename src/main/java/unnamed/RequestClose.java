/*
 * Event asking to close one specific camera device; equality, hash code and toString all derive
 * from that camera alone.
 */
package unnamed;

public final class RequestClose extends Event {
    public final CameraDevice2 activeCamera;

    public RequestClose(CameraDevice2 activeCamera) {
        // Calling getClass() on a null camera throws NullPointerException, so a null camera fails
        // at construction.
        activeCamera.getClass();
        this.activeCamera = activeCamera;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RequestClose) || !ObjectUtils.equal(activeCamera, ((RequestClose) other).activeCamera)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Matches equals, which compares only activeCamera.
        return this.activeCamera.hashCode();
    }

    @Override
    public final String toString() {
        String camera = String.valueOf(activeCamera);
        StringBuilder sb = new StringBuilder();
        sb.append("RequestClose(activeCamera=");
        sb.append(camera);
        sb.append(")");
        return sb.toString();
    }
}
