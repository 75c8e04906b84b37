/*
 * Adapts an android.media.Image to the nf6 interface. Dimensions, format and close go straight to
 * the image. The plane wrappers and the image info are built once in the constructor and returned
 * on every call.
 */
package unnamed;

import android.graphics.Matrix;
import android.media.Image;

public final class ImageProxyAdapter implements nf6 {
    public final Image image;
    public final w01 imageInfo;
    public final cf0[] planes;

    public ImageProxyAdapter(Image image) {
        this.image = image;
        Image.Plane[] imagePlanes = image.getPlanes();
        cf0[] planeProxies;
        // A null plane array from getPlanes becomes an empty cf0 array, so i() never returns null.
        // Otherwise each Image.Plane gets one cf0, in the same order.
        if (imagePlanes != null) {
            planeProxies = new cf0[imagePlanes.length];
            int index = 0;

            for(int count = imagePlanes.length; index < count; ++index) {
                planeProxies[index] = new cf0(imagePlanes[index]);
            }
        } else {
            planeProxies = new cf0[0];
        }

        ofb tagBundle = ofb.b;
        long timestamp = image.getTimestamp();
        Matrix matrix = new Matrix();
        // The image info takes its timestamp from the image and gets a fresh Matrix, which starts
        // as the identity.
        this.imageInfo = new w01(tagBundle, timestamp, 0, matrix, 0);
        this.planes = planeProxies;
    }

    @Override
    public final qe6 U() {
        return this.imageInfo;
    }

    @Override
    public final Image c0() {
        return this.image;
    }

    @Override
    public final void close() {
        this.image.close();
    }

    @Override
    public final int getFormat() {
        return this.image.getFormat();
    }

    @Override
    public final int getHeight() {
        return this.image.getHeight();
    }

    @Override
    public final int getWidth() {
        return this.image.getWidth();
    }

    @Override
    public final mf6[] i() {
        return this.planes;
    }
}
