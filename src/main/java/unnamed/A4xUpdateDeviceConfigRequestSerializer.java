/*
 * Serializes and deserializes A4xUpdateDeviceConfigRequest as a structure of 29 indexed elements
 * that all share one descriptor. The static block builds that descriptor and names each element in
 * index order. a() writes a request element by element. c() reads elements in whatever order the
 * decoder yields them, then rebuilds the request with a bitmask of the indices seen. b() lists the
 * serializer for each element in the same order, and d() exposes the descriptor. A field's index
 * must agree across the registration, the a() and c() calls and the b() array, or values land in
 * the wrong field.
 */
package unnamed;

public final class A4xUpdateDeviceConfigRequestSerializer implements rq5 {

    public static final A4xUpdateDeviceConfigRequestSerializer INSTANCE;

    /**
     * Built once during class initialisation, then passed by a() and c() to every structure and
     * element call and returned by d().
     */
    private static final hka descriptor;

    static {

        A4xUpdateDeviceConfigRequestSerializer instance = new A4xUpdateDeviceConfigRequestSerializer();
        // INSTANCE is assigned before the descriptor is built, so the object handed to fh9 is the
        // same one callers get.
        INSTANCE = instance;

        // The element count 29 matches the 29 k() registrations below, the 29 entries returned by
        // b() and the indices 0 to 28 used in a() and c().
        fh9 pluginDescriptor = new fh9(
                "com.melsatra.sdk.a4x.http.api.A4xUpdateDeviceConfigRequest",
                instance,
                29);

        // Elements are registered in index order, so requestId is 0 and cryDetectLevel is 28. The
        // flag is true for every element except serialNumber (3) and timeZone (14), which are the
        // two that a() writes with no condition.
        pluginDescriptor.k("requestId", true);
        pluginDescriptor.k("language", true);
        pluginDescriptor.k("app", true);
        pluginDescriptor.k("serialNumber", false);
        pluginDescriptor.k("needMotion", true);
        pluginDescriptor.k("motionSensitivity", true);
        pluginDescriptor.k("needNightVision", true);
        pluginDescriptor.k("nightVisionSensitivity", true);
        pluginDescriptor.k("nightThresholdLevel", true);
        pluginDescriptor.k("needAlarm", true);
        pluginDescriptor.k("alarmSeconds", true);
        pluginDescriptor.k("needVideo", true);
        pluginDescriptor.k("videoSeconds", true);
        pluginDescriptor.k("deviceLanguage", true);
        pluginDescriptor.k("timeZone", false);
        pluginDescriptor.k("nightVisionMode", true);
        pluginDescriptor.k("whiteLightScintillation", true);
        pluginDescriptor.k("devicePersonDetect", true);
        pluginDescriptor.k("motionTrack", true);
        pluginDescriptor.k("motionTrackMode", true);
        pluginDescriptor.k("antiflickerSwitch", true);
        pluginDescriptor.k("antiflicker", true);
        pluginDescriptor.k("mirrorFlip", true);
        pluginDescriptor.k("recLamp", true);
        pluginDescriptor.k("voiceVolumeSwitch", true);
        pluginDescriptor.k("voiceVolume", true);
        pluginDescriptor.k("alarmVolume", true);
        pluginDescriptor.k("cryDetect", true);
        pluginDescriptor.k("cryDetectLevel", true);

        descriptor = pluginDescriptor;
    }

