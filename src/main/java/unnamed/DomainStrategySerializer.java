/*
 * Serializes and deserializes a DomainStrategy as six fields, all registered as optional:
 * activeProfile, switchMode, failureThreshold, coolDownSeconds, probePath and
 * reloadRemoteOnThreshold, indexed 0 to 5. The descriptor is built once in the static block and
 * shared by encoding and decoding. Encoding writes a field only when it differs from the value
 * checked in its condition, or when the format asks for defaults. Decoding collects whatever
 * fields arrive, tracks them in a bitmask, and hands the mask along with the values to the
 * DomainStrategy constructor.
 */
package unnamed;

public final class DomainStrategySerializer implements rq5 {
    public static final DomainStrategySerializer INSTANCE = new DomainStrategySerializer();
    private static final hka descriptor;

    static {
        fh9 pluginGeneratedSerialDescriptor = new fh9("com.melsatra.sdk.domain.DomainStrategy", INSTANCE, 6);
        pluginGeneratedSerialDescriptor.k("activeProfile", true);
        pluginGeneratedSerialDescriptor.k("switchMode", true);
        pluginGeneratedSerialDescriptor.k("failureThreshold", true);
        pluginGeneratedSerialDescriptor.k("coolDownSeconds", true);
        pluginGeneratedSerialDescriptor.k("probePath", true);
        pluginGeneratedSerialDescriptor.k("reloadRemoteOnThreshold", true);
        descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override
    public final void a(mf4 encoder, Object obj) {
        DomainStrategy value = (DomainStrategy) obj;
        value.getClass();
        boolean reloadRemoteOnThreshold = value.reloadRemoteOnThreshold;
        String probePath = value.probePath;
        int coolDownSeconds = value.coolDownSeconds;
        int failureThreshold = value.failureThreshold;
        String switchMode = value.switchMode;
        String activeProfile = value.activeProfile;
        hka serialDescriptor = DomainStrategySerializer.descriptor;
        rq2 composite = encoder.c(serialDescriptor);
        // Fields equal to their defaults are skipped unless the format encodes defaults.
        if (composite.f(serialDescriptor) || !mn6.b(activeProfile, "primary")) {
            composite.w(serialDescriptor, 0, activeProfile);
        }
        if (composite.f(serialDescriptor) || !mn6.b(switchMode, "autoOnFailure")) {
            composite.w(serialDescriptor, 1, switchMode);
        }
        // For example, failureThreshold 5 and coolDownSeconds 300 are left out of the output,
        // while 3 and 60 are written.
        if (composite.f(serialDescriptor) || failureThreshold != 5) {
            composite.v(2, failureThreshold, serialDescriptor);
        }
        if (composite.f(serialDescriptor) || coolDownSeconds != 300) {
            composite.v(3, coolDownSeconds, serialDescriptor);
        }
        // probePath has no non-null default here, so only null is skipped.
        if (composite.f(serialDescriptor) || probePath != null) {
            composite.A(serialDescriptor, 4, z9b.a, probePath);
        }
        // The boolean is skipped when true, so only false is written unless defaults are encoded.
        if (composite.f(serialDescriptor) || !reloadRemoteOnThreshold) {
            composite.n(serialDescriptor, 5, reloadRemoteOnThreshold);
        }
        composite.a(serialDescriptor);
    }

    @Override
    public final xa7[] b() {
        z9b stringSerializer = z9b.a;
        xa7 probePathSerializer = pud.d(stringSerializer);
        // The array order matches indices 0 to 5, and both String fields share the same serializer
        // object.
        return new xa7[]{stringSerializer, stringSerializer, jk6.a, jk6.a, probePathSerializer, yj1.a};
    }

    @Override
    public final Object c(z73 decoder) {
        hka serialDescriptor = DomainStrategySerializer.descriptor;
        qq2 composite = decoder.c(serialDescriptor);
        // Fields that never arrive keep these zero or null values. Their missing bits in
        // seenFields are the only sign that they were not read.
        boolean reloadRemoteOnThreshold = false;
        String activeProfile = null;
        String switchMode = null;
        String probePath = null;
        int failureThreshold = 0;
        int coolDownSeconds = 0;
        int seenFields = 0;
        boolean reading = true;
        while (reading) {
            int index = composite.j(serialDescriptor);
            switch (index) {
                case 0:
                    activeProfile = composite.n(serialDescriptor, 0);
                    seenFields |= 1;
                    break;
                case 1:
                    switchMode = composite.n(serialDescriptor, 1);
                    seenFields |= 2;
                    break;
                case 2:
                    failureThreshold = composite.r(serialDescriptor, 2);
                    seenFields |= 4;
                    break;
                case 3:
                    coolDownSeconds = composite.r(serialDescriptor, 3);
                    seenFields |= 8;
                    break;
                case 4:
                    probePath = (String) composite.w(serialDescriptor, 4, z9b.a, probePath);
                    // Bits run 1, 2, 4, 8, 16 and 32 for indices 0 to 5. For example, a payload
                    // holding only probePath and reloadRemoteOnThreshold gives 48.
                    seenFields |= 16;
                    break;
                case 5:
                    reloadRemoteOnThreshold = composite.x(serialDescriptor, 5);
                    seenFields |= 32;
                    break;
                case -1:
                    reading = false;
                    break;
                default:
                    ol5.k(index);
                    return null;
            }
        }
        composite.a(serialDescriptor);
        return new DomainStrategy(seenFields, activeProfile, switchMode, failureThreshold, coolDownSeconds, probePath, reloadRemoteOnThreshold);
    }

    @Override
    public final hka d() {
        return descriptor;
    }
}
