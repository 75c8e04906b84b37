/*
 * Converts InternalDeviceRemoteSettings to and from its serial form as seven optional, nullable
 * elements: motion, push, light, desiredSettings, rtmpStreaming, sytaDex and story at indexes 0 to
 * 6. Each element uses NullableSerializer2 around its own settings serializer, and one descriptor
 * drives childSerializers, deserialize and serialize, so index order must stay aligned across all
 * three. Decoding fills locals in whatever order the input gives, records presence in a bit mask,
 * then copies them onto an object made with the no-argument constructor. Encoding writes a field
 * when it is non-null or when c.f(descriptor) returns true.
 */
package unnamed;

public final class InternalDeviceRemoteSettingsSerializer implements GeneratedSerializer
{
    public static final InternalDeviceRemoteSettingsSerializer INSTANCE = new InternalDeviceRemoteSettingsSerializer();
    private static final SerialDescriptor descriptor;

    static {
        final PluginGeneratedSerialDescriptor generated = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.device.data.source.InternalDeviceRemoteSettings", INSTANCE, 7);
        // Passing true marks each element optional, so the input may leave out any of them and the
        // decoder does not demand all seven.
        generated.addElement("motion", true);
        generated.addElement("push", true);
        generated.addElement("light", true);
        generated.addElement("desiredSettings", true);
        generated.addElement("rtmpStreaming", true);
        generated.addElement("sytaDex", true);
        generated.addElement("story", true);
        descriptor = generated;
    }

    @Override
    public final KSerializer[] childSerializers() {
        // Each child serializer is wrapped so its element can be written or read as an explicit
        // null.
        final KSerializer d = NullableSerializer2.nullable(MotionSettingsSerializer.INSTANCE);
        final KSerializer d2 = NullableSerializer2.nullable(PushSettingsSerializer.INSTANCE);
        final KSerializer d3 = NullableSerializer2.nullable(LightSettingsSerializer.INSTANCE);
        final KSerializer d4 = NullableSerializer2.nullable(DesiredSettingsSerializer.INSTANCE);
        final KSerializer d5 = NullableSerializer2.nullable(RtmpStreamingSettingsSerializer.INSTANCE);
        final KSerializer d6 = NullableSerializer2.nullable(SytaDexSettingsSerializer.INSTANCE);
        final KSerializer d7 = NullableSerializer2.nullable(StorySettingsSerializer.INSTANCE);
        final KSerializer[] array = {d, d2, d3, d4, d5, d6, d7};
        return array;
    }

