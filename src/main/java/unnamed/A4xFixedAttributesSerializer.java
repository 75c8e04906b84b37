/*
 * Converts A4xFixedAttributes to and from any kotlinx.serialization format through one shared
 * descriptor of 58 named elements, numbered 0 to 57. The static initializer builds that descriptor
 * once, after INSTANCE exists. serialize then writes every property at its element index, and
 * deserialize reads elements in whatever order the decoder reports them until it signals the end.
 * While reading, deserialize records which indices it saw in two int bit masks and passes both
 * masks, then the 58 values, to the A4xFixedAttributes constructor. Element names, indices and
 * value serializers have to stay aligned across the descriptor, serialize and deserialize.
 */
package unnamed;

import kotlin.Unit;

/**
 * Holds no per-instance state, since its only fields are static, so the single INSTANCE can serve
 * every serialize and deserialize call.
 */
public final class A4xFixedAttributesSerializer implements GeneratedSerializer {
   /**
    * Declared before the static block, so it is already set when that block passes INSTANCE to the
    * descriptor constructor; static initializers run in textual order, and moving this line below
    * the block would hand the descriptor null.
    */
   public static final A4xFixedAttributesSerializer INSTANCE = new A4xFixedAttributesSerializer();
   /**
    * Assigned once at the end of the static block; serialize, deserialize and getDescriptor all
    * read it, so every element index used in those methods refers to one of its 58 entries.
    */
   private static final SerialDescriptor descriptor;

