/*
 * Checked exception that carries another exception as its cause, together with a VideoFormatInfo.
 */
package unnamed;

public final class WrappedException2 extends Exception {

    public final VideoFormatInfo context;

    public WrappedException2(Exception ex, VideoFormatInfo videoFormatInfo) {
        super(ex);
        this.context = videoFormatInfo;
    }
}
