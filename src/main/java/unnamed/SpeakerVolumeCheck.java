/*
 * Packs two jobs into one KeyProvider chosen by kind. Kinds 0 to 2 build an out-of-range speaker
 * volume message for a named subject and one of three config classes. Kind 3 reports whether a
 * StateSnapshot is enabled, ready and holds exactly the stored volume.
 */
package unnamed;

public final class SpeakerVolumeCheck implements KeyProvider {
    public final int kind;
    public final Object subject;
    public final int volume;

    /**
     * The argument order is subject, volume, kind. The last parameter is ignored.
     */
    public SpeakerVolumeCheck(String str, int i, int i2, Object unused) {
        this.kind = i2;
        this.subject = str;
        this.volume = i;
    }

    @Override
    public final Object invoke() {
        // Kinds 0, 1 and 2 differ only in the class whose name, obtained through u1a, is placed in
        // the message. For example, kind 1 with subject "setup" and volume 150 gives "setup: "
        // plus that name plus ".speakerVolume(150) is out of range!". Any other kind runs the
        // StateSnapshot check, so subject must be a StateSnapshot there.
        switch (this.kind) {
            case 0: {
                String str = (String) this.subject;
                int i = this.volume;
                return str + ": " + u1a.a(AudioConfig.class).f() + ".speakerVolume(" + i + ") is out of range!";
            }
            case 1: {
                String str = (String) this.subject;
                int i = this.volume;
                return str + ": " + u1a.a(HardwareConfig.class).f() + ".speakerVolume(" + i + ") is out of range!";
            }
            case 2: {
                String str = (String) this.subject;
                int i = this.volume;
                return str + ": " + u1a.a(ValueHolder.class).f() + ".speakerVolume(" + i + ") is out of range!";
            }
            default: {
                StateSnapshot state = (StateSnapshot) this.subject;
                int i = this.volume;
                // All three conditions must hold. A disabled or not-ready state yields false even
                // when value equals the volume.
                return Boolean.valueOf(state.enabled && state.ready && state.value == i);
            }
        }
    }

    /**
     * Always builds the comparison variant, kind 3.
     */
    public SpeakerVolumeCheck(StateSnapshot state, int i) {
        this.kind = 3;
        this.subject = state;
        this.volume = i;
    }
}