    @Override
    public final void a(mf4 encoder, Object value) {
        // The cast throws ClassCastException for any other type. getClass() dereferences the
        // value, so a null argument fails with NullPointerException before encoder.c opens the
        // structure.
        A4xUpdateDeviceConfigRequest self = (A4xUpdateDeviceConfigRequest)value;
        self.getClass();

        Integer cryDetectLevel = self.cryDetectLevel;
        Integer cryDetect = self.cryDetect;
        Integer alarmVolume = self.alarmVolume;
        Integer voiceVolume = self.voiceVolume;
        Integer voiceVolumeSwitch = self.voiceVolumeSwitch;
        Integer recLamp = self.recLamp;
        Integer mirrorFlip = self.mirrorFlip;
        Integer antiflicker = self.antiflicker;
        Integer antiflickerSwitch = self.antiflickerSwitch;
        Integer motionTrackMode = self.motionTrackMode;
        Integer motionTrack = self.motionTrack;
        Integer devicePersonDetect = self.devicePersonDetect;
        Integer whiteLightScintillation = self.whiteLightScintillation;
        Integer nightVisionMode = self.nightVisionMode;
        String deviceLanguage = self.deviceLanguage;
        hka serialDesc = descriptor;
        // Opens the structure for this descriptor; every element call below goes to output, and
        // output.a ends it at the bottom.
        rq2 output = encoder.c(serialDesc);

        // Optional elements follow one rule: an element is written when output.f(serialDesc)
        // returns true or its value is non-null, and is omitted otherwise. For example, with a
        // null requestId and f returning false, index 0 is skipped, and a reader of that output
        // leaves bit 0x1 clear.
        if (output.f(serialDesc) || self.requestId != null) {
            output.A(serialDesc, 0, z9b.a, self.requestId);
        }

        if (output.f(serialDesc) || self.language != null) {
            output.A(serialDesc, 1, z9b.a, self.language);
        }

        if (output.f(serialDesc) || self.app != null) {
            // app is the only element whose value is neither a string nor an integer, so it is
            // written with AppInfoSerializer.INSTANCE.
            output.A(serialDesc, 2, AppInfoSerializer.INSTANCE, self.app);
        }

        String serialNumber = self.serialNumber;
        Integer needVideo = self.needVideo;
        Integer needMotion = self.needMotion;
        Integer motionSensitivity = self.motionSensitivity;
        Integer needNightVision = self.needNightVision;
        Integer nightVisionSensitivity = self.nightVisionSensitivity;
        Integer nightThresholdLevel = self.nightThresholdLevel;
        Integer needAlarm = self.needAlarm;
        Integer alarmSeconds = self.alarmSeconds;
        Integer videoSeconds = self.videoSeconds;

        // serialNumber is written with w and no null test. This plain-string call matches the
        // unwrapped string serializer at index 3 in b() and the n() read in c().
        output.w(serialDesc, 3, serialNumber);

        if (output.f(serialDesc) || needMotion != null) {
            // The integer options at indices 4 to 12 and 15 to 28 all use jk6.a and the same
            // null-or-f rule, so a null Integer is absent from the output unless f returns true.
            output.A(serialDesc, 4, jk6.a, needMotion);
        }

        if (output.f(serialDesc) || motionSensitivity != null) {
            output.A(serialDesc, 5, jk6.a, motionSensitivity);
        }

        if (output.f(serialDesc) || needNightVision != null) {
            output.A(serialDesc, 6, jk6.a, needNightVision);
        }

        if (output.f(serialDesc) || nightVisionSensitivity != null) {
            output.A(serialDesc, 7, jk6.a, nightVisionSensitivity);
        }

        if (output.f(serialDesc) || nightThresholdLevel != null) {
            output.A(serialDesc, 8, jk6.a, nightThresholdLevel);
        }

        if (output.f(serialDesc) || needAlarm != null) {
            output.A(serialDesc, 9, jk6.a, needAlarm);
        }

        if (output.f(serialDesc) || alarmSeconds != null) {
            output.A(serialDesc, 10, jk6.a, alarmSeconds);
        }

        if (output.f(serialDesc) || needVideo != null) {
            output.A(serialDesc, 11, jk6.a, needVideo);
        }

        if (output.f(serialDesc) || videoSeconds != null) {
            output.A(serialDesc, 12, jk6.a, videoSeconds);
        }

        if (output.f(serialDesc) || deviceLanguage != null) {
            output.A(serialDesc, 13, z9b.a, deviceLanguage);
        }

        // timeZone is always written through A, even when null, because its descriptor flag is
        // false. Its entry in b() is wrapped with pud.d, like the other elements written with A.
        output.A(serialDesc, 14, z9b.a, self.timeZone);

        if (output.f(serialDesc) || nightVisionMode != null) {
            output.A(serialDesc, 15, jk6.a, nightVisionMode);
        }

        if (output.f(serialDesc) || whiteLightScintillation != null) {
            output.A(serialDesc, 16, jk6.a, whiteLightScintillation);
        }

        if (output.f(serialDesc) || devicePersonDetect != null) {
            output.A(serialDesc, 17, jk6.a, devicePersonDetect);
        }

        if (output.f(serialDesc) || motionTrack != null) {
            output.A(serialDesc, 18, jk6.a, motionTrack);
        }

        if (output.f(serialDesc) || motionTrackMode != null) {
            output.A(serialDesc, 19, jk6.a, motionTrackMode);
        }

        if (output.f(serialDesc) || antiflickerSwitch != null) {
            output.A(serialDesc, 20, jk6.a, antiflickerSwitch);
        }

        if (output.f(serialDesc) || antiflicker != null) {
            output.A(serialDesc, 21, jk6.a, antiflicker);
        }

        if (output.f(serialDesc) || mirrorFlip != null) {
            output.A(serialDesc, 22, jk6.a, mirrorFlip);
        }

        if (output.f(serialDesc) || recLamp != null) {
            output.A(serialDesc, 23, jk6.a, recLamp);
        }

        if (output.f(serialDesc) || voiceVolumeSwitch != null) {
            output.A(serialDesc, 24, jk6.a, voiceVolumeSwitch);
        }

        if (output.f(serialDesc) || voiceVolume != null) {
            output.A(serialDesc, 25, jk6.a, voiceVolume);
        }

        if (output.f(serialDesc) || alarmVolume != null) {
            output.A(serialDesc, 26, jk6.a, alarmVolume);
        }

        if (output.f(serialDesc) || cryDetect != null) {
            output.A(serialDesc, 27, jk6.a, cryDetect);
        }

        if (output.f(serialDesc) || cryDetectLevel != null) {
            output.A(serialDesc, 28, jk6.a, cryDetectLevel);
        }

        // Ends the structure that encoder.c opened with the same descriptor.
        output.a(serialDesc);
    }

