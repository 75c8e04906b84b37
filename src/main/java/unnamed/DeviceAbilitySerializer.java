/*
 * Converts DeviceAbility objects to and from a sequence of 43 indexed elements, described by one
 * shared descriptor that the static initializer fills with element names in index order. Writing
 * opens a structure on the encoder and emits each element with its element serializer, skipping an
 * element that matches its default unless structure.f asks for every element, then closes the
 * structure. Reading loops over the element indices the decoder reports, stores each value and
 * sets its bit in one of two int masks. After the end marker it passes both masks and all 43
 * values to the DeviceAbility constructor. b lists the element serializers in the same index
 * order, d returns the descriptor, and the index, the registered name and the serializer for each
 * element must agree across all four methods.
 */
package unnamed;

import java.util.List;

import kotlin.Unit;

/**
 * Holds no per-call state; every overridden method works from the static descriptor. The three
 * list elements at indices 0, 29 and 32 take their serializers from
 * DeviceAbility.childSerializers, and every other element uses one of yj1.a, jk6.a or z9b.a.
 */
public final class DeviceAbilitySerializer implements rq5 {
    /**
     * The single instance, assigned inside the static initializer while the fh9 constructor
     * arguments are evaluated, so it is already set when the descriptor object is created.
     */
    public static final DeviceAbilitySerializer INSTANCE;
    /**
     * Shared by a, c and d; it is assigned only after all 43 element names have been registered on
     * it.
     */
    private static final hka descriptor;

