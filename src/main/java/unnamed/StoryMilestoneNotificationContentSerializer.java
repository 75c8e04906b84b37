/*
 * Serializes StoryMilestoneNotificationContent as a sixteen-element structure described by one
 * shared descriptor. a() writes elements 0 through 15 in index order. c() reads elements in
 * whatever order input.j yields them and records each one in a seen bitmask. b() lists one
 * serializer per element. The descriptor and these three methods must all keep the same index for
 * each field.
 */
package unnamed;

public final class StoryMilestoneNotificationContentSerializer implements rq5 {
    /**
     * This field is initialized before the static block runs, so the descriptor receives a
     * non-null INSTANCE.
     */
    public static final StoryMilestoneNotificationContentSerializer INSTANCE = new StoryMilestoneNotificationContentSerializer();
    private static final hka descriptor;

    static {
        // The 16 passed here equals the number of k calls below. Each name's position is the
        // element index that a() and c() use; for example, timeMs is 5 and milestone is 14.
        fh9 pluginDescriptor = new fh9("com.melsatra.sdk.push.content.StoryMilestoneNotificationContent", INSTANCE, 16);
        pluginDescriptor.k("codec", true);
        pluginDescriptor.k("signedImageUrl", true);
        pluginDescriptor.k("sound", true);
        pluginDescriptor.k("category", false);
        pluginDescriptor.k("notificationType", false);
        pluginDescriptor.k("timeMs", false);
        pluginDescriptor.k("alarmId", false);
        pluginDescriptor.k("localEndpoint", false);
        pluginDescriptor.k("eventType", false);
        pluginDescriptor.k("ownerName", false);
        pluginDescriptor.k("deviceID", false);
        pluginDescriptor.k("deviceName", false);
        pluginDescriptor.k("timezone", false);
        pluginDescriptor.k("serialNumber", false);
        pluginDescriptor.k("milestone", false);
        pluginDescriptor.k("detectObject", true);
        descriptor = pluginDescriptor;
    }

    @Override
    public final void a(mf4 encoder, Object object) {
        StoryMilestoneNotificationContent content = (StoryMilestoneNotificationContent)object;
        int codec = content.codec;
        hka descriptor = StoryMilestoneNotificationContentSerializer.descriptor;
        rq2 output = encoder.c(descriptor);
        hh7[] serializers = StoryMilestoneNotificationContent.childSerializers;
        // codec is written only when defaults are encoded or it differs from its default of 6
        if(output.f(descriptor) || codec != 6) {
            output.v(0, codec, descriptor);
        }

        z9b stringSerializer = z9b.a;
        output.A(descriptor, 1, stringSerializer, content.signedImageUrl);
        output.A(descriptor, 2, stringSerializer, content.sound);
        // Element 3 uses the child serializer at index 3 of
        // StoryMilestoneNotificationContent.childSerializers, the same entry that b() and c() use.
        output.p(descriptor, 3, (xa7)serializers[3].getValue(), content.category);
        output.v(4, content.notificationType, descriptor);
        output.j(descriptor, 5, content.timeMs);
        output.w(descriptor, 6, content.alarmId);
        output.w(descriptor, 7, content.localEndpoint);
        output.w(descriptor, 8, content.eventType);
        output.w(descriptor, 9, content.ownerName);
        output.v(10, content.deviceID, descriptor);
        output.w(descriptor, 11, content.deviceName);
        output.w(descriptor, 12, content.timezone);
        output.w(descriptor, 13, content.serialNumber);
        output.w(descriptor, 14, content.milestone);
        output.A(descriptor, 15, stringSerializer, content.detectObject);
        output.a(descriptor);
    }

    @Override
    public final xa7[] b() {
        hh7[] serializers = StoryMilestoneNotificationContent.childSerializers;
        // Positions match the descriptor. jk6.a sits at 0, 4 and 10, where a() uses output.v and
        // c() uses input.r, and ku7.a sits at 5 for the long timeMs. pud.d(z9b.a) sits at 1, 2 and
        // 15, exactly the elements written by output.A and read by input.w, and plain z9b.a covers
        // the remaining strings.
        return new xa7[]{jk6.a, pud.d(z9b.a), pud.d(z9b.a), (xa7)serializers[3].getValue(), jk6.a, ku7.a, z9b.a, z9b.a, z9b.a, z9b.a, jk6.a, z9b.a, z9b.a, z9b.a, z9b.a, pud.d(z9b.a)};
    }

