/*
 * Converts PageRecord objects to and from a structured format with 26 elements, through one shared
 * instance and a descriptor built once in the static block. serialize writes elements 0 to 14
 * every time except element 6, and writes the optional elements only when the encoder asks for
 * defaults or the value is not null or zero. deserialize reads elements in whatever order the
 * decoder reports them, records each index it sees as a bit in a mask, and passes the values and
 * the mask to PageRecord's constructor. childSerializers, serialize, deserialize and the
 * descriptor must all keep the same index order.
 */
package unnamed;

import java.util.List;

public final class CommunityPostSerializer implements GeneratedSerializer {
    /**
     * Single shared serializer, created in the static block before the descriptor that refers to
     * it.
     */
    public static final CommunityPostSerializer INSTANCE;
    /**
     * Describes all 26 elements by name and optionality; the static block fills it in once.
     */
    private static final SerialDescriptor descriptor;

    /**
     * Returns one serializer per element in index order, 0 to 25. Entries 2, 4, 15 and 21 come
     * from PageRecord's lazily created child serializers, and nullable wrappers mark the elements
     * that may hold null.
     */
    @Override
    public KSerializer[] childSerializers() {
        KSerializerLike[] children = PageRecord.childSerializers;
        return new KSerializer[]{StringSerializer.INSTANCE,
                LongSerializer.INSTANCE,
                (KSerializer) children[2].getValue(),
                BooleanSerializer.INSTANCE,
                (KSerializer) children[4].getValue(),
                StringSerializer.INSTANCE,
                NullableSerializer2.nullable(StringSerializer.INSTANCE),
                LongSerializer.INSTANCE,
                LongSerializer.INSTANCE,
                LongSerializer.INSTANCE,
                NullableSerializer2.nullable(LongSerializer.INSTANCE),
                StringSerializer.INSTANCE,
                NullableSerializer2.nullable(StringSerializer.INSTANCE),
                NullableSerializer2.nullable(StringSerializer.INSTANCE),
                NullableSerializer2.nullable(StringSerializer.INSTANCE),
                NullableSerializer2.nullable((KSerializer) children[15].getValue()),
                NullableSerializer2.nullable(BooleanSerializer.INSTANCE),
                NullableSerializer2.nullable(BooleanSerializer.INSTANCE),
                NullableSerializer2.nullable(LocationInfoSerializer.instance),
                IntSerializer.INSTANCE,
                NullableSerializer2.nullable(StringSerializer.INSTANCE),
                NullableSerializer2.nullable((KSerializer) children[21].getValue()),
                NullableSerializer2.nullable(StringSerializer.INSTANCE),
                NullableSerializer2.nullable(StringSerializer.INSTANCE),
                NullableSerializer2.nullable(LocationSerializer.INSTANCE),
                NullableSerializer2.nullable(IntSerializer.INSTANCE)};
    }

