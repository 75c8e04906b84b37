package unnamed;

import com.google.android.gms.internal.mlkit_vision_barcode.zzfa;
import com.google.android.gms.internal.mlkit_vision_barcode.zzfe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Helpers for encoded sizes, field specs and annotation maps.
 */
public abstract class ProtoRegistry {

	/**
     * Adds the tag's encoded size to the two given sizes.
     */
    public static int computeSize3(int tag, int capacity, int data) {
        int tap2 = CodedSizes.tagSize(tag);
        return capacity + tap2 + data;
    }

	/**
     * Adds the tag's encoded size to the three given sizes.
     */
    public static int computeSize4(int tag, int capacity, int data, int ctx) {
        int tap2 = CodedSizes.tagSize(tag);
        return capacity + tap2 + data + ctx;
    }

	/**
     * Attaches an annotation carrying the given code to the holder and builds it.
     */
    public static FieldSpec buildWithCode(int code, TaggedHolder holder) {
        zzfa builder = new zzfa();
        builder.zza(code);
        holder.putAnnotation(builder.zzb());
        return holder.build();
    }

	/**
     * Attaches an encoder config made of the code and policy to the holder and builds it.
     */
    public static FieldSpec buildWithValue(int code, EncodingPolicy policy, TaggedHolder holder) {
        holder.putAnnotation(new EncoderConfig(code, policy));
        return holder.build();
    }

	/**
     * Builds an annotation carrying the given code.
     */
    public static zzfe createFromCode(int code) {
        zzfa builder = new zzfa();
        builder.zza(code);
        return builder.zzb();
    }

	/**
     * Maps the key's annotation type to the annotation in the primary map, makes a discarded
     * unmodifiable copy of the secondary map, then builds an annotation carrying the given code.
     */
    public static zzfe putAndBuild(zzfe key, HashMap primaryMap, zzfe annotation, HashMap secondaryMap, int code) {
        primaryMap.put(key.annotationType(), annotation);
        Collections.unmodifiableMap(new HashMap(secondaryMap));
        zzfa builder = new zzfa();
        builder.zza(code);
        return builder.zzb();
    }

	/**
     * Passes the index and the enum's name with the list to the list helper, then returns the element at the given position.
     */
    public static Object getFromList(FieldKind code, int index, ArrayList list, int encoding) {
        NameListWriter.write(index, code.name(), list);
        return list.get(encoding);
    }

	/**
     * Creates a HashMap holding a single entry.
     */
    public static HashMap singletonMap(Class key, ProviderEntry value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

	/**
     * Creates a HashMap holding a single entry.
     */
    public static HashMap singletonMapOf(Class key, EncoderConfig value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

	/**
     * Returns a copy of the list with room for twice its current size.
     */
    public static GrowableList doubleSize(GrowableList list) {
        return list.copyWithCapacity(list.size() * 2);
    }

	/**
     * Maps the key's annotation type to the value in the map, then makes a discarded
     * unmodifiable copy of the secondary map.
     */
    public static void putUnmodifiable(zzfe key, HashMap map, zzfe value, HashMap secondary) {
        map.put(key.annotationType(), value);
        Collections.unmodifiableMap(new HashMap(secondary));
    }

	/**
     * Creates and immediately throws away an unmodifiable map copy.
     */
    public static void wrapUnmodifiable(HashMap map) {
        Collections.unmodifiableMap(new HashMap(map));
    }

	/**
     * Adds the tag's encoded size to the two given sizes.
     */
    public static int computeTagSize3(int tag, int cause, int data) {
        int tap2 = WireSizes.tagSize(tag);
        return cause + tap2 + data;
    }

	/**
     * Adds the tag's encoded size to the three given sizes.
     */
    public static int computeTagSize4(int tag, int cause, int data, int ctx) {
        int tap2 = WireSizes.tagSize(tag);
        return cause + tap2 + data + ctx;
    }
}
