package unnamed;

import java.util.HashMap;

public abstract class CameraTagKeys {
    public static final TagKey tagBundleKey;
    public static final TagKey useCaseStateKey;

    static {
        // Touches the shared key map before the keys are created.
        HashMap registry = TagKey.c;
        // Keys are identified by these strings. One holds CameraBundleTag values and the other
        // holds Integer values.
        tagBundleKey = TagKeyFactory.a(ClassReferences.a(CameraBundleTag.class), "camerax.tag_bundle");
        useCaseStateKey = TagKeyFactory.a(ClassReferences.a(Integer.class), "use_case_camera_state.tag");
    }
}