    @Override
    public SerialDescriptor getDescriptor() {
        // Returns the static descriptor, which every caller shares.
        return descriptor;
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        // Every field is read into a local first, and the locals for the optional elements then
        // drive the shouldEncodeDefaults checks below.
        PageRecord req = (PageRecord) value;
        req.getClass();
        Integer review = req.count;
        PostLink canary = req.meta;
        // children holds lazy holders whose getValue supplies the serializers for elements 2, 4,
        // 15 and 21.
        SerialDescriptor desc = descriptor;
        // beginStructure opens the object and must be paired with the endStructure call at the end
        // of this method.
        CompositeEncoder enc = encoder.beginStructure(desc);
        KSerializerLike[] children = PageRecord.childSerializers;
        String annotations = req.title;
        String publisher = req.code;
        String lang = req.ownerId;
        List deposit = req.features;
        String country = req.region;
        int version = req.level;
        LocationInfo kyc = req.settings;
        Boolean option = req.isArchived;
        Boolean identify = req.isPinned;
        List approve = req.labels;
        String inputHint = req.description;
        // Elements 0 to 5 are always written in descriptor order; element 0, named id in the
        // descriptor, takes req.title.
        enc.encodeStringElement(desc, 0, annotations);
        enc.encodeLongElement(desc, 1, req.createdAt);
        enc.encodeSerializableElement(desc, 2, (KSerializer) children[2].getValue(), req.participants);
        enc.encodeBooleanElement(desc, 3, req.isPublic);
        enc.encodeSerializableElement(desc, 4, (KSerializer) children[4].getValue(), req.tags);
        enc.encodeStringElement(desc, 5, req.name);
        // Element 6 is optional: when the encoder leaves out defaults, a null description is
        // skipped entirely instead of being written as null.
        if (enc.shouldEncodeDefaults(desc) || inputHint != null) {
            enc.encodeNullableSerializableElement(desc, 6, StringSerializer.INSTANCE, inputHint);
        }
        enc.encodeLongElement(desc, 7, req.startTime);
        enc.encodeLongElement(desc, 8, req.endTime);
        enc.encodeLongElement(desc, 9, req.updatedAt);
        // Element 10 is nullable but not optional, so it is written even when it is null.
        enc.encodeNullableSerializableElement(desc, 10, LongSerializer.INSTANCE, req.durationMs);
        enc.encodeStringElement(desc, 11, req.url);
        // One string serializer instance is reused for the remaining nullable string elements.
        StringSerializer instance = StringSerializer.INSTANCE;
        enc.encodeNullableSerializableElement(desc, 12, instance, req.thumbnailUrl);
        enc.encodeNullableSerializableElement(desc, 13, instance, req.coverUrl);
        enc.encodeNullableSerializableElement(desc, 14, instance, req.author);
        // From element 15 on, every element is optional and follows the same rule: it is written
        // if the encoder asks for defaults or if the value is not null.
        if (enc.shouldEncodeDefaults(desc) || approve != null) {
            enc.encodeNullableSerializableElement(desc, 15, (KSerializer) children[15].getValue(), approve);
        }
        if (enc.shouldEncodeDefaults(desc) || identify != null) {
            enc.encodeNullableSerializableElement(desc, 16, BooleanSerializer.INSTANCE, identify);
        }
        if (enc.shouldEncodeDefaults(desc) || option != null) {
            enc.encodeNullableSerializableElement(desc, 17, BooleanSerializer.INSTANCE, option);
        }
        if (enc.shouldEncodeDefaults(desc) || kyc != null) {
            enc.encodeNullableSerializableElement(desc, 18, LocationInfoSerializer.instance, kyc);
        }
        // level is a primitive int, so its skip test compares against 0 instead of null; with
        // defaults off, a level of 0 is left out.
        if (enc.shouldEncodeDefaults(desc) || version != 0) {
            // encodeIntAt takes the index first and the descriptor last, unlike the other element
            // calls here.
            enc.encodeIntAt(19, version, desc);
        }
        if (enc.shouldEncodeDefaults(desc) || country != null) {
            enc.encodeNullableSerializableElement(desc, 20, instance, country);
        }
        if (enc.shouldEncodeDefaults(desc) || deposit != null) {
            enc.encodeNullableSerializableElement(desc, 21, (KSerializer) children[21].getValue(), deposit);
        }
        if (enc.shouldEncodeDefaults(desc) || lang != null) {
            enc.encodeNullableSerializableElement(desc, 22, instance, lang);
        }
        if (enc.shouldEncodeDefaults(desc) || publisher != null) {
            enc.encodeNullableSerializableElement(desc, 23, instance, publisher);
        }
        if (enc.shouldEncodeDefaults(desc) || canary != null) {
            enc.encodeNullableSerializableElement(desc, 24, LocationSerializer.INSTANCE, canary);
        }
        if (enc.shouldEncodeDefaults(desc) || review != null) {
            enc.encodeNullableSerializableElement(desc, 25, IntSerializer.INSTANCE, review);
        }
        enc.endStructure(desc);
    }

