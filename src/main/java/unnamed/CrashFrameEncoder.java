/*
 * Encodes a crash frame model through an ObjectEncoderContext as three named fields: name,
 * importance and frames. One shared INSTANCE and the static field descriptors serve every call,
 * and the encoder has no instance fields, so it keeps no state between calls.
 */
package unnamed;

import java.io.IOException;

public final class CrashFrameEncoder implements ObjectEncoder {
    public static final CrashFrameEncoder INSTANCE = new CrashFrameEncoder();
    public static final FieldDescriptor NAME_KEY = FieldDescriptor.of("name");
    public static final FieldDescriptor IMPORTANCE_KEY = FieldDescriptor.of("importance");
    public static final FieldDescriptor FRAMES_KEY = FieldDescriptor.of("frames");

    @Override
    public final void encode(Object value, Object output) throws IOException {
        // The value is cast to CrashFrameModel and then to CrashFrame before the first add. A
        // value of any other type fails with ClassCastException before anything is written.
        CrashFrameModel crashFrameModel = (CrashFrameModel) value;
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) output;
        String name = ((CrashFrame) crashFrameModel).name;
        encoderContext.add(NAME_KEY, name);
        FieldDescriptor fieldDescriptor = IMPORTANCE_KEY;
        CrashFrame crashFrame = (CrashFrame) crashFrameModel;
        int importance = crashFrame.importance;
        encoderContext.add(fieldDescriptor, importance);
        encoderContext.add(FRAMES_KEY, crashFrame.frames);
    }
}
