/*
 * Pairs a processing request with its image so they travel as one value, with field-wise equality,
 * a combined hash and a readable string form.
 */
package unnamed;

public final class InputPacket {
    public final wq9 processingRequest;
    public final nf6 imageProxy;

    public InputPacket(wq9 processingRequest, nf6 imageProxy) {
        // A null processingRequest is rejected through ExceptionHelper; the throw null runs only
        // if that helper returns. imageProxy gets no null check here.
        if (processingRequest == null) {
            ExceptionHelper.throwNullPointer("Null processingRequest");
            throw null;
        }
        this.processingRequest = processingRequest;
        this.imageProxy = imageProxy;
    }

    @Override
    public final boolean equals(Object o) {
        if (o != this) {
            if (o instanceof InputPacket) {
                InputPacket other = (InputPacket) o;
                if (processingRequest.equals(other.processingRequest) && imageProxy.equals(other.imageProxy)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Mixes the two field hashes with the constant 1000003: the request hash is XORed with it
        // and multiplied by it, then XORed with the image hash. Equal packets therefore hash
        // equally.
        int h = (processingRequest.hashCode() ^ 1000003) * 1000003;
        return imageProxy.hashCode() ^ h;
    }

    @Override
    public final String toString() {
        return "InputPacket{processingRequest=" + processingRequest + ", imageProxy=" + imageProxy + "}";
    }
}
