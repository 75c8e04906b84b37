/*
 * Describes a media source by URL and a local flag. configure points a MediaPlayer at the URL, and
 * reattach releases a player and then sets this object as its source. Equality and hashing use
 * both fields.
 */
package unnamed;

import android.media.MediaPlayer;

public final class UrlSource implements MediaSourceConfigurator {
    public final boolean isLocal;
    public final String url;

    public UrlSource(String url, boolean isLocal) {
        this.url = url;
        this.isLocal = isLocal;
    }

    @Override // unnamed.MediaSourceConfigurator
    public void configure(MediaPlayer player) {
        try {
            // setDataSource throws checked exceptions such as IOException; sneakyThrow rethrows
            // them unchanged even though configure declares none.
            player.setDataSource(this.url);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override // unnamed.MediaSourceConfigurator
    public void reattach(ShadowUpdateTarget player) {
        player.release();
        player.setSource(this);
    }

    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof UrlSource) && this.url.equals(((UrlSource) other).url) && this.isLocal == ((UrlSource) other).isLocal;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal sources hash alike.
        return Boolean.hashCode(this.isLocal) + (this.url.hashCode() * 31);
    }

    @Override // java.lang.Object
    public String toString() {
        return "UrlSource(url=" + this.url + ", isLocal=" + this.isLocal + ')';
    }

    // Rethrows checked exceptions such as IOException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is not checked at run time, so the original throwable propagates as it is,
        // and the declared RuntimeException is never returned.
        throw (T) thrown;
    }
}
