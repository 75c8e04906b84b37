/*
 * Combines reflection-based serializer lookup with helpers that normalize media URLs and their
 * metadata. findSerializer tries a fixed sequence of sources for a class's KSerializer, reuses
 * findCompanionSerializer for companion-style objects, and builds a ReflectiveSerializer only when
 * annotations ask for one. normalizeMedia unescapes or re-encodes an item's URL and parses it
 * through UserContextFactory. It merges the parsed dimensions with mergeDimensions and fills
 * duration and bitrate from file-name segments when the item lacks them. Throwables from
 * reflection pass through rethrow unchanged, so checked exceptions leave without being declared.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kotlin.Result;

public abstract class SerializerUtilsKt {
    /**
     * Works on the file name only. It drops the query, keeps the text after the last slash and
     * then after the last colon, with the input itself as the fallback at each step. It then
     * splits what lies before the last dot. A number is read only when the last part is empty:
     * from parts[2] when there is no extension and exactly 4 parts, otherwise from parts[5] when
     * there are at least 6 parts. For example, 5 parts with an extension returns null.
     */
    public static final Integer parseLeadingNumber(String str) {
        String beforeQuery = StringOps.substringBefore(str, '?');
        String afterSlash = StringOps.substringAfterLast('/', beforeQuery, beforeQuery);
        String afterColon = StringOps.substringAfterLast(':', afterSlash, afterSlash);
        // Extension is lowercased with Locale.ROOT so the result does not depend on the device
        // locale; it falls back to the empty string when there is no dot.
        String extension = StringOps.substringAfterLast('.', afterColon, "").toLowerCase(Locale.ROOT);
        List parts = StringOps.split(StringOps.substringBeforeLast('.', afterColon, afterColon), new char[]{});
        if (Intrinsics.areEqual(ListElements.lastOrNull(parts), "")) {
            int index;
            if (extension.equals("") && parts.size() == 4) {
                index = 2;
            } else {
                if (parts.size() < 6) {
                    return null;
                }
                index = 5;
            }
            return NumberParser.parseIntOrNull((String) parts.get(index));
        }
        return null;
    }

    /**
     * Tries sources in this order, returning the first hit: an unannotated enum, a static
     * Companion field, a singleton INSTANCE with serializer(), a nested class marked
     * GeneratedSerializerMarker, a single nested $serializer class, and finally a
     * ReflectiveSerializer when annotations request it. Returns null if none apply.
     */
    public static final KSerializer findSerializer(ClassReference custom, KSerializer... typeArgs) {
        try {
            Class javaClass = custom.jClass;
            // Each later lookup receives its own copy of the type arguments, so a callee that
            // alters its array cannot affect the caller's array or other lookups.
            KSerializer[] args = Arrays.copyOf(typeArgs, typeArgs.length);
            // enums without serialization annotations get a plain enum serializer
            if (javaClass.isEnum() && javaClass.getAnnotation(Serializable.class) == null && javaClass.getAnnotation(SerializerAnnotation.class) == null) {
                Object[] enumConstants = javaClass.getEnumConstants();
                String canonicalName = javaClass.getCanonicalName();
                // The enum serializer receives the canonical name and every constant in
                // declaration order.
                return new EnumSerializer(canonicalName, (Enum[]) enumConstants);
            }
            KSerializer[] companionArgs = Arrays.copyOf(args, args.length);
            ReflectiveSerializer reflectiveSerializer = null;
            Object companion = null;
            try {
                // Any failure here, including a missing field, leaves companion null and moves on;
                // nothing from this step is rethrown.
                Field declaredField = javaClass.getDeclaredField("Companion");
                declaredField.setAccessible(true);
                companion = declaredField.get(null);
            } catch (Throwable e) {
                // no accessible companion object
            }
            KSerializer companionSerializer;
            if (companion == null) {
                companionSerializer = null;
            } else {
                companionSerializer = findCompanionSerializer(companion, Arrays.copyOf(companionArgs, companionArgs.length));
            }
            if (companionSerializer != null) {
                return companionSerializer;
            }
            // object declarations expose a static INSTANCE with a serializer() method
            KSerializer objectSerializer = null;
            String canonicalName = javaClass.getCanonicalName();
            // Classes whose canonical name is null, or which are in the java. or kotlin. packages,
            // skip the INSTANCE search.
            if (canonicalName != null && !StringMatching.startsWith(canonicalName, "java.", false)
                    && !StringMatching.startsWith(canonicalName, "kotlin.", false)) {
                Field instanceField = null;
                boolean instanceFound = false;
                for (Field field : javaClass.getDeclaredFields()) {
                    if (!Intrinsics.areEqual(field.getName(), "INSTANCE") || !Intrinsics.areEqual(field.getType(), javaClass)
                            || !Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    // A second qualifying INSTANCE field makes the match ambiguous, so both are
                    // discarded and this source is skipped.
                    if (instanceFound) {
                        instanceField = null;
                        break;
                    }
                    instanceFound = true;
                    instanceField = field;
                }
                if (instanceField != null) {
                    Object instance = instanceField.get(null);
                    Method serializerMethod = null;
                    boolean methodFound = false;
                    for (Method method : javaClass.getMethods()) {
                        if (!Intrinsics.areEqual(method.getName(), "serializer")) {
                            continue;
                        }
                        // Only a serializer() method with no parameters whose declared return type
                        // is exactly KSerializer counts, and the scan uses public methods only.
                        if (method.getParameterTypes().length != 0 || !Intrinsics.areEqual(method.getReturnType(), KSerializer.class)) {
                            continue;
                        }
                        // As with INSTANCE, two matching methods cancel each other out.
                        if (methodFound) {
                            serializerMethod = null;
                            break;
                        }
                        methodFound = true;
                        serializerMethod = method;
                    }
                    if (serializerMethod != null) {
                        // Passing a null argument array is accepted by Method.invoke for a method
                        // that takes no parameters.
                        Object result = serializerMethod.invoke(instance, (Object[]) null);
                        if (result instanceof KSerializer) {
                            objectSerializer = (KSerializer) result;
                        }
                    }
                }
            }
            if (objectSerializer != null) {
                return objectSerializer;
            }
            KSerializer[] namedCompanionArgs = Arrays.copyOf(args, args.length);
            Class namedCompanionClass = null;
            // Only the first nested class carrying the marker annotation is used; any others are
            // ignored.
            for (Class declaredClass : javaClass.getDeclaredClasses()) {
                if (declaredClass.getAnnotation(GeneratedSerializerMarker.class) != null) {
                    namedCompanionClass = declaredClass;
                    break;
                }
            }
            Object namedCompanion;
            if (namedCompanionClass != null) {
                String simpleName = namedCompanionClass.getSimpleName();
                try {
                    Field declaredField = javaClass.getDeclaredField(simpleName);
                    declaredField.setAccessible(true);
                    namedCompanion = declaredField.get(null);
                } catch (Throwable e) {
                    namedCompanion = null;
                }
            } else {
                namedCompanion = null;
            }
            KSerializer serializer;
            // This branch runs when no marked nested object exists or its companion lookup gives
            // no serializer.
            if (namedCompanion == null || (serializer = findCompanionSerializer(namedCompanion, Arrays.copyOf(namedCompanionArgs, namedCompanionArgs.length))) == null) {
                try {
                    Class serializerClass = null;
                    boolean serializerFound = false;
                    // The nested class must be named exactly $serializer, and two such classes are
                    // treated as none.
                    for (Class declaredClass : javaClass.getDeclaredClasses()) {
                        if (!declaredClass.getSimpleName().equals("$serializer")) {
                            continue;
                        }
                        if (serializerFound) {
                            serializerClass = null;
                            break;
                        }
                        serializerFound = true;
                        serializerClass = declaredClass;
                    }
                    Field field;
                    Object serializerInstance;
                    // getField finds public fields only; a missing INSTANCE throws
                    // NoSuchFieldException, which the catch below turns into null.
                    if (serializerClass != null && (field = serializerClass.getField("INSTANCE")) != null) {
                        serializerInstance = field.get(null);
                    } else {
                        serializerInstance = null;
                    }
                    if (serializerInstance instanceof KSerializer) {
                        serializer = (KSerializer) serializerInstance;
                    } else {
                        serializer = null;
                    }
                } catch (NoSuchFieldException e) {
                    serializer = null;
                }
            }
            if (serializer == null) {
                boolean reflective;
                if (javaClass.getAnnotation(SerializerAnnotation.class) != null) {
                    reflective = true;
                } else {
                    Serializable annotation = (Serializable) javaClass.getAnnotation(Serializable.class);
                    // Reflection is chosen only if SerializerAnnotation is present or the
                    // Serializable annotation's with value names ReflectiveSerializer; otherwise
                    // serializer stays null.
                    reflective = annotation != null && Reflection.getOrCreateKotlinClass(annotation.with()).equals(Reflection.getOrCreateKotlinClass(ReflectiveSerializer.class));
                }
                if (reflective) {
                    ClassReference classReference = Reflection.getOrCreateKotlinClass(javaClass);
                    reflectiveSerializer = new ReflectiveSerializer(classReference);
                }
                serializer = reflectiveSerializer;
            }
            return serializer;
        } catch (Throwable thrown) {
            // Any throwable, checked or not, is passed on as it is, not wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Builds a new MediaItem and does not modify the argument. The URL is normalized first and
     * parsed for attributes. Duration, title and bitrate then fall back to values drawn from that
     * parse when the item lacks them; the tags list is passed through.
     */
    public static final MediaItem normalizeMedia(MediaItem mediaItem) {
        String urlString = mediaItem.url;
        int bitrateValue = 0;
        int markerIndex = StringOps.indexOf(urlString, "thumbnail?url=", 0, false, 6);
        Integer streamBitrate = null;
        String contentUrl;
        // With no thumbnail marker, the whole URL is unescaped until stable.
        if (markerIndex < 0) {
            contentUrl = unescapeFully(urlString);
        } else {
            // skip past "thumbnail?url=" and re-encode the embedded url
            markerIndex += 14;
            // Only the embedded URL after the marker is unescaped and re-encoded; the prefix,
            // including the marker itself, is kept as written.
            String unescaped = unescapeFully(urlString.substring(markerIndex));
            int length = urlString.length();
            String encoded = UrlCodec.encode(unescaped, false);
            if (length < markerIndex) {
                ErrorReporter.fail(StringConcat.concat(length, "End index (", markerIndex, ") is less than start index (", ")."));
                return null;
            }
            // The last append covers length to urlString.length(), which are equal, so it adds
            // nothing.
            contentUrl = new StringBuilder().append(urlString, 0, markerIndex).append((CharSequence) encoded).append(urlString, length, urlString.length()).toString();
        }
        MediaAttribute attribute = UserContextFactory.parse(contentUrl).attribute;
        Dimensions baseDims = mediaItem.dimensions;
        AttributeKind attributeKind = attribute.kind;
        String videoUrl = attribute.stringValue;
        Integer width = attributeKind.width;
        Integer fps = attributeKind.fps;
        Integer bitrate = attributeKind.bitrate;
        Integer height = attributeKind.height;
        // Parsed dimensions are built only when at least one of width, height, bitrate or fps is
        // non-null. The item's own dimensions win field by field, and parsed values fill only the
        // null fields.
        Dimensions streamDims = mergeDimensions(baseDims, width == null && height == null && bitrate == null && fps == null ? null : new Dimensions(width, height, bitrate, fps));
        // Later fallbacks read from the attribute's string value, or from contentUrl when that is
        // null.
        String videoUrl2 = videoUrl == null ? contentUrl : videoUrl;
        Long duration = mediaItem.duration;
        if (duration == null) {
            String beforeQuery = StringOps.substringBefore(videoUrl2, '?');
            String afterSlash = StringOps.substringAfterLast('/', beforeQuery, beforeQuery);
            String afterColon = StringOps.substringAfterLast(':', afterSlash, afterSlash);
            List parts = StringOps.split(StringOps.substringBeforeLast('.', afterColon, afterColon), new char[]{});
            // Duration is taken from the file name only if it splits into at least 5 parts ending
            // in an empty part; then parts[2] is parsed, and an unparsable value yields null.
            if (parts.size() < 5 || !Intrinsics.areEqual(ListElements.last(parts), "")) {
                parts = null;
            }
            if (parts == null) {
                duration = null;
            } else {
                duration = NumberParser.parseLongOrNull(10, (String) parts.get(2));
            }
        }
        String itemTitle = mediaItem.title;
        // A missing item title falls back to the attribute's string value, which may itself be
        // null.
        String title = itemTitle == null ? videoUrl : itemTitle;
        Integer itemBitrate = mediaItem.bitrate;
        // Bitrate priority: the item's own value, then the merged dimensions' bitrate, then
        // parseLeadingNumber on the video URL, and finally 0. The result is therefore never null.
        if (itemBitrate == null) {
            if (streamDims != null) {
                streamBitrate = streamDims.bitrate;
            }
            if (streamBitrate != null) {
                bitrateValue = streamBitrate;
            } else {
                itemBitrate = parseLeadingNumber(videoUrl2);
                if (itemBitrate != null) {
                    bitrateValue = itemBitrate;
                }
            }
        } else {
            bitrateValue = itemBitrate;
        }
        Integer finalBitrate = bitrateValue;
        List tags = mediaItem.tags;
        return new MediaItem(contentUrl, duration, tags, title, streamDims, finalBitrate);
    }

    /**
     * Repeats decoding until the text stops changing or decoding throws, keeping the last
     * successful value. The guard caps the loop at length+1 rounds, so a 10-character input is
     * decoded at most 11 times even if it never settles.
     */
    public static final String unescapeFully(String str) {
        int guard = str.length() + 1;
        int i = 0;
        while (i < guard) {
            Object decoded;
            try {
                decoded = Result.constructor_impl(UrlCodec.decode(str));
            } catch (Throwable e) {
                decoded = ResultKt.createFailure(e);
            }
            // A decode failure ends the loop quietly instead of propagating the exception.
            if (Result.exceptionOrNull_impl(decoded) != null) {
                break;
            }
            String str2 = (String) decoded;
            if (Intrinsics.areEqual(str2, str)) {
                break;
            }
            i++;
            str = str2;
        }
        return str;
    }

    /**
     * Looks for a method named serializer declared on the companion's own class, taking one
     * KSerializer parameter per type argument; inherited methods are not found. Returns the
     * invocation result if it is a KSerializer, otherwise null.
     */
    public static final KSerializer findCompanionSerializer(Object companion, KSerializer... typeArgs) {
        try {
            try {
                Class[] paramTypes;
                if (typeArgs.length == 0) {
                    paramTypes = new Class[0];
                } else {
                    paramTypes = new Class[typeArgs.length];
                    for (int i = 0; i < typeArgs.length; i++) {
                        paramTypes[i] = KSerializer.class;
                    }
                }
                Object result = companion.getClass().getDeclaredMethod("serializer", Arrays.copyOf(paramTypes, paramTypes.length))
                        .invoke(companion, Arrays.copyOf(typeArgs, typeArgs.length));
                if (result instanceof KSerializer) {
                    return (KSerializer) result;
                }
            } catch (NoSuchMethodException e) {
                // companion has no matching serializer() method
            } catch (InvocationTargetException e) {
                // An exception thrown inside serializer() is re-wrapped around its cause, carrying
                // the cause's message or, if that is null, the outer message. With no cause, the
                // original exception is thrown again.
                Throwable original = e.getCause();
                if (original != null) {
                    String message = original.getMessage();
                    throw new InvocationTargetException(original, message == null ? e.getMessage() : message);
                }
                throw e;
            }
            return null;
        } catch (Throwable thrown) {
            // Other reflective failures, such as access errors, are rethrown unchanged.
            throw rethrow(thrown);
        }
    }

    public static final boolean isInterface(ClassReference reference) {
        Class javaClass = reference.getJClass();
        return javaClass.isInterface();
    }

    /**
     * When one side is null, the other is returned as the same object. Otherwise each field comes
     * from the first argument unless it is null. For example, (1920, null, null, 30) merged with
     * (1280, 720, 5000, 60) gives (1920, 720, 5000, 30).
     */
    public static final Dimensions mergeDimensions(Dimensions dimensions, Dimensions dimensions2) {
        if (dimensions == null) {
            return dimensions2;
        }
        if (dimensions2 == null) {
            return dimensions;
        }
        return new Dimensions(dimensions.width == null ? dimensions2.width : dimensions.width, dimensions.height == null ? dimensions2.height : dimensions.height, dimensions.bitrate == null ? dimensions2.bitrate : dimensions.bitrate, dimensions.fps == null ? dimensions2.fps : dimensions.fps);
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The declared RuntimeException return type lets callers write throw rethrow(t) so their
        // code path visibly ends, but the method never returns.
        throw (T) thrown;
    }
}