    @Override
    public final xa7[] b() {
        // Returns one serializer per element in index order, 29 in all. Every entry is wrapped
        // with pud.d except index 3, the serialNumber string. That element is the one a() writes
        // with w and c() reads with n; the others use the A and w calls.
        z9b stringSerializer = z9b.a;
        jk6 intSerializer = jk6.a;

        xa7[] strategies = new xa7[] {
                pud.d(stringSerializer),
                pud.d(stringSerializer),
                pud.d(AppInfoSerializer.INSTANCE),
                stringSerializer,
                pud.d(intSerializer),
                pud.d(intSerializer),
                pud.d(intSerializer),
                pud.d(intSerializer),
                pud.d(intSerializer),
                pud.d(intSerializer),
                pud.d(intSerializer),
                pud.d(intSerializer),
                pud.d(intSerializer),
                pud.d(stringSerializer),
                pud.d(stringSerializer),
                pud.d(intSerializer),
                pud.d(intSerializer),
                pud.d(intSerializer),
                pud.d(intSerializer),
                pud.d(intSerializer),
                pud.d(intSerializer),
                pud.d(intSerializer),
                pud.d(intSerializer),
                pud.d(intSerializer),
                pud.d(intSerializer),
                pud.d(intSerializer),
                pud.d(intSerializer),
                pud.d(intSerializer),
                pud.d(intSerializer),
        };

        return strategies;
    }

