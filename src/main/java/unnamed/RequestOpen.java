/*
 * Immutable holder of four request values, plus an isPrewarm flag that is fixed at false and
 * appears only in hashCode and toString. equals compares virtualCamera, graphListener and
 * isForegroundObserver by reference, but sharedCameraIds by List.equals. So two requests with
 * different list instances holding the same ids still match.
 */
package unnamed;

import java.util.List;

public final class RequestOpen extends yw1 {
    public final jac virtualCamera;
    public final List sharedCameraIds;
    public final sz5 graphListener;
    public final uq1 isForegroundObserver;

    public RequestOpen(jac virtualCamera, List sharedCameraIds, sz5 graphListener, uq1 isForegroundObserver) {
        this.virtualCamera = virtualCamera;
        this.sharedCameraIds = sharedCameraIds;
        this.graphListener = graphListener;
        this.isForegroundObserver = isForegroundObserver;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RequestOpen)) {
            return false;
        }
        RequestOpen requestOpen = (RequestOpen) other;
        if (this.virtualCamera != requestOpen.virtualCamera) {
            return false;
        }
        if (!this.sharedCameraIds.equals(requestOpen.sharedCameraIds)) {
            return false;
        }
        if (this.graphListener != requestOpen.graphListener) {
            return false;
        }
        return this.isForegroundObserver == requestOpen.isForegroundObserver;
    }

    @Override
    public final int hashCode() {
        // isPrewarm is always false
        return this.isForegroundObserver.hashCode() +  Formats.addBooleanHash((this.graphListener.hashCode() + Hashing.addHash(this.virtualCamera.hashCode() * 31, 31, this.sharedCameraIds)) * 31, 31, false);
    }

    @Override
    public final String toString() {
        return "RequestOpen(virtualCamera=" + this.virtualCamera + ", sharedCameraIds=" + this.sharedCameraIds + ", graphListener=" + this.graphListener + ", isPrewarm=false, isForegroundObserver=" + this.isForegroundObserver + ")";
    }
}