    @Override
    public final Object c(z73 decoder) {
        hka descriptor = StoryMilestoneNotificationContentSerializer.descriptor;
        qq2 input = decoder.c(descriptor);
        hh7[] serializers = StoryMilestoneNotificationContent.childSerializers;
        // One bit per element index, 1 << index. Example: reading elements 0, 3 and 5 gives 1 | 8
        // | 0x20 = 41, which is passed unchanged to the StoryMilestoneNotificationContent
        // constructor.
        int seen = 0;
        long timeMs = 0L;
        String signedImageUrl = null;
        String sound = null;
        NotificationType category = null;
        String alarmId = null;
        String localEndpoint = null;
        String eventType = null;
        String ownerName = null;
        String deviceName = null;
        String timezone = null;
        String serialNumber = null;
        String milestone = null;
        String detectObject = null;
        // Primitives start at 0 and objects at null. Any element never read keeps its starting
        // value, and its seen bit stays clear.
        int codec = 0;
        int notificationType = 0;
        int deviceID = 0;
        boolean reading = true;
        while(reading) {
            // -1 ends the loop. Each of 0 to 15 stores one field and sets its bit, in whatever
            // order the elements arrive.
            int elementIndex = input.j(descriptor);
            switch(elementIndex) {
                case -1: {
                    reading = false;
                    break;
                }
                case 0: {
                    codec = input.r(descriptor, 0);
                    seen |= 1;
                    break;
                }
                case 1: {
                    signedImageUrl = (String)input.w(descriptor, 1, z9b.a, signedImageUrl);
                    seen |= 2;
                    break;
                }
                case 2: {
                    sound = (String)input.w(descriptor, 2, z9b.a, sound);
                    seen |= 4;
                    break;
                }
                case 3: {
                    category = (NotificationType)input.q(descriptor, 3, (xa7)serializers[3].getValue(), category);
                    seen |= 8;
                    break;
                }
                case 4: {
                    notificationType = input.r(descriptor, 4);
                    seen |= 16;
                    break;
                }
                case 5: {
                    timeMs = input.D(descriptor, 5);
                    seen |= 0x20;
                    break;
                }
                case 6: {
                    alarmId = input.n(descriptor, 6);
                    seen |= 0x40;
                    break;
                }
                case 7: {
                    localEndpoint = input.n(descriptor, 7);
                    seen |= 0x80;
                    break;
                }
                case 8: {
                    eventType = input.n(descriptor, 8);
                    seen |= 0x100;
                    break;
                }
                case 9: {
                    ownerName = input.n(descriptor, 9);
                    seen |= 0x200;
                    break;
                }
                case 10: {
                    deviceID = input.r(descriptor, 10);
                    seen |= 0x400;
                    break;
                }
                case 11: {
                    deviceName = input.n(descriptor, 11);
                    seen |= 0x800;
                    break;
                }
                case 12: {
                    timezone = input.n(descriptor, 12);
                    seen |= 0x1000;
                    break;
                }
                case 13: {
                    serialNumber = input.n(descriptor, 13);
                    seen |= 0x2000;
                    break;
                }
                case 14: {
                    milestone = input.n(descriptor, 14);
                    seen |= 0x4000;
                    break;
                }
                case 15: {
                    detectObject = (String)input.w(descriptor, 15, z9b.a, detectObject);
                    seen |= 0x8000;
                    break;
                }
                default: {
                    // Any index outside -1 to 15 is passed to ol5.k, and decoding returns null
                    // instead of an object.
                    ol5.k(elementIndex);
                    return null;
                }
            }
        }

        input.a(descriptor);
        return new StoryMilestoneNotificationContent(seen, codec, signedImageUrl, sound, category, notificationType, timeMs, alarmId, localEndpoint, eventType, ownerName, deviceID, deviceName, timezone, serialNumber, milestone, detectObject);
    }

    @Override
    public final hka d() {
        // The same instance that a() and c() pass to the encoder and decoder, built once in the
        // static block.
        return StoryMilestoneNotificationContentSerializer.descriptor;
    }
}