    @Override
    public final Object c(z73 decoder) {
        hka serialDesc = descriptor;
        // Opens the structure for reading with the same descriptor that a() uses; input.a closes
        // it after the loop.
        qq2 input = decoder.c(serialDesc);

        boolean loop = true;
        // Bit i of bitmask is set when element i is read, and the whole mask goes to the
        // constructor along with the values. With 29 elements the highest bit is 0x10000000 (bit
        // 28), which still fits in an int.
        int bitmask = 0;
        // Every field starts as null, so an element that never arrives reaches the constructor as
        // null with its bit clear.
        String requestId = null;
        String language = null;
        AppInfo app = null;
        String serialNumber = null;
        Integer needMotion = null;
        Integer motionSensitivity = null;
        Integer needNightVision = null;
        Integer nightVisionSensitivity = null;
        Integer nightThresholdLevel = null;
        Integer needAlarm = null;
        Integer alarmSeconds = null;
        Integer needVideo = null;
        Integer videoSeconds = null;
        String deviceLanguage = null;
        String timeZone = null;
        Integer nightVisionMode = null;
        Integer whiteLightScintillation = null;
        Integer devicePersonDetect = null;
        Integer motionTrack = null;
        Integer motionTrackMode = null;
        Integer antiflickerSwitch = null;
        Integer antiflicker = null;
        Integer mirrorFlip = null;
        Integer recLamp = null;
        Integer voiceVolumeSwitch = null;
        Integer voiceVolume = null;
        Integer alarmVolume = null;
        Integer cryDetect = null;
        Integer cryDetectLevel = null;

        while(loop) {
            // input.j returns the next element index, or -1 when the structure has no more
            // elements. The loop runs until -1, so fields may arrive in any order.
            int index = input.j(serialDesc);
            switch (index) {
                case 0:
                    // The current value is passed as the last argument to input.w, so a repeated
                    // index hands the earlier value back to the read. The bit for each index is 1
                    // shifted left by the index; for example, deviceLanguage at index 13 sets
                    // 0x2000.
                    requestId = (String)input.w(serialDesc, 0, z9b.a, requestId);
                    bitmask |= 0x1;
                    continue;
                case 1:
                    language = (String)input.w(serialDesc, 1, z9b.a, language);
                    bitmask |= 0x2;
                    continue;
                case 2:
                    app = (AppInfo)input.w(serialDesc, 2, AppInfoSerializer.INSTANCE, app);
                    bitmask |= 0x4;
                    continue;
                case 3:
                    // serialNumber is read with n, which returns the string directly and matches
                    // the unwrapped serializer at index 3 in b().
                    serialNumber = input.n(serialDesc, 3);
                    bitmask |= 0x8;
                    continue;
                case 4:
                    needMotion = (Integer)input.w(serialDesc, 4, jk6.a, needMotion);
                    bitmask |= 0x10;
                    continue;
                case 5:
                    motionSensitivity = (Integer)input.w(serialDesc, 5, jk6.a, motionSensitivity);
                    bitmask |= 0x20;
                    continue;
                case 6:
                    needNightVision = (Integer)input.w(serialDesc, 6, jk6.a, needNightVision);
                    bitmask |= 0x40;
                    continue;
                case 7:
                    nightVisionSensitivity = (Integer)input.w(serialDesc, 7, jk6.a, nightVisionSensitivity);
                    bitmask |= 0x80;
                    continue;
                case 8:
                    nightThresholdLevel = (Integer)input.w(serialDesc, 8, jk6.a, nightThresholdLevel);
                    bitmask |= 0x100;
                    continue;
                case 9:
                    needAlarm = (Integer)input.w(serialDesc, 9, jk6.a, needAlarm);
                    bitmask |= 0x200;
                    continue;
                case 10:
                    alarmSeconds = (Integer)input.w(serialDesc, 10, jk6.a, alarmSeconds);
                    bitmask |= 0x400;
                    continue;
                case 11:
                    needVideo = (Integer)input.w(serialDesc, 11, jk6.a, needVideo);
                    bitmask |= 0x800;
                    continue;
                case 12:
                    videoSeconds = (Integer)input.w(serialDesc, 12, jk6.a, videoSeconds);
                    bitmask |= 0x1000;
                    continue;
                case 13:
                    deviceLanguage = (String)input.w(serialDesc, 13, z9b.a, deviceLanguage);
                    bitmask |= 0x2000;
                    continue;
                case 14:
                    timeZone = (String)input.w(serialDesc, 14, z9b.a, timeZone);
                    bitmask |= 0x4000;
                    continue;
                case 15:
                    nightVisionMode = (Integer)input.w(serialDesc, 15, jk6.a, nightVisionMode);
                    bitmask |= 0x8000;
                    continue;
                case 16:
                    whiteLightScintillation = (Integer)input.w(serialDesc, 16, jk6.a, whiteLightScintillation);
                    bitmask |= 0x10000;
                    continue;
                case 17:
                    devicePersonDetect = (Integer)input.w(serialDesc, 17, jk6.a, devicePersonDetect);
                    bitmask |= 0x20000;
                    continue;
                case 18:
                    motionTrack = (Integer)input.w(serialDesc, 18, jk6.a, motionTrack);
                    bitmask |= 0x40000;
                    continue;
                case 19:
                    motionTrackMode = (Integer)input.w(serialDesc, 19, jk6.a, motionTrackMode);
                    bitmask |= 0x80000;
                    continue;
                case 20:
                    antiflickerSwitch = (Integer)input.w(serialDesc, 20, jk6.a, antiflickerSwitch);
                    bitmask |= 0x100000;
                    continue;
                case 21:
                    antiflicker = (Integer)input.w(serialDesc, 21, jk6.a, antiflicker);
                    bitmask |= 0x200000;
                    continue;
                case 22:
                    mirrorFlip = (Integer)input.w(serialDesc, 22, jk6.a, mirrorFlip);
                    bitmask |= 0x400000;
                    continue;
                case 23:
                    recLamp = (Integer)input.w(serialDesc, 23, jk6.a, recLamp);
                    bitmask |= 0x800000;
                    continue;
                case 24:
                    voiceVolumeSwitch = (Integer)input.w(serialDesc, 24, jk6.a, voiceVolumeSwitch);
                    bitmask |= 0x1000000;
                    continue;
                case 25:
                    voiceVolume = (Integer)input.w(serialDesc, 25, jk6.a, voiceVolume);
                    bitmask |= 0x2000000;
                    continue;
                case 26:
                    alarmVolume = (Integer)input.w(serialDesc, 26, jk6.a, alarmVolume);
                    bitmask |= 0x4000000;
                    continue;
                case 27:
                    cryDetect = (Integer)input.w(serialDesc, 27, jk6.a, cryDetect);
                    bitmask |= 0x8000000;
                    continue;
                case 28:
                    cryDetectLevel = (Integer)input.w(serialDesc, 28, jk6.a, cryDetectLevel);
                    bitmask |= 0x10000000;
                    continue;
                // -1 ends the loop: continue re-tests loop, which is now false, and control falls
                // through to input.a.
                case -1:
                    loop = false;
                    continue;
                default:
                    // Any index other than 0 to 28 or -1 is passed to ol5.k, and the method
                    // returns null without building a request.
                    ol5.k(index);
                    return null;
            }
        }

        input.a(serialDesc);

        // Example: a stream carrying only serialNumber and timeZone leaves bitmask at 0x8 | 0x4000
        // = 0x4008, and every other field is null when the constructor runs.
        return new A4xUpdateDeviceConfigRequest(
                bitmask,
                requestId,
                language,
                app,
                serialNumber,
                needMotion,
                motionSensitivity,
                needNightVision,
                nightVisionSensitivity,
                nightThresholdLevel,
                needAlarm,
                alarmSeconds,
                needVideo,
                videoSeconds,
                deviceLanguage,
                timeZone,
                nightVisionMode,
                whiteLightScintillation,
                devicePersonDetect,
                motionTrack,
                motionTrackMode,
                antiflickerSwitch,
                antiflicker,
                mirrorFlip,
                recLamp,
                voiceVolumeSwitch,
                voiceVolume,
                alarmVolume,
                cryDetect,
                cryDetectLevel);
    }

    @Override
    public final hka d() {
        return descriptor;
    }
}