    // Elements still holding their default value are only written when the format asks for defaults
    @Override
    public final void a(final mf4 encoder, final Object value) {
        // The cast throws ClassCastException for any value that is not a DeviceAbility; every
        // field is copied to a local before the structure is opened, so the writes below read
        // these locals rather than the object.
        final DeviceAbility ability = (DeviceAbility) value;
        Boolean supportOtaAutoUpgrade = ability.supportOtaAutoUpgrade;
        Integer antiDisassemblyAlarm = ability.antiDisassemblyAlarm;
        Integer supportFrequency = ability.supportFrequency;
        Integer supportMotionTrack = ability.supportMotionTrack;
        Integer canRotate = ability.canRotate;
        Boolean supportOci = ability.supportOci;
        Boolean supportCos = ability.supportCos;
        Boolean supportGoogleStorage = ability.supportGoogleStorage;
        Integer voltameterType = ability.voltameterType;
        String batteryCode = ability.batteryCode;
        List supportDoorBellRingKey = ability.supportDoorBellRingKey;
        Integer quantityCharge = ability.quantityCharge;
        Integer antiflickerSupport = ability.antiflickerSupport;
        List deviceSupportLanguage = ability.deviceSupportLanguage;
        Integer supportPirSliceReport = ability.supportPirSliceReport;
        Integer supportChargeAutoPowerOn = ability.supportChargeAutoPowerOn;
        Boolean supportMechanicalDingDong = ability.supportMechanicalDingDong;
        Integer supportDeviceCall = ability.supportDeviceCall;
        String supportAudioCodectype = ability.supportAudioCodectype;
        Integer supportDevicePersonDetect = ability.supportDevicePersonDetect;
        String supportKeepAliveProtocol = ability.supportKeepAliveProtocol;
        Integer supportCanStandby = ability.supportCanStandby;
        String supportStreamProtocol = ability.supportStreamProtocol;
        Boolean supportResetVoltameter = ability.supportResetVoltameter;
        Integer supportPirCooldown = ability.supportPirCooldown;
        Integer supportChangeCodec = ability.supportChangeCodec;
        Integer supportAlexaWebrtc = ability.supportAlexaWebrtc;
        Integer p2pConnMgtStrategy = ability.p2pConnMgtStrategy;
        Integer deviceDormancySupport = ability.deviceDormancySupport;
        Integer supportCryDetect = ability.supportCryDetect;
        Boolean killKeepAlive = ability.killKeepAlive;
        Integer postMotionDetectResult = ability.postMotionDetectResult;
        Integer supportAlarmWhenRemoveToggle = ability.supportAlarmWhenRemoveToggle;
        Integer supportLiveSpeakerVolume = ability.supportLiveSpeakerVolume;
        Integer supportRecordingAudioToggle = ability.supportRecordingAudioToggle;
        Integer supportLiveAudioToggle = ability.supportLiveAudioToggle;
        Integer supportAlarmVolume = ability.supportAlarmVolume;
        Integer supportVoiceVolume = ability.supportVoiceVolume;
        Integer supportRecLamp = ability.supportRecLamp;
        Integer supportWebrtc = ability.supportWebrtc;
        Boolean deviceSupportMirrorFlip = ability.deviceSupportMirrorFlip;
        Boolean deviceSupportAlarm = ability.deviceSupportAlarm;
        List deviceSupportResolution = ability.deviceSupportResolution;
        final hka descriptor = DeviceAbilitySerializer.descriptor;
        // The structure must be opened before any element is written, and the same descriptor is
        // used to close it after the last element.
        final rq2 structure = encoder.c(descriptor);
        // Only indices 0, 29 and 32 read their serializer from this array; each of them calls
        // getValue on its entry at write time.
        final hh7[] serializers = DeviceAbility.childSerializers;
        // This cached answer is used only for index 0; every later element calls structure.f
        // again.
        boolean alwaysEncode = structure.f(descriptor);
        // Default for the two list elements at indices 0 and 29; the list at index 32 is tested
        // against null instead.
        ue4 emptyList = ue4.g;
        // Example: with f returning false, a resolution list that mn6.b matches with ue4.g is left
        // out, while a list that does not match is written at index 0.
        if (alwaysEncode || !mn6.b(deviceSupportResolution, emptyList)) {
            structure.A(descriptor, 0, (xa7) serializers[0].getValue(), deviceSupportResolution);
        }
        // For this element and those at 2, 12, 19 and 42 the default is Boolean.FALSE: with f
        // returning false, a value that mn6.b matches with Boolean.FALSE is omitted.
        if (structure.f(descriptor) || !mn6.b(deviceSupportAlarm, Boolean.FALSE)) {
            structure.A(descriptor, 1, yj1.a, deviceSupportAlarm);
        }
        if (structure.f(descriptor) || !mn6.b(deviceSupportMirrorFlip, Boolean.FALSE)) {
            structure.A(descriptor, 2, yj1.a, deviceSupportMirrorFlip);
        }
        // From here most elements default to null: with f returning false, a null Integer is left
        // out, while any number, 0 included, is written because 0 is not null.
        if (structure.f(descriptor) || supportWebrtc != null) {
            structure.A(descriptor, 3, jk6.a, supportWebrtc);
        }
        if (structure.f(descriptor) || supportRecLamp != null) {
            structure.A(descriptor, 4, jk6.a, supportRecLamp);
        }
        if (structure.f(descriptor) || supportVoiceVolume != null) {
            structure.A(descriptor, 5, jk6.a, supportVoiceVolume);
        }
        if (structure.f(descriptor) || supportAlarmVolume != null) {
            structure.A(descriptor, 6, jk6.a, supportAlarmVolume);
        }
        if (structure.f(descriptor) || supportLiveAudioToggle != null) {
            structure.A(descriptor, 7, jk6.a, supportLiveAudioToggle);
        }
        // Each index passed to A must equal the index at which this element's name was registered
        // in the static initializer, or the value is written under the wrong name.
        if (structure.f(descriptor) || supportRecordingAudioToggle != null) {
            structure.A(descriptor, 8, jk6.a, supportRecordingAudioToggle);
        }
        if (structure.f(descriptor) || supportLiveSpeakerVolume != null) {
            structure.A(descriptor, 9, jk6.a, supportLiveSpeakerVolume);
        }
        if (structure.f(descriptor) || supportAlarmWhenRemoveToggle != null) {
            structure.A(descriptor, 10, jk6.a, supportAlarmWhenRemoveToggle);
        }
        if (structure.f(descriptor) || postMotionDetectResult != null) {
            structure.A(descriptor, 11, jk6.a, postMotionDetectResult);
        }
        // killKeepAlive follows the Boolean.FALSE rule of indices 1 and 2 rather than the null
        // rule of the Integer elements around it.
        if (structure.f(descriptor) || !mn6.b(killKeepAlive, Boolean.FALSE)) {
            structure.A(descriptor, 12, yj1.a, killKeepAlive);
        }
        if (structure.f(descriptor) || supportCryDetect != null) {
            structure.A(descriptor, 13, jk6.a, supportCryDetect);
        }
        if (structure.f(descriptor) || deviceDormancySupport != null) {
            structure.A(descriptor, 14, jk6.a, deviceDormancySupport);
        }
        if (structure.f(descriptor) || p2pConnMgtStrategy != null) {
            structure.A(descriptor, 15, jk6.a, p2pConnMgtStrategy);
        }
        if (structure.f(descriptor) || supportAlexaWebrtc != null) {
            structure.A(descriptor, 16, jk6.a, supportAlexaWebrtc);
        }
        if (structure.f(descriptor) || supportChangeCodec != null) {
            structure.A(descriptor, 17, jk6.a, supportChangeCodec);
        }
        if (structure.f(descriptor) || supportPirCooldown != null) {
            structure.A(descriptor, 18, jk6.a, supportPirCooldown);
        }
        // Index 19 is another Boolean compared with Boolean.FALSE, so with f returning false a
        // matching value is dropped.
        if (structure.f(descriptor) || !mn6.b(supportResetVoltameter, Boolean.FALSE)) {
            structure.A(descriptor, 19, yj1.a, supportResetVoltameter);
        }
        // String elements use z9b.a; an empty string is not null, so it passes this check and is
        // written.
        if (structure.f(descriptor) || supportStreamProtocol != null) {
            structure.A(descriptor, 20, z9b.a, supportStreamProtocol);
        }
        if (structure.f(descriptor) || supportCanStandby != null) {
            structure.A(descriptor, 21, jk6.a, supportCanStandby);
        }
        if (structure.f(descriptor) || supportKeepAliveProtocol != null) {
            structure.A(descriptor, 22, z9b.a, supportKeepAliveProtocol);
        }
        if (structure.f(descriptor) || supportDevicePersonDetect != null) {
            structure.A(descriptor, 23, jk6.a, supportDevicePersonDetect);
        }
        if (structure.f(descriptor) || supportAudioCodectype != null) {
            structure.A(descriptor, 24, z9b.a, supportAudioCodectype);
        }
        if (structure.f(descriptor) || supportDeviceCall != null) {
            structure.A(descriptor, 25, jk6.a, supportDeviceCall);
        }
        // This Boolean is tested against null, not Boolean.FALSE, so a false value is written even
        // when f returns false.
        if (structure.f(descriptor) || supportMechanicalDingDong != null) {
            structure.A(descriptor, 26, yj1.a, supportMechanicalDingDong);
        }
        if (structure.f(descriptor) || supportChargeAutoPowerOn != null) {
            structure.A(descriptor, 27, jk6.a, supportChargeAutoPowerOn);
        }
        if (structure.f(descriptor) || supportPirSliceReport != null) {
            structure.A(descriptor, 28, jk6.a, supportPirSliceReport);
        }
        // The second list element, compared with ue4.g like index 0 and written with the
        // serializer from array entry 29.
        if (structure.f(descriptor) || !mn6.b(deviceSupportLanguage, emptyList)) {
            structure.A(descriptor, 29, (xa7) serializers[29].getValue(), deviceSupportLanguage);
        }
        if (structure.f(descriptor) || antiflickerSupport != null) {
            structure.A(descriptor, 30, jk6.a, antiflickerSupport);
        }
        if (structure.f(descriptor) || quantityCharge != null) {
            structure.A(descriptor, 31, jk6.a, quantityCharge);
        }
        // Unlike indices 0 and 29, this list is skipped only when null, so an empty list is still
        // written.
        if (structure.f(descriptor) || supportDoorBellRingKey != null) {
            structure.A(descriptor, 32, (xa7) serializers[32].getValue(), supportDoorBellRingKey);
        }
        if (structure.f(descriptor) || batteryCode != null) {
            structure.A(descriptor, 33, z9b.a, batteryCode);
        }
        if (structure.f(descriptor) || voltameterType != null) {
            structure.A(descriptor, 34, jk6.a, voltameterType);
        }
        // Indices 35 to 37 are Booleans tested against null, so false values for them are written.
        if (structure.f(descriptor) || supportGoogleStorage != null) {
            structure.A(descriptor, 35, yj1.a, supportGoogleStorage);
        }
        if (structure.f(descriptor) || supportCos != null) {
            structure.A(descriptor, 36, yj1.a, supportCos);
        }
        if (structure.f(descriptor) || supportOci != null) {
            structure.A(descriptor, 37, yj1.a, supportOci);
        }
        // Indices 38 to 41 follow the plain null rule for Integer elements.
        if (structure.f(descriptor) || canRotate != null) {
            structure.A(descriptor, 38, jk6.a, canRotate);
        }
        if (structure.f(descriptor) || supportMotionTrack != null) {
            structure.A(descriptor, 39, jk6.a, supportMotionTrack);
        }
        if (structure.f(descriptor) || supportFrequency != null) {
            structure.A(descriptor, 40, jk6.a, supportFrequency);
        }
        if (structure.f(descriptor) || antiDisassemblyAlarm != null) {
            structure.A(descriptor, 41, jk6.a, antiDisassemblyAlarm);
        }
        // The last element goes back to the Boolean.FALSE rule; 42 is the highest index, one less
        // than the 43 elements given to fh9.
        if (structure.f(descriptor) || !mn6.b(supportOtaAutoUpgrade, Boolean.FALSE)) {
            structure.A(descriptor, 42, yj1.a, supportOtaAutoUpgrade);
        }
        // Closes the structure; it must come after the last element write and uses the same
        // descriptor as the opening call.
        structure.a(descriptor);
    }

