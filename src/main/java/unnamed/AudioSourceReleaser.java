/*
 * Local audio track that also holds the WebRTC AudioSource feeding it; release disposes that
 * source, and the registry argument is only null-checked.
 */
package unnamed;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;

public final class AudioSourceReleaser extends LocalAudioTrack implements ApiContract {
  public final AudioSource source;

  public AudioSourceReleaser(AudioTrack track, AudioSource source, BreadcrumbRegistry breadcrumbRegistry) {
    super(track);
    breadcrumbRegistry.getClass();
    this.source = source;
  }

  @Override
  public final void release() {
    this.source.dispose();
  }
}
