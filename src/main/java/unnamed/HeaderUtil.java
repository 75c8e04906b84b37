/*
 * Static helpers for header handling and structural equality. headersOf trims and validates
 * alternating name/value strings with checkHeaderName and checkHeaderValue before building
 * Headers. deepEquals compares arrays, lists and maps element by element. findFirstProvider picks
 * the first installed security provider from a fixed name list.
 */
package unnamed;

import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.internal.Util;

public abstract class HeaderUtil {
    // Security providers tried in order by findFirstProvider
    public static final String[] PROVIDER_NAMES = new String[]{"GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt"};

    /**
     * An empty name goes to ErrorReporter.fail. Otherwise only the first character outside '!' to
     * '~' is reported, as a warning with its hex code and index, and the scan stops there.
     */
    public static void checkHeaderName(String name) {
        if (name.length() <= 0) {
            ErrorReporter.fail("name is empty");
        } else {
            int length = name.length();

            for(int i = 0; i < length; ++i) {
                char c = name.charAt(i);
                if ('!' > c || c >= '\u007f') {
                    ErrorReporter.warn(Util.format("Unexpected char %#04x at %d in header name: %s", (int) c, i, name));
                    break;
                }
            }

        }
    }

    /**
     * Unlike names, values allow space and tab. The first character below space, or at or above
     * 0x7f, throws IllegalArgumentException. The value itself is added to the message only when
     * Util.isSensitiveHeader is false for the name.
     */
    public static void checkHeaderValue(String value, String name) {
        int length = value.length();

        for(int i = 0; i < length; ++i) {
            char c = value.charAt(i);
            if (c != '\t' && (' ' > c || c >= '\u007f')) {
                StringBuilder sb = new StringBuilder()
                        .append(Util.format("Unexpected char %#04x at %d in %s value", (int) c, i, name))
                        .append(Util.isSensitiveHeader(name) ? "" : ": " + value);
                throw new IllegalArgumentException(sb.toString());
            }
        }

    }

    /**
     * Primitive arrays of the same type use Arrays.equals, while Object arrays and lists recurse
     * on each index. Maps need equal size, and every key of a must be in b with a deep-equal
     * value. Anything else, including arrays of different element types, falls back to
     * Intrinsics.areEqual.
     */
    public static boolean deepEquals(Object a, Object b) {
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.equals((byte[])a, (byte[]) b);
        }
        if (a instanceof int[] && b instanceof int[]) {
            return Arrays.equals((int[])a, (int[]) b);
        }
        if (a instanceof long[] && b instanceof long[]) {
            return Arrays.equals((long[])a, (long[]) b);
        }
        if (a instanceof double[] && b instanceof double[]) {
            return Arrays.equals((double[])a, (double[]) b);
        }
        if (a instanceof Object[] && b instanceof Object[]) {
            if (((Object[])a).length != ((Object[])b).length) {
                return false;
            }

            // For an empty array the range 0..-1 has no elements, so the result is true. Otherwise
            // the first unequal index returns false.
            IntProgression indices = new IntRange(0, ((Object[])a).length - 1, 1);
            if (!(indices instanceof Collection) || !((Collection)indices).isEmpty()) {
                Iterator iterator = indices.iterator();
                int index;
                do {
                    IntProgressionIterator progressionIterator = (IntProgressionIterator) iterator;
                    if (!progressionIterator.hasNext) {
                        return true;
                    }
                    index = progressionIterator.nextInt();
                } while (deepEquals(((Object[])a)[index], ((Object[])b)[index]));
                return false;
            }
        } else if (a instanceof List && b instanceof List) {
            if (((List)a).size() != ((List)b).size()) {
                return false;
            }

            IntProgression indices = CollectionsKt.getIndices((Collection)a);
            if (!(indices instanceof Collection) || !((Collection)indices).isEmpty()) {
                Iterator iterator = indices.iterator();
                int index;
                do {
                    IntProgressionIterator progressionIterator = (IntProgressionIterator) iterator;
                    if (!progressionIterator.hasNext) {
                        return true;
                    }
                    index = progressionIterator.nextInt();
                } while (deepEquals(((List)a).get(index), ((List)b).get(index)));
                return false;
            }
        } else {
            if (!(a instanceof Map) || !(b instanceof Map)) {
                return Intrinsics.areEqual(a, b);
            }

            if (((Map)a).size() != ((Map)b).size()) {
                return false;
            }

            // Equal sizes plus every key of a found in b mean the key sets match, so b needs no
            // second pass.
            if (!((Map)a).isEmpty()) {
                for (Map.Entry entry : (Set<Map.Entry>) ((Map)a).entrySet()) {
                    if (!((Map)b).containsKey(entry.getKey()) || !deepEquals(entry.getValue(), ((Map)b).get(entry.getKey()))) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public static Headers headersOf(String... namesAndValues) {
        try {
            // An odd count is rejected because names and values must pair up. The array is cloned,
            // so trimming never alters the caller's array.
            if (namesAndValues.length % 2 == 0) {
                String[] copy = (String[]) namesAndValues.clone();
                int length = copy.length;
                int i = 0;
                for (int j = 0; j < length; j++) {
                    String s = copy[j];
                    if (s == null) {
                        ErrorReporter.fail("Headers cannot be null");
                        return null;
                    }
                    copy[j] = StringsKt.trim(s).toString();
                }
                // last is the highest even index. With four strings it is 2, so pairs (0,1) and
                // (2,3) are checked; with none it is -1 and the loop is skipped.
                int last = ProgressionUtilKt.getProgressionLastElement(0, copy.length - 1, 2);
                if (last >= 0) {
                    while (true) {
                        String name = copy[i];
                        String value = copy[i + 1];
                        checkHeaderName(name);
                        checkHeaderValue(value, name);
                        if (i == last) {
                            break;
                        }
                        i += 2;
                    }
                }
                return new Headers(copy);
            }
            ErrorReporter.fail("Expected alternating header names and values");
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns null when none of the three names is registered.
     */
    public static Provider findFirstProvider() {
        for (int i = 0; i < 3; i++) {
            Provider provider = Security.getProvider(PROVIDER_NAMES[i]);
            if (provider != null) {
                return provider;
            }
        }
        return null;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
