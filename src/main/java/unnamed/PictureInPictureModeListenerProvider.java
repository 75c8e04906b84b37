/*
 * Lets callers register and unregister listeners for picture-in-picture mode changes.
 */
package unnamed;

public interface PictureInPictureModeListenerProvider {

  void addOnPictureInPictureModeChangedListener(PictureInPictureModeListener listener);

  void removeOnPictureInPictureModeChangedListener(PictureInPictureModeListener listener);
}