   @Override
   public void serialize(Encoder encoder, Object value) {
      // The cast throws ClassCastException for any value that is not an A4xFixedAttributes; a null
      // value passes the cast and then throws NullPointerException at the first field access,
      // after beginStructure has already run.
      A4xFixedAttributes attributes = (A4xFixedAttributes)value;
      SerialDescriptor desc = descriptor;
      // Every element write below goes through this CompositeEncoder, and endStructure on the same
      // descriptor closes it after the last element.
      CompositeEncoder output = encoder.beginStructure(desc);
      // Each call names the descriptor, the element index and the serializer for the property's
      // type, and the index must equal the element's position in the static block, here 0 for
      // userSn. The nullable variant passes a null property to the encoder as null instead of
      // skipping it, so all 58 indices are handed over in ascending order whether or not values
      // are present.
      output.encodeNullableSerializableElement(desc, 0, StringSerializer.INSTANCE, attributes.userSn);
      output.encodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, attributes.modelNo);
      output.encodeNullableSerializableElement(desc, 2, StringSerializer.INSTANCE, attributes.displayModelNo);
      // Integer properties use IntSerializer and the boxed value is handed over as it is, so a
      // missing number stays null in the output instead of becoming 0.
      output.encodeNullableSerializableElement(desc, 3, IntSerializer.INSTANCE, attributes.modelCategory);
      output.encodeNullableSerializableElement(desc, 4, IntSerializer.INSTANCE, attributes.canStandBy);
      // quantityCharge is the first Boolean element. Boolean, Integer and String elements are
      // interleaved, so the serializer for each index has to be checked against the local variable
      // type in deserialize, not guessed from its neighbours.
      output.encodeNullableSerializableElement(desc, 5, BooleanSerializer.INSTANCE, attributes.quantityCharge);
      output.encodeNullableSerializableElement(desc, 6, StringSerializer.INSTANCE, attributes.macAddress);
      output.encodeNullableSerializableElement(desc, 7, StringSerializer.INSTANCE, attributes.wiredMacAddress);
      // icon and smallIcon, elements 8 and 9, are Strings written unchanged; their content is not
      // checked at this level.
      output.encodeNullableSerializableElement(desc, 8, StringSerializer.INSTANCE, attributes.icon);
      output.encodeNullableSerializableElement(desc, 9, StringSerializer.INSTANCE, attributes.smallIcon);
      output.encodeNullableSerializableElement(desc, 10, BooleanSerializer.INSTANCE, attributes.supportOtaAutoUpgrade);
      // activatedTime, element 11, is read and written with IntSerializer, so it can hold only a
      // 32-bit signed value.
      output.encodeNullableSerializableElement(desc, 11, IntSerializer.INSTANCE, attributes.activatedTime);
      output.encodeNullableSerializableElement(desc, 12, IntSerializer.INSTANCE, attributes.activated);
      // role, element 13, is an Integer and roleName, element 14, a separate String; the two are
      // written independently and nothing here keeps them consistent with each other.
      output.encodeNullableSerializableElement(desc, 13, IntSerializer.INSTANCE, attributes.role);
      output.encodeNullableSerializableElement(desc, 14, StringSerializer.INSTANCE, attributes.roleName);
      output.encodeNullableSerializableElement(desc, 15, StringSerializer.INSTANCE, attributes.customerId);
      output.encodeNullableSerializableElement(desc, 16, BooleanSerializer.INSTANCE, attributes.enableLiveChat);
      output.encodeNullableSerializableElement(desc, 17, BooleanSerializer.INSTANCE, attributes.deviceSupportAlarm);
      // Elements 18 through 27 are all Integer values written with IntSerializer, even where the
      // names read like on/off switches; they are not converted to Boolean here.
      output.encodeNullableSerializableElement(desc, 18, IntSerializer.INSTANCE, attributes.supportWebrtc);
      output.encodeNullableSerializableElement(desc, 19, IntSerializer.INSTANCE, attributes.supportRecLamp);
      output.encodeNullableSerializableElement(desc, 20, IntSerializer.INSTANCE, attributes.supportVoiceVolume);
      output.encodeNullableSerializableElement(desc, 21, IntSerializer.INSTANCE, attributes.supportAlarmVolume);
      output.encodeNullableSerializableElement(desc, 22, IntSerializer.INSTANCE, attributes.supportLiveAudioToggle);
      output.encodeNullableSerializableElement(desc, 23, IntSerializer.INSTANCE, attributes.supportRecordingAudioToggle);
      output.encodeNullableSerializableElement(desc, 24, IntSerializer.INSTANCE, attributes.supportLiveSpeakerVolume);
      output.encodeNullableSerializableElement(desc, 25, IntSerializer.INSTANCE, attributes.supportAlarmWhenRemoveToggle);
      output.encodeNullableSerializableElement(desc, 26, IntSerializer.INSTANCE, attributes.p2pConnMgtStrategy);
      output.encodeNullableSerializableElement(desc, 27, IntSerializer.INSTANCE, attributes.supportAlexaWebrtc);
      output.encodeNullableSerializableElement(desc, 28, BooleanSerializer.INSTANCE, attributes.resetVolSupport);
      // resetVolSupport and supportResetVoltameter, elements 28 and 29, are Booleans, unlike the
      // run of Integer elements before them.
      output.encodeNullableSerializableElement(desc, 29, BooleanSerializer.INSTANCE, attributes.supportResetVoltameter);
      // supportKeepAliveProtocol, element 30, is a String although its neighbours are numeric;
      // changing its type means changing this call, case 30 in deserialize and its local variable
      // together.
      output.encodeNullableSerializableElement(desc, 30, StringSerializer.INSTANCE, attributes.supportKeepAliveProtocol);
      // Element 31 is the last one tracked in firstMask during decoding, and element 32 on the
      // next line is the first one tracked in secondMask.
      output.encodeNullableSerializableElement(desc, 31, IntSerializer.INSTANCE, attributes.supportDeviceCall);
      output.encodeNullableSerializableElement(desc, 32, IntSerializer.INSTANCE, attributes.supportChargeAutoPowerOn);
      output.encodeNullableSerializableElement(desc, 33, IntSerializer.INSTANCE, attributes.canRotate);
      output.encodeNullableSerializableElement(desc, 34, IntSerializer.INSTANCE, attributes.supportMotionTrack);
      output.encodeNullableSerializableElement(desc, 35, IntSerializer.INSTANCE, attributes.supportFrequency);
      output.encodeNullableSerializableElement(desc, 36, IntSerializer.INSTANCE, attributes.antiDisassemblyAlarm);
      // Elements 37 through 41 are Booleans; element 42, localVideoStorageType, switches back to
      // IntSerializer.
      output.encodeNullableSerializableElement(desc, 37, BooleanSerializer.INSTANCE, attributes.supportDoorbellPressNotifySwitch);
      output.encodeNullableSerializableElement(desc, 38, BooleanSerializer.INSTANCE, attributes.isShield);
      output.encodeNullableSerializableElement(desc, 39, BooleanSerializer.INSTANCE, attributes.supportWifiPowerLevel);
      output.encodeNullableSerializableElement(desc, 40, BooleanSerializer.INSTANCE, attributes.supportNetTest);
      output.encodeNullableSerializableElement(desc, 41, BooleanSerializer.INSTANCE, attributes.supportLocalVideoLookBack);
      output.encodeNullableSerializableElement(desc, 42, IntSerializer.INSTANCE, attributes.localVideoStorageType);
      // mechanicalDingDongDurationRange and elements 46 to 49, the Options and Range values, are
      // carried as single String values and are not parsed here.
      output.encodeNullableSerializableElement(desc, 43, StringSerializer.INSTANCE, attributes.mechanicalDingDongDurationRange);
      output.encodeNullableSerializableElement(desc, 44, BooleanSerializer.INSTANCE, attributes.supportSdCardFormat);
      output.encodeNullableSerializableElement(desc, 45, BooleanSerializer.INSTANCE, attributes.supportNightVisionSwitch);
      output.encodeNullableSerializableElement(desc, 46, StringSerializer.INSTANCE, attributes.nightVisionSensitivityOptions);
      output.encodeNullableSerializableElement(desc, 47, StringSerializer.INSTANCE, attributes.nightVisionModeOptions);
      output.encodeNullableSerializableElement(desc, 48, StringSerializer.INSTANCE, attributes.alarmVolumeRange);
      output.encodeNullableSerializableElement(desc, 49, StringSerializer.INSTANCE, attributes.voiceVolumeRange);
      // The last eight elements, 50 through 57, are all Booleans written with BooleanSerializer.
      output.encodeNullableSerializableElement(desc, 50, BooleanSerializer.INSTANCE, attributes.supportWhiteLight);
      output.encodeNullableSerializableElement(desc, 51, BooleanSerializer.INSTANCE, attributes.supportAlarmFlashLight);
      output.encodeNullableSerializableElement(desc, 52, BooleanSerializer.INSTANCE, attributes.supportRotateCalibration);
      output.encodeNullableSerializableElement(desc, 53, BooleanSerializer.INSTANCE, attributes.supportUnlimitedWebsocket);
      output.encodeNullableSerializableElement(desc, 54, BooleanSerializer.INSTANCE, attributes.supportIndoor);
      output.encodeNullableSerializableElement(desc, 55, BooleanSerializer.INSTANCE, attributes.supportStarlightSensor);
      output.encodeNullableSerializableElement(desc, 56, BooleanSerializer.INSTANCE, attributes.supportPirAi);
      output.encodeNullableSerializableElement(desc, 57, BooleanSerializer.INSTANCE, attributes.supportMagicPix);
      // Closes the structure opened by beginStructure. A new property needs its own index here, in
      // the descriptor, in deserialize and in the constructor call, or the positions stop
      // matching.
      output.endStructure(desc);
   }

   @Override
   public KSerializer[] childSerializers() {
      // The descriptor built in the static block gets its element serializers from the array
      // returned here; these locals let it reuse the three singleton serializers instead of
      // fetching INSTANCE for every entry.
      StringSerializer stringSerializer = StringSerializer.INSTANCE;
      KSerializer userSnSerializer = pud.d(stringSerializer);
      KSerializer modelNoSerializer = pud.d(stringSerializer);
      KSerializer displayModelNoSerializer = pud.d(stringSerializer);
      IntSerializer intSerializer = IntSerializer.INSTANCE;
      KSerializer modelCategorySerializer = pud.d(intSerializer);
      KSerializer canStandBySerializer = pud.d(intSerializer);
      BooleanSerializer booleanSerializer = BooleanSerializer.INSTANCE;
      // every property is nullable, so each element serializer is wrapped
      return new KSerializer[]{userSnSerializer, modelNoSerializer, displayModelNoSerializer, modelCategorySerializer,
            canStandBySerializer, pud.d(booleanSerializer), pud.d(stringSerializer), pud.d(stringSerializer),
            pud.d(stringSerializer), pud.d(stringSerializer), pud.d(booleanSerializer),
            pud.d(intSerializer), pud.d(intSerializer), pud.d(intSerializer), pud.d(stringSerializer),
            pud.d(stringSerializer), pud.d(booleanSerializer), pud.d(booleanSerializer),
            pud.d(intSerializer), pud.d(intSerializer), pud.d(intSerializer), pud.d(intSerializer),
            pud.d(intSerializer), pud.d(intSerializer), pud.d(intSerializer), pud.d(intSerializer),
            pud.d(intSerializer), pud.d(intSerializer), pud.d(booleanSerializer), pud.d(booleanSerializer),
            pud.d(stringSerializer), pud.d(intSerializer), pud.d(intSerializer), pud.d(intSerializer),
            pud.d(intSerializer), pud.d(intSerializer), pud.d(intSerializer), pud.d(booleanSerializer),
            pud.d(booleanSerializer), pud.d(booleanSerializer), pud.d(booleanSerializer), pud.d(booleanSerializer),
            pud.d(intSerializer), pud.d(stringSerializer), pud.d(booleanSerializer), pud.d(booleanSerializer),
            pud.d(stringSerializer), pud.d(stringSerializer), pud.d(stringSerializer), pud.d(stringSerializer),
            pud.d(booleanSerializer), pud.d(booleanSerializer), pud.d(booleanSerializer), pud.d(booleanSerializer),
            pud.d(booleanSerializer), pud.d(booleanSerializer), pud.d(booleanSerializer), pud.d(booleanSerializer)};
   }

   @Override
   public Object deserialize(Decoder decoder) {
      SerialDescriptor desc = descriptor;
      // beginStructure here and endStructure after the loop bracket all element reads; the loop in
      // between asks the decoder which element comes next.
      CompositeDecoder input = decoder.beginStructure(desc);
      // Each property starts as null, so an element the input never mentions reaches the
      // constructor as null. The bit masks, not the value, tell an absent element apart from one
      // that was decoded as null.
      String userSn = null;
      String modelNo = null;
      String displayModelNo = null;
      Integer modelCategory = null;
      Integer canStandBy = null;
      Boolean quantityCharge = null;
      String macAddress = null;
      String wiredMacAddress = null;
      String icon = null;
      String smallIcon = null;
      Boolean supportOtaAutoUpgrade = null;
      Integer activatedTime = null;
      Integer activated = null;
      Integer role = null;
      String roleName = null;
      String customerId = null;
      Boolean enableLiveChat = null;
      Boolean deviceSupportAlarm = null;
      Integer supportWebrtc = null;
      Integer supportRecLamp = null;
      Integer supportVoiceVolume = null;
      Integer supportAlarmVolume = null;
      Integer supportLiveAudioToggle = null;
      Integer supportRecordingAudioToggle = null;
      Integer supportLiveSpeakerVolume = null;
      Integer supportAlarmWhenRemoveToggle = null;
      Integer p2pConnMgtStrategy = null;
      Integer supportAlexaWebrtc = null;
      Boolean resetVolSupport = null;
      Boolean supportResetVoltameter = null;
      String supportKeepAliveProtocol = null;
      Integer supportDeviceCall = null;
      Integer supportChargeAutoPowerOn = null;
      Integer canRotate = null;
      Integer supportMotionTrack = null;
      Integer supportFrequency = null;
      Integer antiDisassemblyAlarm = null;
      Boolean supportDoorbellPressNotifySwitch = null;
      Boolean isShield = null;
      Boolean supportWifiPowerLevel = null;
      Boolean supportNetTest = null;
      Boolean supportLocalVideoLookBack = null;
      Integer localVideoStorageType = null;
      String mechanicalDingDongDurationRange = null;
      Boolean supportSdCardFormat = null;
      Boolean supportNightVisionSwitch = null;
      String nightVisionSensitivityOptions = null;
      String nightVisionModeOptions = null;
      String alarmVolumeRange = null;
      String voiceVolumeRange = null;
      Boolean supportWhiteLight = null;
      Boolean supportAlarmFlashLight = null;
      Boolean supportRotateCalibration = null;
      Boolean supportUnlimitedWebsocket = null;
      Boolean supportIndoor = null;
      Boolean supportStarlightSensor = null;
      Boolean supportPirAi = null;
      Boolean supportMagicPix = null;
      // bit masks of the properties seen: elements 0-31 and 32-57
      int firstMask = 0;
      // Bit i of firstMask stands for element i when i is below 32, and bit i - 32 of secondMask
      // stands for the rest; for example, element 40 sets 1 << 8 = 0x100 in secondMask.
      int secondMask = 0;
      // Only the -1 case clears this flag; the one other way out of the loop is the default
      // branch, which returns.
      boolean decoding = true;

      while (decoding) {
         // decodeElementIndex yields indices in the order the input presents them, not necessarily
         // 0 to 57, and returns -1 once the structure has no more elements; each case stores one
         // property and sets its bit.
         int index = input.decodeElementIndex(desc);
         switch (index) {
            // The -1 case ends the loop: the flag is cleared and continue jumps back to the while
            // test, which now fails.
            case -1: {
               Unit unit = Unit.INSTANCE;
               decoding = false;
               continue;
            }
            case 0: {
               // The current value is passed as the previous value, so a repeated userSn replaces
               // the earlier one while the 0x1 bit stays set. An explicit null is stored as null
               // but still sets the bit.
               userSn = (String)input.decodeNullableSerializableElement(desc, 0, StringSerializer.INSTANCE, userSn);
               Unit unit = Unit.INSTANCE;
               firstMask |= 1;
               continue;
            }
            case 1: {
               modelNo = (String)input.decodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, modelNo);
               // Each case ORs in 1 shifted left by its index (modelNo 2, displayModelNo 4,
               // modelCategory 8), so setting the same bit twice has no further effect.
               firstMask |= 2;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 2: {
               displayModelNo = (String)input.decodeNullableSerializableElement(desc, 2, StringSerializer.INSTANCE, displayModelNo);
               firstMask |= 4;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 3: {
               // Integer cases cast the result to Integer; the cast holds because the serializer
               // passed is IntSerializer, which produces boxed ints.
               modelCategory = (Integer)input.decodeNullableSerializableElement(desc, 3, IntSerializer.INSTANCE, modelCategory);
               firstMask |= 8;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 4: {
               canStandBy = (Integer)input.decodeNullableSerializableElement(desc, 4, IntSerializer.INSTANCE, canStandBy);
               // 0x10 is 1 << 4, matching index 4; the hex constants keep doubling in step with
               // the case number.
               firstMask |= 0x10;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 5: {
               // Boolean cases work the same way with BooleanSerializer; quantityCharge at index 5
               // sets 0x20, which is 1 << 5.
               quantityCharge = (Boolean)input.decodeNullableSerializableElement(desc, 5, BooleanSerializer.INSTANCE, quantityCharge);
               firstMask |= 0x20;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 6: {
               macAddress = (String)input.decodeNullableSerializableElement(desc, 6, StringSerializer.INSTANCE, macAddress);
               firstMask |= 0x40;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 7: {
               wiredMacAddress = (String)input.decodeNullableSerializableElement(desc, 7, StringSerializer.INSTANCE, wiredMacAddress);
               firstMask |= 0x80;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 8: {
               icon = (String)input.decodeNullableSerializableElement(desc, 8, StringSerializer.INSTANCE, icon);
               firstMask |= 0x100;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 9: {
               smallIcon = (String)input.decodeNullableSerializableElement(desc, 9, StringSerializer.INSTANCE, smallIcon);
               firstMask |= 0x200;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 10: {
               supportOtaAutoUpgrade = (Boolean)input.decodeNullableSerializableElement(desc, 10, BooleanSerializer.INSTANCE, supportOtaAutoUpgrade);
               firstMask |= 0x400;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 11: {
               activatedTime = (Integer)input.decodeNullableSerializableElement(desc, 11, IntSerializer.INSTANCE, activatedTime);
               // activatedTime, index 11, sets 0x800, which is 2048 = 1 << 11.
               firstMask |= 0x800;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 12: {
               activated = (Integer)input.decodeNullableSerializableElement(desc, 12, IntSerializer.INSTANCE, activated);
               firstMask |= 0x1000;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 13: {
               role = (Integer)input.decodeNullableSerializableElement(desc, 13, IntSerializer.INSTANCE, role);
               firstMask |= 0x2000;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 14: {
               roleName = (String)input.decodeNullableSerializableElement(desc, 14, StringSerializer.INSTANCE, roleName);
               firstMask |= 0x4000;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 15: {
               customerId = (String)input.decodeNullableSerializableElement(desc, 15, StringSerializer.INSTANCE, customerId);
               firstMask |= 0x8000;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 16: {
               enableLiveChat = (Boolean)input.decodeNullableSerializableElement(desc, 16, BooleanSerializer.INSTANCE, enableLiveChat);
               // Index 16 sets 0x10000, which is 1 << 16, the same rule written in hex.
               firstMask |= 0x10000;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 17: {
               deviceSupportAlarm = (Boolean)input.decodeNullableSerializableElement(desc, 17, BooleanSerializer.INSTANCE, deviceSupportAlarm);
               firstMask |= 0x20000;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 18: {
               supportWebrtc = (Integer)input.decodeNullableSerializableElement(desc, 18, IntSerializer.INSTANCE, supportWebrtc);
               firstMask |= 0x40000;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 19: {
               supportRecLamp = (Integer)input.decodeNullableSerializableElement(desc, 19, IntSerializer.INSTANCE, supportRecLamp);
               Unit unit = Unit.INSTANCE;
               firstMask |= 0x80000;
               continue;
            }
            case 20: {
               supportVoiceVolume = (Integer)input.decodeNullableSerializableElement(desc, 20, IntSerializer.INSTANCE, supportVoiceVolume);
               firstMask |= 0x100000;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 21: {
               supportAlarmVolume = (Integer)input.decodeNullableSerializableElement(desc, 21, IntSerializer.INSTANCE, supportAlarmVolume);
               Unit unit = Unit.INSTANCE;
               firstMask |= 0x200000;
               continue;
            }
            case 22: {
               supportLiveAudioToggle = (Integer)input.decodeNullableSerializableElement(desc, 22, IntSerializer.INSTANCE, supportLiveAudioToggle);
               firstMask |= 0x400000;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 23: {
               supportRecordingAudioToggle = (Integer)input.decodeNullableSerializableElement(desc, 23, IntSerializer.INSTANCE, supportRecordingAudioToggle);
               firstMask |= 0x800000;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 24: {
               supportLiveSpeakerVolume = (Integer)input.decodeNullableSerializableElement(desc, 24, IntSerializer.INSTANCE, supportLiveSpeakerVolume);
               firstMask |= 0x1000000;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 25: {
               supportAlarmWhenRemoveToggle = (Integer)input.decodeNullableSerializableElement(desc, 25, IntSerializer.INSTANCE, supportAlarmWhenRemoveToggle);
               firstMask |= 0x2000000;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 26: {
               p2pConnMgtStrategy = (Integer)input.decodeNullableSerializableElement(desc, 26, IntSerializer.INSTANCE, p2pConnMgtStrategy);
               firstMask |= 0x4000000;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 27: {
               supportAlexaWebrtc = (Integer)input.decodeNullableSerializableElement(desc, 27, IntSerializer.INSTANCE, supportAlexaWebrtc);
               firstMask |= 0x8000000;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 28: {
               resetVolSupport = (Boolean)input.decodeNullableSerializableElement(desc, 28, BooleanSerializer.INSTANCE, resetVolSupport);
               firstMask |= 0x10000000;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 29: {
               supportResetVoltameter = (Boolean)input.decodeNullableSerializableElement(desc, 29, BooleanSerializer.INSTANCE, supportResetVoltameter);
               firstMask |= 0x20000000;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 30: {
               supportKeepAliveProtocol = (String)input.decodeNullableSerializableElement(desc, 30, StringSerializer.INSTANCE, supportKeepAliveProtocol);
               // Index 30 sets 0x40000000, the highest positive bit of an int; after it only the
               // sign bit is left, for index 31.
               firstMask |= 0x40000000;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 31: {
               supportDeviceCall = (Integer)input.decodeNullableSerializableElement(desc, 31, IntSerializer.INSTANCE, supportDeviceCall);
               // Index 31 sets 0x80000000, the sign bit of an int, so firstMask turns negative
               // once element 31 is seen; only its bits matter, not its sign.
               firstMask |= 0x80000000;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 32: {
               supportChargeAutoPowerOn = (Integer)input.decodeNullableSerializableElement(desc, 32, IntSerializer.INSTANCE, supportChargeAutoPowerOn);
               // The count restarts at element 32: its bit is 1 in secondMask, because firstMask
               // has no bit left for it.
               secondMask |= 1;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 33: {
               canRotate = (Integer)input.decodeNullableSerializableElement(desc, 33, IntSerializer.INSTANCE, canRotate);
               secondMask |= 2;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 34: {
               supportMotionTrack = (Integer)input.decodeNullableSerializableElement(desc, 34, IntSerializer.INSTANCE, supportMotionTrack);
               secondMask |= 4;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 35: {
               supportFrequency = (Integer)input.decodeNullableSerializableElement(desc, 35, IntSerializer.INSTANCE, supportFrequency);
               secondMask |= 8;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 36: {
               antiDisassemblyAlarm = (Integer)input.decodeNullableSerializableElement(desc, 36, IntSerializer.INSTANCE, antiDisassemblyAlarm);
               // antiDisassemblyAlarm, element 36, sets 0x10 = 1 << (36 - 32), the same bit that
               // index 4 sets in firstMask, so the two masks must not be swapped when they are
               // passed on.
               secondMask |= 0x10;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 37: {
               supportDoorbellPressNotifySwitch = (Boolean)input.decodeNullableSerializableElement(desc, 37, BooleanSerializer.INSTANCE, supportDoorbellPressNotifySwitch);
               secondMask |= 0x20;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 38: {
               isShield = (Boolean)input.decodeNullableSerializableElement(desc, 38, BooleanSerializer.INSTANCE, isShield);
               secondMask |= 0x40;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 39: {
               supportWifiPowerLevel = (Boolean)input.decodeNullableSerializableElement(desc, 39, BooleanSerializer.INSTANCE, supportWifiPowerLevel);
               secondMask |= 0x80;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 40: {
               supportNetTest = (Boolean)input.decodeNullableSerializableElement(desc, 40, BooleanSerializer.INSTANCE, supportNetTest);
               secondMask |= 0x100;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 41: {
               supportLocalVideoLookBack = (Boolean)input.decodeNullableSerializableElement(desc, 41, BooleanSerializer.INSTANCE, supportLocalVideoLookBack);
               secondMask |= 0x200;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 42: {
               localVideoStorageType = (Integer)input.decodeNullableSerializableElement(desc, 42, IntSerializer.INSTANCE, localVideoStorageType);
               // localVideoStorageType, element 42, sets 1 << 10 = 0x400 in secondMask.
               secondMask |= 0x400;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 43: {
               mechanicalDingDongDurationRange = (String)input.decodeNullableSerializableElement(desc, 43, StringSerializer.INSTANCE, mechanicalDingDongDurationRange);
               secondMask |= 0x800;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 44: {
               supportSdCardFormat = (Boolean)input.decodeNullableSerializableElement(desc, 44, BooleanSerializer.INSTANCE, supportSdCardFormat);
               secondMask |= 0x1000;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            case 45: {
               supportNightVisionSwitch = (Boolean)input.decodeNullableSerializableElement(desc, 45, BooleanSerializer.INSTANCE, supportNightVisionSwitch);
               secondMask |= 0x2000;
               Unit unit = Unit.INSTANCE;
               continue;
            }
            // Cases 46 to 57 leave the switch with break instead of continue; both paths reach the
            // next loop test, and the break path runs the statement after the switch on its way.
            case 46:
               nightVisionSensitivityOptions = (String)input.decodeNullableSerializableElement(desc, 46, StringSerializer.INSTANCE, nightVisionSensitivityOptions);
               secondMask |= 0x4000;
               break;
            case 47:
               nightVisionModeOptions = (String)input.decodeNullableSerializableElement(desc, 47, StringSerializer.INSTANCE, nightVisionModeOptions);
               secondMask |= 0x8000;
               break;
            case 48:
               alarmVolumeRange = (String)input.decodeNullableSerializableElement(desc, 48, StringSerializer.INSTANCE, alarmVolumeRange);
               // alarmVolumeRange, element 48, sets 0x10000 = 1 << 16, since 48 - 32 = 16.
               secondMask |= 0x10000;
               break;
            case 49:
               voiceVolumeRange = (String)input.decodeNullableSerializableElement(desc, 49, StringSerializer.INSTANCE, voiceVolumeRange);
               secondMask |= 0x20000;
               break;
            case 50:
               supportWhiteLight = (Boolean)input.decodeNullableSerializableElement(desc, 50, BooleanSerializer.INSTANCE, supportWhiteLight);
               secondMask |= 0x40000;
               break;
            case 51:
               supportAlarmFlashLight = (Boolean)input.decodeNullableSerializableElement(desc, 51, BooleanSerializer.INSTANCE, supportAlarmFlashLight);
               secondMask |= 0x80000;
               break;
            case 52:
               supportRotateCalibration = (Boolean)input.decodeNullableSerializableElement(desc, 52, BooleanSerializer.INSTANCE, supportRotateCalibration);
               secondMask |= 0x100000;
               break;
            case 53:
               supportUnlimitedWebsocket = (Boolean)input.decodeNullableSerializableElement(desc, 53, BooleanSerializer.INSTANCE, supportUnlimitedWebsocket);
               secondMask |= 0x200000;
               break;
            case 54:
               supportIndoor = (Boolean)input.decodeNullableSerializableElement(desc, 54, BooleanSerializer.INSTANCE, supportIndoor);
               secondMask |= 0x400000;
               break;
            case 55:
               supportStarlightSensor = (Boolean)input.decodeNullableSerializableElement(desc, 55, BooleanSerializer.INSTANCE, supportStarlightSensor);
               secondMask |= 0x800000;
               break;
            case 56:
               supportPirAi = (Boolean)input.decodeNullableSerializableElement(desc, 56, BooleanSerializer.INSTANCE, supportPirAi);
               secondMask |= 0x1000000;
               break;
            case 57:
               supportMagicPix = (Boolean)input.decodeNullableSerializableElement(desc, 57, BooleanSerializer.INSTANCE, supportMagicPix);
               // Index 57 sets 0x2000000, which is 1 << 25 = 1 << (57 - 32), so secondMask uses
               // bits 0 to 25 and its upper six bits stay clear.
               secondMask |= 0x2000000;
               break;
            // Any index outside -1 to 57, including a negative code other than -1, is passed to
            // ol5.k, and deserialize then returns null without building an object.
            default:
               ol5.k(index);
               return null;
         }
         Unit unit = Unit.INSTANCE;
      }

      // Reached only through the -1 case; it closes the structure opened by beginStructure before
      // the object is built.
      input.endStructure(desc);
      // The masks come first, then the 58 values in element order. The argument order must match
      // the constructor exactly, because two values of the same type swapped into the wrong slots
      // would still compile.
      return new A4xFixedAttributes(firstMask, secondMask, userSn, modelNo, displayModelNo, modelCategory, canStandBy,
            quantityCharge, macAddress, wiredMacAddress, icon, smallIcon, supportOtaAutoUpgrade, activatedTime, activated,
            role, roleName, customerId, enableLiveChat, deviceSupportAlarm, supportWebrtc, supportRecLamp,
            supportVoiceVolume, supportAlarmVolume, supportLiveAudioToggle, supportRecordingAudioToggle,
            supportLiveSpeakerVolume, supportAlarmWhenRemoveToggle, p2pConnMgtStrategy, supportAlexaWebrtc,
            resetVolSupport, supportResetVoltameter, supportKeepAliveProtocol, supportDeviceCall,
            supportChargeAutoPowerOn, canRotate, supportMotionTrack, supportFrequency, antiDisassemblyAlarm,
            supportDoorbellPressNotifySwitch, isShield, supportWifiPowerLevel, supportNetTest, supportLocalVideoLookBack,
            localVideoStorageType, mechanicalDingDongDurationRange, supportSdCardFormat, supportNightVisionSwitch,
            nightVisionSensitivityOptions, nightVisionModeOptions, alarmVolumeRange, voiceVolumeRange,
            supportWhiteLight, supportAlarmFlashLight, supportRotateCalibration, supportUnlimitedWebsocket,
            supportIndoor, supportStarlightSensor, supportPirAi, supportMagicPix);
   }

   @Override
   public SerialDescriptor getDescriptor() {
      // Returns the one static descriptor, so every call yields the same object.
      return descriptor;
   }

   static {
      // The element count 58 must equal the number of addElement calls below. INSTANCE is passed
      // so the descriptor can ask this serializer for its element serializers.
      PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.a4x.http.api.A4xFixedAttributes", INSTANCE, 58);
      // Elements receive indices in call order, starting at 0 for userSn; the false argument marks
      // each one as not optional.
      generatedDescriptor.addElement("userSn", false);
      generatedDescriptor.addElement("modelNo", false);
      generatedDescriptor.addElement("displayModelNo", false);
      generatedDescriptor.addElement("modelCategory", false);
      generatedDescriptor.addElement("canStandBy", false);
      generatedDescriptor.addElement("quantityCharge", false);
      generatedDescriptor.addElement("macAddress", false);
      generatedDescriptor.addElement("wiredMacAddress", false);
      generatedDescriptor.addElement("icon", false);
      generatedDescriptor.addElement("smallIcon", false);
      generatedDescriptor.addElement("supportOtaAutoUpgrade", false);
      generatedDescriptor.addElement("activatedTime", false);
      generatedDescriptor.addElement("activated", false);
      generatedDescriptor.addElement("role", false);
      generatedDescriptor.addElement("roleName", false);
      generatedDescriptor.addElement("customerId", false);
      generatedDescriptor.addElement("enableLiveChat", false);
      generatedDescriptor.addElement("deviceSupportAlarm", false);
      generatedDescriptor.addElement("supportWebrtc", false);
      generatedDescriptor.addElement("supportRecLamp", false);
      generatedDescriptor.addElement("supportVoiceVolume", false);
      generatedDescriptor.addElement("supportAlarmVolume", false);
      generatedDescriptor.addElement("supportLiveAudioToggle", false);
      generatedDescriptor.addElement("supportRecordingAudioToggle", false);
      generatedDescriptor.addElement("supportLiveSpeakerVolume", false);
      generatedDescriptor.addElement("supportAlarmWhenRemoveToggle", false);
      generatedDescriptor.addElement("p2pConnMgtStrategy", false);
      generatedDescriptor.addElement("supportAlexaWebrtc", false);
      generatedDescriptor.addElement("resetVolSupport", false);
      generatedDescriptor.addElement("supportResetVoltameter", false);
      generatedDescriptor.addElement("supportKeepAliveProtocol", false);
      generatedDescriptor.addElement("supportDeviceCall", false);
      generatedDescriptor.addElement("supportChargeAutoPowerOn", false);
      generatedDescriptor.addElement("canRotate", false);
      generatedDescriptor.addElement("supportMotionTrack", false);
      generatedDescriptor.addElement("supportFrequency", false);
      generatedDescriptor.addElement("antiDisassemblyAlarm", false);
      generatedDescriptor.addElement("supportDoorbellPressNotifySwitch", false);
      generatedDescriptor.addElement("isShield", false);
      generatedDescriptor.addElement("supportWifiPowerLevel", false);
      generatedDescriptor.addElement("supportNetTest", false);
      generatedDescriptor.addElement("supportLocalVideoLookBack", false);
      generatedDescriptor.addElement("localVideoStorageType", false);
      generatedDescriptor.addElement("mechanicalDingDongDurationRange", false);
      generatedDescriptor.addElement("supportSdCardFormat", false);
      generatedDescriptor.addElement("supportNightVisionSwitch", false);
      generatedDescriptor.addElement("nightVisionSensitivityOptions", false);
      generatedDescriptor.addElement("nightVisionModeOptions", false);
      generatedDescriptor.addElement("alarmVolumeRange", false);
      generatedDescriptor.addElement("voiceVolumeRange", false);
      generatedDescriptor.addElement("supportWhiteLight", false);
      generatedDescriptor.addElement("supportAlarmFlashLight", false);
      generatedDescriptor.addElement("supportRotateCalibration", false);
      generatedDescriptor.addElement("supportUnlimitedWebsocket", false);
      generatedDescriptor.addElement("supportIndoor", false);
      generatedDescriptor.addElement("supportStarlightSensor", false);
      generatedDescriptor.addElement("supportPirAi", false);
      // supportMagicPix becomes index 57, the last of the 58 slots reserved above.
      generatedDescriptor.addElement("supportMagicPix", false);
      // Assigned only after every element is added, so once class initialization finishes, readers
      // of descriptor see it complete.
      descriptor = generatedDescriptor;
   }
}
