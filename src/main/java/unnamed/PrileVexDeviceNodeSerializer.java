/*
 * Converts PrileVexDeviceNode to and from a structured format through a fixed 19-element
 * descriptor. serialize writes every element in index order inside one structure. deserialize
 * accepts elements in whatever order the decoder reports them, keeps each in a local and records
 * it in a bit mask, then hands the mask and all values to the node's constructor. childSerializers
 * exposes the per-element serializers the format uses, and the shared INSTANCE is also the
 * serializer the descriptor points back to.
 */
package unnamed;

/**
 * Serializer for PrileVexDeviceNode. Element indices 0..18 must agree across the descriptor,
 * serialize, childSerializers and deserialize, so reordering any one of them breaks the others.
 */
public final class PrileVexDeviceNodeSerializer implements GeneratedSerializer {
    /**
     * Declared above the static block, so it already exists when the descriptor is built and named
     * as its owner.
     */
    public static final PrileVexDeviceNodeSerializer INSTANCE = new PrileVexDeviceNodeSerializer();
    private static final SerialDescriptor descriptor;

    static {
        // The serial name is the full class path that formats see as the type name, and 19 must
        // equal the number of addElement calls below.
        PluginGeneratedSerialDescriptor fh = new PluginGeneratedSerialDescriptor(
                "com.melsatra.sdk.flutter.device.PrileVexDeviceNode",
                INSTANCE,
                19
        );
        // Every element is added with false for its second argument, so none is marked as optional
        // in the descriptor.
        fh.addElement("serialNumber", false);
        fh.addElement("deviceId", false);
        fh.addElement("productCode", false);
        fh.addElement("ability", false);
        fh.addElement("modelName", false);
        fh.addElement("manufactureInfo", false);
        fh.addElement("category", false);
        fh.addElement("isSharedDevice", false);
        fh.addElement("isA4xDevice", false);
        fh.addElement("isBirdfyDevice", false);
        fh.addElement("isBabyMonitorDevice", false);
        fh.addElement("cloudPlatform", false);
        fh.addElement("name", false);
        fh.addElement("enabled", false);
        fh.addElement("ownerName", false);
        fh.addElement("ownerEmail", false);
        fh.addElement("ownerNickName", false);
        fh.addElement("lensParams", false);
        fh.addElement("regionInfo", false);
        descriptor = fh;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        PrileVexDeviceNode node = (PrileVexDeviceNode) obj;
        // Calling getClass makes a null value fail with NullPointerException before any structure
        // is begun.
        node.getClass();
        SerialDescriptor descriptor2 = descriptor;
        // Every element write must sit between beginStructure and the endStructure at the end; the
        // encoder needs both to frame the object.
        CompositeEncoder composite = encoder.beginStructure(descriptor2);
        Lazy[] childSerializers = PrileVexDeviceNode.childSerializers;
        // Elements 0 and 14 are written as plain strings and must be non-null. Elements 2, 12, 15,
        // 16 and 18 go through the nullable path and may be null.
        composite.encodeStringElement(descriptor2, 0, node.serialNumber);
        composite.encodeIntElement(1, node.deviceId, descriptor2);
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        composite.encodeNullableSerializableElement(descriptor2, 2, stringSerializer, node.productCode);
        composite.encodeSerializableElement(descriptor2, 3, DeviceSettingsSerializer.INSTANCE, node.ability);
        composite.encodeSerializableElement(descriptor2, 4, DeviceModelNameSerializer.INSTANCE, node.modelName);
        composite.encodeSerializableElement(descriptor2, 5, DeviceManufactureInfoSerializer.INSTANCE, node.manufactureInfo);
        // Elements 6 and 11 take their serializers from the node class's lazy array, which builds
        // each one on the first getValue.
        composite.encodeSerializableElement(descriptor2, 6, (KSerializer) childSerializers[6].getValue(), node.category);
        composite.encodeBooleanElement(descriptor2, 7, node.isSharedDevice);
        composite.encodeBooleanElement(descriptor2, 8, node.isA4xDevice);
        composite.encodeBooleanElement(descriptor2, 9, node.isBirdfyDevice);
        composite.encodeBooleanElement(descriptor2, 10, node.isBabyMonitorDevice);
        composite.encodeSerializableElement(descriptor2, 11, (KSerializer) childSerializers[11].getValue(), node.cloudPlatform);
        composite.encodeNullableSerializableElement(descriptor2, 12, stringSerializer, node.name);
        composite.encodeBooleanElement(descriptor2, 13, node.enabled);
        composite.encodeStringElement(descriptor2, 14, node.ownerName);
        composite.encodeNullableSerializableElement(descriptor2, 15, stringSerializer, node.ownerEmail);
        composite.encodeNullableSerializableElement(descriptor2, 16, stringSerializer, node.ownerNickName);
        composite.encodeSerializableElement(descriptor2, 17, LensParamsSerializer.INSTANCE, node.lensParams);
        composite.encodeNullableSerializableElement(descriptor2, 18, RegionInfoSerializer.INSTANCE, node.regionInfo);
        composite.endStructure(descriptor2);
    }