    /**
     * Elements may arrive in any order the decoder reports them; an element that never appears
     * keeps its null local and leaves its mask bit clear.
     */
    @Override
    public final Object c(final z73 decoder) {
        final hka descriptor = DeviceAbilitySerializer.descriptor;
        // Opened once before the loop and closed only on the normal exit path after the end
        // marker.
        final qq2 beginStructure = decoder.c(descriptor);
        // Used only for the list elements at indices 0, 29 and 32, which call getValue on their
        // entries when decoded.
        final hh7[] serializers = DeviceAbility.childSerializers;
        // Every local starts as null, which is the value the constructor receives for any element
        // missing from the input.
        Boolean supportGoogleStorage = null;
        Integer voltameterType = null;
        String batteryCode = null;
        List supportDoorBellRingKey = null;
        Boolean supportCos = null;
        Integer quantityCharge = null;
        Integer supportMotionTrack = null;
        // presence bits of elements 32..42
        int mask1 = 0;
        Boolean supportOci = null;
        Integer canRotate = null;
        Integer supportFrequency = null;
        Integer antiDisassemblyAlarm = null;
        Boolean supportOtaAutoUpgrade = null;
        Integer antiflickerSupport = null;
        // Loop flag, cleared only when j returns -1.
        int running = 1;
        List deviceSupportResolution = null;
        Boolean deviceSupportAlarm = null;
        Boolean deviceSupportMirrorFlip = null;
        Integer supportWebrtc = null;
        Integer supportRecLamp = null;
        Integer supportVoiceVolume = null;
        Integer supportAlarmVolume = null;
        Integer supportLiveAudioToggle = null;
        Integer supportRecordingAudioToggle = null;
        Integer supportLiveSpeakerVolume = null;
        Integer supportAlarmWhenRemoveToggle = null;
        Integer postMotionDetectResult = null;
        Boolean killKeepAlive = null;
        Integer supportCryDetect = null;
        // presence bits of elements 0..31
        int mask0 = 0;
        Integer deviceDormancySupport = null;
        Integer p2pConnMgtStrategy = null;
        Integer supportAlexaWebrtc = null;
        Integer supportChangeCodec = null;
        Integer supportPirCooldown = null;
        Boolean supportResetVoltameter = null;
        String supportStreamProtocol = null;
        Integer supportCanStandby = null;
        String supportKeepAliveProtocol = null;
        Integer supportDevicePersonDetect = null;
        String supportAudioCodectype = null;
        Integer supportDeviceCall = null;
        Boolean supportMechanicalDingDong = null;
        Integer supportChargeAutoPowerOn = null;
        Integer supportPirSliceReport = null;
        List deviceSupportLanguage = null;
        // Each pass asks j for the next element index: -1 ends the loop, 0 to 42 store a value,
        // and any other number ends the method early.
        while (running != 0) {
            int decodeElementIndex = beginStructure.j(descriptor);
            switch (decodeElementIndex) {
                // End marker: the flag is cleared and continue re-tests the loop condition, which
                // then exits.
                case -1:
                    {
                        Unit unit = Unit.INSTANCE;
                        running = 0;
                        continue;
                    }
                case 0:
                    {
                        // The current local is passed back to w as the last argument, so a
                        // repeated element is decoded with the earlier value offered; the same
                        // pattern holds in every case.
                        deviceSupportResolution = (List) beginStructure.w(descriptor, 0, (xa7) serializers[0].getValue(), deviceSupportResolution);
                        Unit unit = Unit.INSTANCE;
                        // Bit i of mask0 marks element i for indices 0 to 31; for index 0 that is
                        // 1.
                        mask0 |= 1;
                        continue;
                    }
                case 1:
                    {
                        deviceSupportAlarm = (Boolean) beginStructure.w(descriptor, 1, yj1.a, deviceSupportAlarm);
                        Unit unit = Unit.INSTANCE;
                        // Index 1 sets 2, which is 1 << 1.
                        mask0 |= 2;
                        continue;
                    }
                case 2:
                    {
                        deviceSupportMirrorFlip = (Boolean) beginStructure.w(descriptor, 2, yj1.a, deviceSupportMirrorFlip);
                        Unit unit = Unit.INSTANCE;
                        mask0 |= 4;
                        continue;
                    }
                case 3:
                    {
                        supportWebrtc = (Integer) beginStructure.w(descriptor, 3, jk6.a, supportWebrtc);
                        Unit unit = Unit.INSTANCE;
                        mask0 |= 8;
                        continue;
                    }
                case 4:
                    {
                        supportRecLamp = (Integer) beginStructure.w(descriptor, 4, jk6.a, supportRecLamp);
                        Unit unit = Unit.INSTANCE;
                        // 0x10 is 1 << 4, matching index 4; reading the same element twice ORs the
                        // same bit and leaves the mask unchanged.
                        mask0 |= 0x10;
                        continue;
                    }
                case 5:
                    {
                        supportVoiceVolume = (Integer) beginStructure.w(descriptor, 5, jk6.a, supportVoiceVolume);
                        // Here the bit is set before the Unit line; the order of these two
                        // statements makes no difference.
                        mask0 |= 0x20;
                        Unit unit = Unit.INSTANCE;
                        continue;
                    }
                case 6:
                    {
                        supportAlarmVolume = (Integer) beginStructure.w(descriptor, 6, jk6.a, supportAlarmVolume);
                        Unit unit = Unit.INSTANCE;
                        mask0 |= 0x40;
                        continue;
                    }
                case 7:
                    {
                        supportLiveAudioToggle = (Integer) beginStructure.w(descriptor, 7, jk6.a, supportLiveAudioToggle);
                        Unit unit = Unit.INSTANCE;
                        mask0 |= 0x80;
                        continue;
                    }
                case 8:
                    {
                        supportRecordingAudioToggle = (Integer) beginStructure.w(descriptor, 8, jk6.a, supportRecordingAudioToggle);
                        Unit unit = Unit.INSTANCE;
                        mask0 |= 0x100;
                        continue;
                    }
                case 9:
                    {
                        supportLiveSpeakerVolume = (Integer) beginStructure.w(descriptor, 9, jk6.a, supportLiveSpeakerVolume);
                        mask0 |= 0x200;
                        Unit unit = Unit.INSTANCE;
                        continue;
                    }
                case 10:
                    {
                        supportAlarmWhenRemoveToggle = (Integer) beginStructure.w(descriptor, 10, jk6.a, supportAlarmWhenRemoveToggle);
                        Unit unit = Unit.INSTANCE;
                        mask0 |= 0x400;
                        continue;
                    }
                case 11:
                    {
                        postMotionDetectResult = (Integer) beginStructure.w(descriptor, 11, jk6.a, postMotionDetectResult);
                        Unit unit = Unit.INSTANCE;
                        mask0 |= 0x800;
                        continue;
                    }
                case 12:
                    {
                        killKeepAlive = (Boolean) beginStructure.w(descriptor, 12, yj1.a, killKeepAlive);
                        Unit unit = Unit.INSTANCE;
                        mask0 |= 0x1000;
                        continue;
                    }
                case 13:
                    {
                        supportCryDetect = (Integer) beginStructure.w(descriptor, 13, jk6.a, supportCryDetect);
                        Unit unit = Unit.INSTANCE;
                        mask0 |= 0x2000;
                        continue;
                    }
                case 14:
                    {
                        deviceDormancySupport = (Integer) beginStructure.w(descriptor, 14, jk6.a, deviceDormancySupport);
                        Unit unit = Unit.INSTANCE;
                        mask0 |= 0x4000;
                        continue;
                    }
                case 15:
                    {
                        p2pConnMgtStrategy = (Integer) beginStructure.w(descriptor, 15, jk6.a, p2pConnMgtStrategy);
                        Unit unit = Unit.INSTANCE;
                        // Index 15 sets 0x8000, the highest bit of the lower 16.
                        mask0 |= 0x8000;
                        continue;
                    }
                case 16:
                    {
                        supportAlexaWebrtc = (Integer) beginStructure.w(descriptor, 16, jk6.a, supportAlexaWebrtc);
                        Unit unit = Unit.INSTANCE;
                        // Index 16 sets 0x10000, the lowest bit of the upper 16.
                        mask0 |= 0x10000;
                        continue;
                    }
                case 17:
                    {
                        supportChangeCodec = (Integer) beginStructure.w(descriptor, 17, jk6.a, supportChangeCodec);
                        mask0 |= 0x20000;
                        Unit unit = Unit.INSTANCE;
                        continue;
                    }
                case 18:
                    {
                        supportPirCooldown = (Integer) beginStructure.w(descriptor, 18, jk6.a, supportPirCooldown);
                        mask0 |= 0x40000;
                        Unit unit = Unit.INSTANCE;
                        continue;
                    }
                case 19:
                    {
                        supportResetVoltameter = (Boolean) beginStructure.w(descriptor, 19, yj1.a, supportResetVoltameter);
                        mask0 |= 0x80000;
                        Unit unit = Unit.INSTANCE;
                        continue;
                    }
                case 20:
                    {
                        supportStreamProtocol = (String) beginStructure.w(descriptor, 20, z9b.a, supportStreamProtocol);
                        mask0 |= 0x100000;
                        Unit unit = Unit.INSTANCE;
                        continue;
                    }
                case 21:
                    {
                        supportCanStandby = (Integer) beginStructure.w(descriptor, 21, jk6.a, supportCanStandby);
                        mask0 |= 0x200000;
                        Unit unit = Unit.INSTANCE;
                        continue;
                    }
                case 22:
                    {
                        supportKeepAliveProtocol = (String) beginStructure.w(descriptor, 22, z9b.a, supportKeepAliveProtocol);
                        mask0 |= 0x400000;
                        Unit unit = Unit.INSTANCE;
                        continue;
                    }
                case 23:
                    {
                        supportDevicePersonDetect = (Integer) beginStructure.w(descriptor, 23, jk6.a, supportDevicePersonDetect);
                        mask0 |= 0x800000;
                        Unit unit = Unit.INSTANCE;
                        continue;
                    }
                case 24:
                    {
                        supportAudioCodectype = (String) beginStructure.w(descriptor, 24, z9b.a, supportAudioCodectype);
                        // Index 24 sets 0x1000000, which is 1 << 24.
                        mask0 |= 0x1000000;
                        Unit unit = Unit.INSTANCE;
                        continue;
                    }
                case 25:
                    {
                        supportDeviceCall = (Integer) beginStructure.w(descriptor, 25, jk6.a, supportDeviceCall);
                        mask0 |= 0x2000000;
                        Unit unit = Unit.INSTANCE;
                        continue;
                    }
                case 26:
                    {
                        supportMechanicalDingDong = (Boolean) beginStructure.w(descriptor, 26, yj1.a, supportMechanicalDingDong);
                        mask0 |= 0x4000000;
                        Unit unit = Unit.INSTANCE;
                        continue;
                    }
                case 27:
                    {
                        supportChargeAutoPowerOn = (Integer) beginStructure.w(descriptor, 27, jk6.a, supportChargeAutoPowerOn);
                        mask0 |= 0x8000000;
                        Unit unit = Unit.INSTANCE;
                        continue;
                    }
                case 28:
                    {
                        supportPirSliceReport = (Integer) beginStructure.w(descriptor, 28, jk6.a, supportPirSliceReport);
                        mask0 |= 0x10000000;
                        Unit unit = Unit.INSTANCE;
                        continue;
                    }
                case 29:
                    {
                        // The second list element, read with the serializer from array entry 29.
                        deviceSupportLanguage = (List) beginStructure.w(descriptor, 29, (xa7) serializers[29].getValue(), deviceSupportLanguage);
                        mask0 |= 0x20000000;
                        Unit unit = Unit.INSTANCE;
                        continue;
                    }
                case 30:
                    {
                        antiflickerSupport = (Integer) beginStructure.w(descriptor, 30, jk6.a, antiflickerSupport);
                        mask0 |= 0x40000000;
                        Unit unit = Unit.INSTANCE;
                        continue;
                    }
                case 31:
                    {
                        quantityCharge = (Integer) beginStructure.w(descriptor, 31, jk6.a, quantityCharge);
                        // Index 31 sets 0x80000000, the int sign bit, so mask0 turns negative once
                        // this element is read; the mask records which elements were read, not how
                        // many.
                        mask0 |= 0x80000000;
                        Unit unit = Unit.INSTANCE;
                        continue;
                    }
                // From index 32 on, bits go into mask1 at position index minus 32, e.g. 32 gives
                // 0x1, 40 gives 0x100 and 42 gives 0x400; these cases break to the shared Unit
                // line after the switch instead of using continue, with the same effect.
                case 32:
                    // The third list element, read with the serializer from array entry 32.
                    supportDoorBellRingKey = (List) beginStructure.w(descriptor, 32, (xa7) serializers[32].getValue(), supportDoorBellRingKey);
                    mask1 |= 1;
                    break;
                case 33:
                    batteryCode = (String) beginStructure.w(descriptor, 33, z9b.a, batteryCode);
                    mask1 |= 2;
                    break;
                case 34:
                    voltameterType = (Integer) beginStructure.w(descriptor, 34, jk6.a, voltameterType);
                    mask1 |= 4;
                    break;
                case 35:
                    supportGoogleStorage = (Boolean) beginStructure.w(descriptor, 35, yj1.a, supportGoogleStorage);
                    mask1 |= 8;
                    break;
                case 36:
                    supportCos = (Boolean) beginStructure.w(descriptor, 36, yj1.a, supportCos);
                    mask1 |= 0x10;
                    break;
                case 37:
                    supportOci = (Boolean) beginStructure.w(descriptor, 37, yj1.a, supportOci);
                    mask1 |= 0x20;
                    break;
                case 38:
                    canRotate = (Integer) beginStructure.w(descriptor, 38, jk6.a, canRotate);
                    mask1 |= 0x40;
                    break;
                case 39:
                    supportMotionTrack = (Integer) beginStructure.w(descriptor, 39, jk6.a, supportMotionTrack);
                    mask1 |= 0x80;
                    break;
                case 40:
                    supportFrequency = (Integer) beginStructure.w(descriptor, 40, jk6.a, supportFrequency);
                    mask1 |= 0x100;
                    break;
                case 41:
                    antiDisassemblyAlarm = (Integer) beginStructure.w(descriptor, 41, jk6.a, antiDisassemblyAlarm);
                    mask1 |= 0x200;
                    break;
                case 42:
                    supportOtaAutoUpgrade = (Boolean) beginStructure.w(descriptor, 42, yj1.a, supportOtaAutoUpgrade);
                    mask1 |= 0x400;
                    break;
                // An index outside -1 to 42 is passed to ol5.k, and if that call returns, c
                // returns null without closing the structure or building a DeviceAbility.
                default:
                    ol5.k(decodeElementIndex);
                    return null;
            }
            // Reached only by cases 32 to 42; cases -1 to 31 continue before this line.
            Unit unit = Unit.INSTANCE;
        }
        // Runs only after the end marker, never on the early return.
        beginStructure.a(descriptor);
        // The two masks come first, then the 43 values in index order; swapping two arguments of
        // the same type would still compile but would put a value under the wrong element.
        return new DeviceAbility(mask0, mask1, deviceSupportResolution, deviceSupportAlarm, deviceSupportMirrorFlip,
                supportWebrtc, supportRecLamp, supportVoiceVolume, supportAlarmVolume, supportLiveAudioToggle,
                supportRecordingAudioToggle, supportLiveSpeakerVolume, supportAlarmWhenRemoveToggle,
                postMotionDetectResult, killKeepAlive, supportCryDetect, deviceDormancySupport, p2pConnMgtStrategy,
                supportAlexaWebrtc, supportChangeCodec, supportPirCooldown, supportResetVoltameter,
                supportStreamProtocol, supportCanStandby, supportKeepAliveProtocol, supportDevicePersonDetect,
                supportAudioCodectype, supportDeviceCall, supportMechanicalDingDong, supportChargeAutoPowerOn,
                supportPirSliceReport, deviceSupportLanguage, antiflickerSupport, quantityCharge,
                supportDoorBellRingKey, batteryCode, voltameterType, supportGoogleStorage, supportCos, supportOci,
                canRotate, supportMotionTrack, supportFrequency, antiDisassemblyAlarm, supportOtaAutoUpgrade);
    }
    