    @Override
    public Object deserialize(Decoder decoder) {
        // Every local starts at 0, false or null, so elements missing from the input keep those
        // values; the mask seen1 records which elements actually arrived.
        SerialDescriptor desc = descriptor;
        CompositeDecoder dec = decoder.beginStructure(desc);
        KSerializerLike[] children = PageRecord.childSerializers;
        boolean decoding = true;
        long createdAt = 0L;
        long startTime = 0L;
        long endTime = 0L;
        long updatedAt = 0L;
        String author = null;
        Long durationMs = null;
        String coverUrl = null;
        String thumbnailUrl = null;
        String title = null;
        String name = null;
        String description = null;
        String url = null;
        List participants = null;
        List tags = null;
        Integer count = null;
        String code = null;
        String ownerId = null;
        List features = null;
        String region = null;
        int level = 0;
        LocationInfo settings = null;
        Boolean isArchived = null;
        Boolean isPinned = null;
        List labels = null;
        PostLink meta = null;
        boolean isPublic = false;
        int seen1 = 0;
        // Loops until the decoder returns -1. Each case stores one element and sets bit 1 << index
        // in seen1. Example: decoding element 19 sets bit 524288, which is 2^19.
        while (decoding) {
            int index = dec.decodeElementIndex(desc);
            switch (index) {
                // -1 means the decoder has no more elements to report for this object.
                case -1:
                    decoding = false;
                    break;
                case 0:
                    title = dec.decodeStringElement(desc, 0);
                    seen1 |= 1;
                    break;
                case 1:
                    createdAt = dec.decodeLongElement(desc, 1);
                    seen1 |= 2;
                    break;
                case 2:
                    // The current value is passed as the previous value, so a repeated element
                    // reaches the child serializer together with what was already decoded.
                    participants = (List) dec.decodeSerializableElement(desc, 2, (KSerializer) children[2].getValue(), participants);
                    seen1 |= 4;
                    break;
                case 3:
                    isPublic = dec.decodeBooleanElement(desc, 3);
                    seen1 |= 8;
                    break;
                case 4:
                    tags = (List) dec.decodeSerializableElement(desc, 4, (KSerializer) children[4].getValue(), tags);
                    seen1 |= 16;
                    break;
                case 5:
                    name = dec.decodeStringElement(desc, 5);
                    seen1 |= 32;
                    break;
                case 6:
                    description = (String) dec.decodeNullableSerializableElement(desc, 6, StringSerializer.INSTANCE, description);
                    seen1 |= 64;
                    break;
                case 7:
                    startTime = dec.decodeLongElement(desc, 7);
                    seen1 |= 128;
                    break;
                case 8:
                    endTime = dec.decodeLongElement(desc, 8);
                    seen1 |= 256;
                    break;
                case 9:
                    updatedAt = dec.decodeLongElement(desc, 9);
                    seen1 |= 512;
                    break;
                case 10:
                    durationMs = (Long) dec.decodeNullableSerializableElement(desc, 10, LongSerializer.INSTANCE, durationMs);
                    seen1 |= 1024;
                    break;
                case 11:
                    url = dec.decodeStringElement(desc, 11);
                    seen1 |= 2048;
                    break;
                case 12:
                    thumbnailUrl = (String) dec.decodeNullableSerializableElement(desc, 12, StringSerializer.INSTANCE, thumbnailUrl);
                    seen1 |= 4096;
                    break;
                case 13:
                    coverUrl = (String) dec.decodeNullableSerializableElement(desc, 13, StringSerializer.INSTANCE, coverUrl);
                    seen1 |= 8192;
                    break;
                case 14:
                    author = (String) dec.decodeNullableSerializableElement(desc, 14, StringSerializer.INSTANCE, author);
                    seen1 |= 16384;
                    break;
                case 15:
                    labels = (List) dec.decodeNullableSerializableElement(desc, 15, (KSerializer) children[15].getValue(), labels);
                    seen1 |= 32768;
                    break;
                case 16:
                    isPinned = (Boolean) dec.decodeNullableSerializableElement(desc, 16, BooleanSerializer.INSTANCE, isPinned);
                    seen1 |= 65536;
                    break;
                case 17:
                    isArchived = (Boolean) dec.decodeNullableSerializableElement(desc, 17, BooleanSerializer.INSTANCE, isArchived);
                    seen1 |= 131072;
                    break;
                case 18:
                    settings = (LocationInfo) dec.decodeNullableSerializableElement(desc, 18, LocationInfoSerializer.instance, settings);
                    seen1 |= 262144;
                    break;
                case 19:
                    // level is decoded as a plain int even though element 19 is optional; when it
                    // is absent it stays 0.
                    level = dec.decodeIntElement(desc, 19);
                    seen1 |= 524288;
                    break;
                case 20:
                    region = (String) dec.decodeNullableSerializableElement(desc, 20, StringSerializer.INSTANCE, region);
                    seen1 |= 1048576;
                    break;
                case 21:
                    features = (List) dec.decodeNullableSerializableElement(desc, 21, (KSerializer) children[21].getValue(), features);
                    seen1 |= 2097152;
                    break;
                case 22:
                    ownerId = (String) dec.decodeNullableSerializableElement(desc, 22, StringSerializer.INSTANCE, ownerId);
                    seen1 |= 4194304;
                    break;
                case 23:
                    code = (String) dec.decodeNullableSerializableElement(desc, 23, StringSerializer.INSTANCE, code);
                    seen1 |= 8388608;
                    break;
                case 24:
                    meta = (PostLink) dec.decodeNullableSerializableElement(desc, 24, LocationSerializer.INSTANCE, meta);
                    seen1 |= 16777216;
                    break;
                case 25:
                    count = (Integer) dec.decodeNullableSerializableElement(desc, 25, IntSerializer.INSTANCE, count);
                    seen1 |= 33554432;
                    break;
                default:
                    // Any index outside 0 to 25 goes to UnknownFieldException.throwFor, and the
                    // method returns null if that call returns.
                    UnknownFieldException.throwFor(index);
                    return null;
            }
        }
        // endStructure closes the object opened by beginStructure before the result is built.
        dec.endStructure(desc);
        // The constructor's argument order differs from the element order: mask and primitives
        // first, then nullable objects, strings and lists, with isPublic last. Check each position
        // whenever an element is added or moved.
        return new PageRecord(seen1, level, createdAt, startTime, endTime, updatedAt, meta, settings, isPinned, isArchived, count, durationMs, title, name, description, url, thumbnailUrl, coverUrl, author, region, ownerId, code, participants, tags, labels, features, isPublic);
    }