    @Override
    public final KSerializer[] childSerializers() {
        Lazy[] lazySerializers = PrileVexDeviceNode.childSerializers;
        // The order must mirror the element indices: nullable wrappers at 2, 12, 15, 16 and 18,
        // and the lazy entries at 6 and 11, exactly as serialize and deserialize use them.
        return new KSerializer[]{
                StringSerializer.INSTANCE,
                IntSerializer.INSTANCE,
                NullableSerializer2.nullable(StringSerializer.INSTANCE),
                DeviceSettingsSerializer.INSTANCE,
                DeviceModelNameSerializer.INSTANCE,
                DeviceManufactureInfoSerializer.INSTANCE,
                (KSerializer) lazySerializers[6].getValue(),
                BooleanSerializer.INSTANCE,
                BooleanSerializer.INSTANCE,
                BooleanSerializer.INSTANCE,
                BooleanSerializer.INSTANCE,
                (KSerializer) lazySerializers[11].getValue(),
                NullableSerializer2.nullable(StringSerializer.INSTANCE),
                BooleanSerializer.INSTANCE,
                StringSerializer.INSTANCE,
                NullableSerializer2.nullable(StringSerializer.INSTANCE),
                NullableSerializer2.nullable(StringSerializer.INSTANCE),
                LensParamsSerializer.INSTANCE,
                NullableSerializer2.nullable(RegionInfoSerializer.INSTANCE)
        };
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        SerialDescriptor descriptor2 = descriptor;
        CompositeDecoder composite = decoder.beginStructure(descriptor2);
        Lazy[] lazySerializers = PrileVexDeviceNode.childSerializers;
        // Every local starts at null, zero or false, so an element the input never supplies
        // reaches the constructor with that value, and its mask bit stays clear.
        int bit = 0;
        int deviceId = 0;
        boolean isSharedDevice = false;
        boolean enabled = false;
        String name = null;
        String ownerEmail = null;
        String ownerNickName = null;
        String ownerName = null;
        String productCode = null;
        String serialNumber = null;
        DeviceSettings deviceSettings = null;
        DeviceInfo2 deviceInfo2 = null;
        DeviceManufactureInfo deviceManufactureInfo = null;
        CameraType cameraType = null;
        boolean isA4xDevice = false;
        boolean isBirdfyDevice = false;
        boolean isBabyMonitorDevice = false;
        DeviceModel deviceModel = null;
        LensParams lensParams = null;
        RegionInfo regionInfo = null;
        // Element i sets bit 1 << i; e.g. reading only elements 0 and 15 gives 1 + 32768 = 32769,
        // and reading all nineteen gives 524287.
        int mask = 0;
        boolean reading = true;
        while (reading) {
            // The decoder returns -1 once the structure has no more elements, which ends the loop;
            // any index from 0 to 18 fills the matching local.
            int index = composite.decodeElementIndex(descriptor2);
            switch (index) {
                case -1:
                    reading = false;
                    continue;
                case 0:
                    serialNumber = composite.decodeStringElement(descriptor2, 0);
                    mask |= 1;
                    continue;
                case 1:
                    deviceId = composite.decodeIntElement(descriptor2, 1);
                    mask |= 2;
                    continue;
                case 2:
                    // The current local is passed as the previous value, so an element that
                    // appears twice is decoded with the earlier value in hand, and its bit is
                    // already set.
                    productCode = (String) composite.decodeNullableSerializableElement(descriptor2, 2, StringSerializer.INSTANCE, productCode);
                    mask |= 4;
                    continue;
                case 3:
                    deviceSettings = (DeviceSettings) composite.decodeSerializableElement(descriptor2, 3, DeviceSettingsSerializer.INSTANCE, deviceSettings);
                    mask |= 8;
                    continue;
                case 4:
                    // Element 4, named modelName, is held in deviceInfo2, and element 11, named
                    // cloudPlatform, is held in deviceModel. The constructor takes them in element
                    // order, not by these local names.
                    deviceInfo2 = (DeviceInfo2) composite.decodeSerializableElement(descriptor2, 4, DeviceModelNameSerializer.INSTANCE, deviceInfo2);
                    mask |= 16;
                    continue;
                case 5:
                    deviceManufactureInfo = (DeviceManufactureInfo) composite.decodeSerializableElement(descriptor2, 5, DeviceManufactureInfoSerializer.INSTANCE, deviceManufactureInfo);
                    mask |= 32;
                    continue;
                case 6:
                    cameraType = (CameraType) composite.decodeSerializableElement(descriptor2, 6, (KSerializer) lazySerializers[6].getValue(), cameraType);
                    mask |= 64;
                    continue;
                case 7:
                    isSharedDevice = composite.decodeBooleanElement(descriptor2, 7);
                    mask |= 128;
                    continue;
                case 8:
                    isA4xDevice = composite.decodeBooleanElement(descriptor2, 8);
                    mask |= 256;
                    continue;
                case 9:
                    isBirdfyDevice = composite.decodeBooleanElement(descriptor2, 9);
                    mask |= 512;
                    continue;
                case 10:
                    isBabyMonitorDevice = composite.decodeBooleanElement(descriptor2, 10);
                    mask |= 1024;
                    continue;
                case 11:
                    deviceModel = (DeviceModel) composite.decodeSerializableElement(descriptor2, 11, (KSerializer) lazySerializers[11].getValue(), deviceModel);
                    mask |= 2048;
                    continue;
                case 12:
                    name = (String) composite.decodeNullableSerializableElement(descriptor2, 12, StringSerializer.INSTANCE, name);
                    mask |= 4096;
                    continue;
                case 13:
                    enabled = composite.decodeBooleanElement(descriptor2, 13);
                    mask |= 8192;
                    continue;
                case 14:
                    ownerName = composite.decodeStringElement(descriptor2, 14);
                    mask |= 16384;
                    continue;
                case 15:
                    ownerEmail = (String) composite.decodeNullableSerializableElement(descriptor2, 15, StringSerializer.INSTANCE, ownerEmail);
                    // Cases 15 to 18 store their bit in bit and break to the shared OR after the
                    // switch, while cases 0 to 14 OR directly and continue; either way, element i
                    // ends up setting 1 << i.
                    bit = 32768;
                    break;
                case 16:
                    ownerNickName = (String) composite.decodeNullableSerializableElement(descriptor2, 16, StringSerializer.INSTANCE, ownerNickName);
                    bit = 65536;
                    break;
                case 17:
                    lensParams = (LensParams) composite.decodeSerializableElement(descriptor2, 17, LensParamsSerializer.INSTANCE, lensParams);
                    bit = 131072;
                    break;
                case 18:
                    regionInfo = (RegionInfo) composite.decodeNullableSerializableElement(descriptor2, 18, RegionInfoSerializer.INSTANCE, regionInfo);
                    bit = 262144;
                    break;
                default:
                    // Any index outside -1 to 18 is reported through SerializationErrors with the
                    // offending index.
                    SerializationErrors.throwUnknownField(index);
                    return null;
            }
            mask |= bit;
        }
        composite.endStructure(descriptor2);
        // The mask goes first, so the constructor learns which of the nineteen elements the input
        // actually supplied.
        return new PrileVexDeviceNode(mask, serialNumber, deviceId, productCode, deviceSettings, deviceInfo2, deviceManufactureInfo, cameraType, isSharedDevice, isA4xDevice, isBirdfyDevice, isBabyMonitorDevice, deviceModel, name, enabled, ownerName, ownerEmail, ownerNickName, lensParams, regionInfo);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        // Returns the same descriptor that serialize and deserialize use.
        return descriptor;
    }
}