    /**
     * Returns the same descriptor object that a and c use.
     */
    @Override
    public final hka d() {
        return DeviceAbilitySerializer.descriptor;
    }
    
    /**
     * Builds a new 43-entry array on each call, one entry per element index.
     */
    @Override
    public final xa7[] b() {
        final hh7[] serializers = DeviceAbility.childSerializers;
        // Entry i is pud.d applied to the serializer that a and c use at index i; for example,
        // entry 20 is pud.d(z9b.a), matching supportStreamProtocol, and entries 0, 29 and 32 come
        // from the childSerializers array.
        return new xa7[] { pud.d((xa7) serializers[0].getValue()), pud.d(yj1.a), pud.d(yj1.a), pud.d(jk6.a), pud.d(jk6.a), pud.d(jk6.a), pud.d(jk6.a), pud.d(jk6.a), pud.d(jk6.a), pud.d(jk6.a), pud.d(jk6.a), pud.d(jk6.a), pud.d(yj1.a), pud.d(jk6.a), pud.d(jk6.a), pud.d(jk6.a), pud.d(jk6.a), pud.d(jk6.a), pud.d(jk6.a), pud.d(yj1.a), pud.d(z9b.a), pud.d(jk6.a), pud.d(z9b.a), pud.d(jk6.a), pud.d(z9b.a), pud.d(jk6.a), pud.d(yj1.a), pud.d(jk6.a), pud.d(jk6.a), pud.d((xa7) serializers[29].getValue()), pud.d(jk6.a), pud.d(jk6.a), pud.d((xa7) serializers[32].getValue()), pud.d(z9b.a), pud.d(jk6.a), pud.d(yj1.a), pud.d(yj1.a), pud.d(yj1.a), pud.d(jk6.a), pud.d(jk6.a), pud.d(jk6.a), pud.d(jk6.a), pud.d(yj1.a) };
    }
    
    
    static {
        // The first argument is the serial name of the structure, INSTANCE is assigned while the
        // arguments are evaluated, and 43 is the number of names registered below.
        final fh9 serialDescriptor = new fh9("com.melsatra.sdk.a4x.http.api.A4xDeviceAbility", INSTANCE = new DeviceAbilitySerializer(), 43);
        // Names are registered in the same order as the indices a and c use, starting with
        // deviceSupportResolution for index 0, and each is added with the same flag, true.
        serialDescriptor.k("deviceSupportResolution", true);
        serialDescriptor.k("deviceSupportAlarm", true);
        serialDescriptor.k("deviceSupportMirrorFlip", true);
        serialDescriptor.k("supportWebrtc", true);
        serialDescriptor.k("supportRecLamp", true);
        serialDescriptor.k("supportVoiceVolume", true);
        serialDescriptor.k("supportAlarmVolume", true);
        serialDescriptor.k("supportLiveAudioToggle", true);
        serialDescriptor.k("supportRecordingAudioToggle", true);
        serialDescriptor.k("supportLiveSpeakerVolume", true);
        serialDescriptor.k("supportAlarmWhenRemoveToggle", true);
        serialDescriptor.k("postMotionDetectResult", true);
        // killKeepAlive is registered twelfth, matching index 12 in both a and c.
        serialDescriptor.k("killKeepAlive", true);
        serialDescriptor.k("supportCryDetect", true);
        serialDescriptor.k("deviceDormancySupport", true);
        serialDescriptor.k("p2pConnMgtStrategy", true);
        serialDescriptor.k("supportAlexaWebrtc", true);
        serialDescriptor.k("supportChangeCodec", true);
        serialDescriptor.k("supportPirCooldown", true);
        serialDescriptor.k("supportResetVoltameter", true);
        serialDescriptor.k("supportStreamProtocol", true);
        // supportCanStandby is registered at position 21, the index a writes it with and c decodes
        // it at.
        serialDescriptor.k("supportCanStandby", true);
        serialDescriptor.k("supportKeepAliveProtocol", true);
        serialDescriptor.k("supportDevicePersonDetect", true);
        serialDescriptor.k("supportAudioCodectype", true);
        serialDescriptor.k("supportDeviceCall", true);
        serialDescriptor.k("supportMechanicalDingDong", true);
        serialDescriptor.k("supportChargeAutoPowerOn", true);
        serialDescriptor.k("supportPirSliceReport", true);
        // deviceSupportLanguage at 29 is the second list element, matching array entry 29 used in
        // a, b and c.
        serialDescriptor.k("deviceSupportLanguage", true);
        serialDescriptor.k("antiflickerSupport", true);
        serialDescriptor.k("quantityCharge", true);
        // supportDoorBellRingKey is element 32, the first whose presence bit lands in mask1.
        serialDescriptor.k("supportDoorBellRingKey", true);
        serialDescriptor.k("batteryCode", true);
        serialDescriptor.k("voltameterType", true);
        serialDescriptor.k("supportGoogleStorage", true);
        serialDescriptor.k("supportCos", true);
        serialDescriptor.k("supportOci", true);
        serialDescriptor.k("canRotate", true);
        serialDescriptor.k("supportMotionTrack", true);
        serialDescriptor.k("supportFrequency", true);
        serialDescriptor.k("antiDisassemblyAlarm", true);
        // supportOtaAutoUpgrade is the 43rd name, index 42, matching the count given to fh9.
        serialDescriptor.k("supportOtaAutoUpgrade", true);
        // Assigned last, so the static field refers to the descriptor only after all 43 names have
        // been added.
        descriptor = serialDescriptor;
    }
}