    static {
        // The instance is assigned before the descriptor is built, because the descriptor
        // constructor takes it as an argument.
        CommunityPostSerializer serializer = new CommunityPostSerializer();
        INSTANCE = serializer;
        // The third argument, 26, is the element count and must equal the number of addElement
        // calls below.
        PluginGeneratedSerialDescriptor desc = new PluginGeneratedSerialDescriptor("com.melsatra.sdk.http.api.community.InternalCommunityPost", serializer, 26);
        // The order of the addElement calls fixes each element's index, and the second argument
        // marks an element as optional. Elements 6 and 15 to 25 are optional, which matches the
        // guarded writes in serialize.
        desc.addElement("id", false);
        desc.addElement("createTime", false);
        desc.addElement("fileList", false);
        desc.addElement("upvote", false);
        desc.addElement("tags", false);
        desc.addElement("status", false);
        desc.addElement("content", true);
        desc.addElement("likedNumber", false);
        desc.addElement("collectNumber", false);
        desc.addElement("sharedNumber", false);
        desc.addElement("commentNumber", false);
        desc.addElement("owner", false);
        desc.addElement("ownerUid", false);
        desc.addElement("ownerAvatar", false);
        desc.addElement("ownerNickname", false);
        desc.addElement("customTags", true);
        desc.addElement("collected", true);
        desc.addElement("fromCurrentUser", true);
        desc.addElement("locationInfo", true);
        desc.addElement("relationType", true);
        desc.addElement("contentSource", true);
        desc.addElement("topics", true);
        desc.addElement("auditStatus", true);
        desc.addElement("failureReason", true);
        desc.addElement("link", true);
        desc.addElement("official", true);
        // Attaches a class-level annotation to the descriptor before it is published.
        desc.pushClassAnnotation(new CommunityPostAnnotations(0));
        descriptor = desc;
    }
}