    @Override
    public final Object deserialize(final Decoder decoder) {
        final SerialDescriptor descriptor = InternalDeviceRemoteSettingsSerializer.descriptor;
        final CompositeDecoder composite = decoder.beginStructure(descriptor);
        // Locals start null so a field the input never mentions stays null.
        MotionSettings motion = null;
        PushSettings push = null;
        LightSettings light = null;
        DesiredSettings desired_settings = null;
        RtmpStreamingSettings rtmp_streaming = null;
        SytaDexSettings baby_cry = null;
        StorySettings story = null;
        boolean b = true;
        // n2 gets bit 1 << i for element i: motion 1, push 2, light 4, desiredSettings 8,
        // rtmpStreaming 16, sytaDex 32, story 64. For example, motion plus story gives 65.
        int n2 = 0;
        while (b) {
            final int i = composite.decodeElementIndex(descriptor);
            // Elements may arrive in any order; each case decodes its element with the previous
            // value passed back in, sets its bit, and continues the loop.
            switch (i) {
                case -1: {
                    b = false;
                    continue;
                }
                case 0: {
                    motion = (MotionSettings) composite.decodeNullableSerializableElement(descriptor, 0, MotionSettingsSerializer.INSTANCE, (Object) motion);
                    n2 |= 1;
                    continue;
                }
                case 1: {
                    push = (PushSettings) composite.decodeNullableSerializableElement(descriptor, 1, PushSettingsSerializer.INSTANCE, (Object) push);
                    n2 |= 2;
                    continue;
                }
                case 2: {
                    light = (LightSettings) composite.decodeNullableSerializableElement(descriptor, 2, LightSettingsSerializer.INSTANCE, (Object) light);
                    n2 |= 4;
                    continue;
                }
                case 3: {
                    desired_settings = (DesiredSettings) composite.decodeNullableSerializableElement(descriptor, 3, DesiredSettingsSerializer.INSTANCE, (Object) desired_settings);
                    n2 |= 8;
                    continue;
                }
                case 4: {
                    rtmp_streaming = (RtmpStreamingSettings) composite.decodeNullableSerializableElement(descriptor, 4, RtmpStreamingSettingsSerializer.INSTANCE, (Object) rtmp_streaming);
                    n2 |= 16;
                    continue;
                }
                case 5: {
                    baby_cry = (SytaDexSettings) composite.decodeNullableSerializableElement(descriptor, 5, SytaDexSettingsSerializer.INSTANCE, (Object) baby_cry);
                    n2 |= 32;
                    continue;
                }
                case 6: {
                    story = (StorySettings) composite.decodeNullableSerializableElement(descriptor, 6, StorySettingsSerializer.INSTANCE, (Object) story);
                    n2 |= 64;
                    continue;
                }
                default: {
                    // An index outside 0 to 6 goes to SerializerErrors.throwUnknownIndex and
                    // decoding ends with null.
                    SerializerErrors.throwUnknownIndex(i);
                    return null;
                }
            }
        }
        composite.endStructure(descriptor);
        // The result is built empty and then filled field by field, rather than through a
        // constructor that takes the mask.
        final InternalDeviceRemoteSettings internalDeviceRemoteSettings = new InternalDeviceRemoteSettings();
        // A clear bit sets the field to null and a set bit copies the decoded value, which may
        // itself be null when the input held an explicit null; since locals start null, an absent
        // field ends up null either way.
        if ((n2 & 0x1) == 0x0) {
            internalDeviceRemoteSettings.motion = null;
        }
        else {
            internalDeviceRemoteSettings.motion = motion;
        }
        if ((n2 & 0x2) == 0x0) {
            internalDeviceRemoteSettings.push = null;
        }
        else {
            internalDeviceRemoteSettings.push = push;
        }
        if ((n2 & 0x4) == 0x0) {
            internalDeviceRemoteSettings.light = null;
        }
        else {
            internalDeviceRemoteSettings.light = light;
        }
        if ((n2 & 0x8) == 0x0) {
            internalDeviceRemoteSettings.desiredSettings = null;
        }
        else {
            internalDeviceRemoteSettings.desiredSettings = desired_settings;
        }
        if ((n2 & 0x10) == 0x0) {
            internalDeviceRemoteSettings.rtmpStreaming = null;
        }
        else {
            internalDeviceRemoteSettings.rtmpStreaming = rtmp_streaming;
        }
        if ((n2 & 0x20) == 0x0) {
            internalDeviceRemoteSettings.sytaDex = null;
        }
        else {
            internalDeviceRemoteSettings.sytaDex = baby_cry;
        }
        if ((n2 & 0x40) == 0x0) {
            internalDeviceRemoteSettings.story = null;
        }
        else {
            internalDeviceRemoteSettings.story = story;
        }
        return internalDeviceRemoteSettings;
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return InternalDeviceRemoteSettingsSerializer.descriptor;
    }

    @Override
    public final void serialize(final Encoder encoder, final Object o) {
        final InternalDeviceRemoteSettings value = (InternalDeviceRemoteSettings) o;
        value.getClass();
        final SerialDescriptor descriptor = InternalDeviceRemoteSettingsSerializer.descriptor;
        final CompositeEncoder c = encoder.beginStructure(descriptor);
        // When the field is null and c.f(descriptor) is false the element is left out, and
        // deserialize above turns a missing element back into null, so a round trip keeps the
        // field null.
        if (c.f(descriptor) || value.motion != null) {
            c.encodeNullableSerializableElement(descriptor, 0, MotionSettingsSerializer.INSTANCE, (Object) value.motion);
        }
        if (c.f(descriptor) || value.push != null) {
            c.encodeNullableSerializableElement(descriptor, 1, PushSettingsSerializer.INSTANCE, (Object) value.push);
        }
        if (c.f(descriptor) || value.light != null) {
            c.encodeNullableSerializableElement(descriptor, 2, LightSettingsSerializer.INSTANCE, (Object) value.light);
        }
        if (c.f(descriptor) || value.desiredSettings != null) {
            c.encodeNullableSerializableElement(descriptor, 3, DesiredSettingsSerializer.INSTANCE, (Object) value.desiredSettings);
        }
        if (c.f(descriptor) || value.rtmpStreaming != null) {
            c.encodeNullableSerializableElement(descriptor, 4, RtmpStreamingSettingsSerializer.INSTANCE, (Object) value.rtmpStreaming);
        }
        if (c.f(descriptor) || value.sytaDex != null) {
            c.encodeNullableSerializableElement(descriptor, 5, SytaDexSettingsSerializer.INSTANCE, (Object) value.sytaDex);
        }
        if (c.f(descriptor) || value.story != null) {
            c.encodeNullableSerializableElement(descriptor, 6, StorySettingsSerializer.INSTANCE, (Object) value.story);
        }
        // endStructure closes the object after all seven conditional writes.
        c.endStructure(descriptor);
    }

}
