/*
 * Gathers unrelated static helpers. Some find a Custom Tabs provider package and a fbconnect
 * redirect URI for the app; these return null when the class is on ReleaseTracker's disabled list
 * or when a Throwable is reported. Others do bounds checks, region comparison, int byte reversal
 * and hex formatting. A matched pair, deepHashCode and deepEquals, compares arrays, lists and maps
 * by content, with 0.0 and -0.0 counted as equal and NaN equal to NaN.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ChromeCustomTabsUtil {
    public static final SyncLock lock = new SyncLock();
    /**
     * Only packages in this set are accepted; the first match is taken in the order the package
     * manager lists the services, not in this array's order.
     */
    public static final String[] customTabsPackages = {"com.android.chrome", "com.chrome.beta", "com.chrome.dev"};

    /**
     * Throws when offset or byteCount is negative (their OR is negative if either sign bit is
     * set), when offset passes size, or when fewer than byteCount bytes remain; for example, size
     * 10, offset 4, byteCount 7 fails because 10 - 4 = 6 < 7. Using subtraction avoids overflow in
     * offset + byteCount.
     */
    public static final void checkOffsetAndCount(long size, long offset, long byteCount) {
        if ((offset | byteCount) < 0L || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(Log2.builderOf(size, "size=", " offset=").append(offset).append(" byteCount=").append(byteCount).toString());
        }
    }

    /**
     * Compares i3 bytes starting at index i of bArr and index i2 of bArr2; a count of zero returns
     * true, and indexes past either array throw ArrayIndexOutOfBoundsException instead of
     * returning false.
     */
    public static final boolean regionMatches(byte[] bArr, int i, int i2, byte[] bArr2, int i3) {
        for (int i4 = 0; i4 < i3; i4++) {
            if (bArr[i4 + i] != bArr2[i4 + i2]) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null result can mean the class is disabled, an exception was reported, or no listed
     * package provides the Custom Tabs service.
     */
    public static final String getChromePackageName() {
        if (ReleaseTracker.disabledClasses.contains(ChromeCustomTabsUtil.class)) {
            return null;
        }
        try {
            Intent action = new Intent().setAction("android.support.customtabs.action.CustomTabsService");
            Context context = AppContext.get();
            List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(action, 0);
            String[] strArr = customTabsPackages;
            // The set is sized to hold the three candidate package names.
            HashSet hashSet = new HashSet(CollectionCapacity.forSize(3));
            ArrayUtils.copyInto(strArr, hashSet);
            for (ResolveInfo resolveInfo : queryIntentServices) {
                ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                if (serviceInfo != null && hashSet.contains(serviceInfo.packageName)) {
                    return serviceInfo.packageName;
                }
            }
            return null;
        } catch (Throwable th) {
            ReleaseTracker.report(ChromeCustomTabsUtil.class, th);
            return null;
        }
    }

    public static final String getFbconnectUri() {
        if (ReleaseTracker.disabledClasses.contains(ChromeCustomTabsUtil.class)) {
            return null;
        }
        try {
            return "fbconnect://cct." + AppContext.get().getPackageName();
        } catch (Throwable th) {
            ReleaseTracker.report(ChromeCustomTabsUtil.class, th);
            return null;
        }
    }

    /**
     * Returns str when some app handles it, otherwise the fbconnect URI when that is handled,
     * otherwise an empty string; null is kept for the disabled and failure cases, so callers can
     * tell "none handled" from "could not check".
     */
    public static final String resolvePackageName(String str) {
        if (ReleaseTracker.disabledClasses.contains(ChromeCustomTabsUtil.class)) {
            return null;
        }
        try {
            if (RedirectSupport.isHandled(AppContext.get(), str)) {
                return str;
            }
            if (RedirectSupport.isHandled(AppContext.get(), getFbconnectUri())) {
                return getFbconnectUri();
            }
            return "";
        } catch (Throwable th) {
            ReleaseTracker.report(ChromeCustomTabsUtil.class, th);
            return null;
        }
    }

    public static final int reverseIntBytes(int i) {
        // Swaps byte order: the masks pick bytes 0 to 3, and unsigned shifts keep the sign from
        // spreading, so 0x11223344 becomes 0x44332211.
        return ((i & 255) << 24) | ((i & (-16777216)) >>> 24) | ((16711680 & i) >>> 8) | ((65280 & i) << 8);
    }

    public static final String toHexString(int i) {
        // Zero is handled first because stripping leading zeros from "00000000" would leave
        // nothing.
        if (i == 0) {
            return "0";
        }
        char[] cArr = HexTable.DIGITS;
        char c = cArr[(i >> 28) & 15];
        char c2 = cArr[(i >> 24) & 15];
        char c3 = cArr[(i >> 20) & 15];
        char c4 = cArr[(i >> 16) & 15];
        char c5 = cArr[(i >> 12) & 15];
        char c6 = cArr[(i >> 8) & 15];
        char c7 = cArr[(i >> 4) & 15];
        char c8 = cArr[i & 15];
        char[] cArr2 = new char[8];
        cArr2[0] = c;
        cArr2[1] = c2;
        cArr2[2] = c3;
        cArr2[3] = c4;
        cArr2[4] = c5;
        cArr2[5] = c6;
        cArr2[6] = c7;
        cArr2[7] = c8;
        int i2 = 0;
        // Leading zero digits are dropped, so 26 keeps only its last two digits; a negative input
        // has a non-zero top nibble and keeps all eight.
        while (i2 < 8 && cArr2[i2] == '0') {
            i2++;
        }
        return StringMatcher.newString(cArr2, i2, 8);
    }

    /**
     * -0.0 == 0.0 already holds under ==, so after this step only NaN needs special handling: two
     * NaNs compare equal here, unlike with ==.
     */
    public static boolean doubleEquals(double d, double d2) {
        if (d == 0.0d) {
            d = 0.0d;
        }
        if (d2 == 0.0d) {
            d2 = 0.0d;
        }
        if (d == d2) {
            return true;
        }
        return Double.isNaN(d) && Double.isNaN(d2);
    }

    public static boolean floatEquals(float f, float f2) {
        if (f == 0.0f) {
            f = 0.0f;
        }
        if (f2 == 0.0f) {
            f2 = 0.0f;
        }
        if (f == f2) {
            return true;
        }
        return Float.isNaN(f) && Float.isNaN(f2);
    }

    /**
     * Hashes in step with deepEquals: arrays and lists are hashed element by element with the
     * 31-multiplier scheme, -0.0 is turned into 0.0 before taking bits, and doubleToLongBits maps
     * every NaN to one bit pattern, so values that deepEquals calls equal get the same hash.
     */
    public static int deepHashCode(Object obj) {
        if (obj == null) {
            return 0;
        }
        if (obj instanceof byte[]) {
            return Arrays.hashCode((byte[]) obj);
        }
        if (obj instanceof int[]) {
            return Arrays.hashCode((int[]) obj);
        }
        if (obj instanceof long[]) {
            return Arrays.hashCode((long[]) obj);
        }
        if (obj instanceof double[]) {
            int i = 1;
            for (double d : (double[]) obj) {
                int i2 = i * 31;
                if (d == 0.0d) {
                    d = 0.0d;
                }
                long doubleToLongBits = Double.doubleToLongBits(d);
                // The high and low 32 bits of the long are folded with XOR, the same way
                // Double.hashCode does it.
                i = i2 + ((int) (doubleToLongBits ^ (doubleToLongBits >>> 32)));
            }
            return i;
        } else if (obj instanceof float[]) {
            int i3 = 1;
            for (float f : (float[]) obj) {
                int i4 = i3 * 31;
                if (f == 0.0f) {
                    f = 0.0f;
                }
                i3 = i4 + Float.floatToIntBits(f);
            }
            return i3;
        } else if (obj instanceof Object[]) {
            Object[] objArr = (Object[]) obj;
            int i5 = 1;
            for (Object obj2 : objArr) {
                i5 = (i5 * 31) + deepHashCode(obj2);
            }
            return i5;
        } else if (obj instanceof List) {
            int i6 = 1;
            for (Object obj3 : (List) obj) {
                i6 = (i6 * 31) + deepHashCode(obj3);
            }
            return i6;
        } else if (obj instanceof Map) {
            int i7 = 0;
            for (Object obj4 : ((Map) obj).entrySet()) {
                // Entry hashes are summed, so the result does not depend on iteration order, which
                // matches deepEquals ignoring map order.
                i7 += deepHashCode(((Map.Entry) obj4).getValue()) ^ (deepHashCode(((Map.Entry) obj4).getKey()) * 31);
            }
            return i7;
        } else if (obj instanceof Double) {
            double doubleValue = ((Number) obj).doubleValue();
            if (doubleValue == 0.0d) {
                doubleValue = 0.0d;
            }
            long doubleToLongBits2 = Double.doubleToLongBits(doubleValue);
            return (int) (doubleToLongBits2 ^ (doubleToLongBits2 >>> 32));
        } else if (obj instanceof Float) {
            float floatValue = ((Number) obj).floatValue();
            return Float.floatToIntBits(floatValue == 0.0f ? 0.0f : floatValue);
        } else {
            return obj.hashCode();
        }
    }

    /**
     * Values of different kinds, such as an int[] against a long[], skip every branch and end at
     * obj.equals.
     */
    public static boolean deepEquals(Object obj, Object obj2) {
        if (obj == obj2) {
            return true;
        }
        if (obj == null || obj2 == null) {
            return false;
        }
        if ((obj instanceof byte[]) && (obj2 instanceof byte[])) {
            return Arrays.equals((byte[]) obj, (byte[]) obj2);
        }
        if ((obj instanceof int[]) && (obj2 instanceof int[])) {
            return Arrays.equals((int[]) obj, (int[]) obj2);
        }
        if ((obj instanceof long[]) && (obj2 instanceof long[])) {
            return Arrays.equals((long[]) obj, (long[]) obj2);
        }
        if ((obj instanceof double[]) && (obj2 instanceof double[])) {
            double[] dArr = (double[]) obj;
            double[] dArr2 = (double[]) obj2;
            if (dArr.length != dArr2.length) {
                return false;
            }
            for (int i = 0; i < dArr.length; i++) {
                if (!doubleEquals(dArr[i], dArr2[i])) {
                    return false;
                }
            }
            return true;
        }
        if ((obj instanceof float[]) && (obj2 instanceof float[])) {
            float[] fArr = (float[]) obj;
            float[] fArr2 = (float[]) obj2;
            if (fArr.length != fArr2.length) {
                return false;
            }
            for (int i = 0; i < fArr.length; i++) {
                if (!floatEquals(fArr[i], fArr2[i])) {
                    return false;
                }
            }
            return true;
        }
        if ((obj instanceof Object[]) && (obj2 instanceof Object[])) {
            Object[] objArr = (Object[]) obj;
            Object[] objArr2 = (Object[]) obj2;
            if (objArr.length != objArr2.length) {
                return false;
            }
            for (int i = 0; i < objArr.length; i++) {
                if (!deepEquals(objArr[i], objArr2[i])) {
                    return false;
                }
            }
            return true;
        }
        if ((obj instanceof List) && (obj2 instanceof List)) {
            List list = (List) obj;
            if (list.size() != ((List) obj2).size()) {
                return false;
            }
            Iterator it = list.iterator();
            Iterator it2 = ((List) obj2).iterator();
            // The sizes were already checked to be equal, so both iterators run out together.
            while (it.hasNext() && it2.hasNext()) {
                if (!deepEquals(it.next(), it2.next())) {
                    return false;
                }
            }
            return true;
        } else if ((obj instanceof Map) && (obj2 instanceof Map)) {
            Map map = (Map) obj;
            if (map.size() != ((Map) obj2).size()) {
                return false;
            }
            // Every entry needs an entry with an equal key and an equal value in the other map.
            for (Object obj3 : map.entrySet()) {
                Map.Entry entry = (Map.Entry) obj3;
                Map.Entry match = null;
                // Every key in obj2 is scanned for each entry, so the cost grows with the square
                // of the map size; the first key that is deep-equal is used.
                for (Object obj4 : ((Map) obj2).entrySet()) {
                    Map.Entry entry2 = (Map.Entry) obj4;
                    if (deepEquals(entry.getKey(), entry2.getKey())) {
                        match = entry2;
                        break;
                    }
                }
                if (match == null) {
                    return false;
                }
                if (!deepEquals(entry.getValue(), match.getValue())) {
                    return false;
                }
            }
            return true;
        } else if ((obj instanceof Double) && (obj2 instanceof Double)) {
            return doubleEquals(((Number) obj).doubleValue(), ((Number) obj2).doubleValue());
        } else {
            if ((obj instanceof Float) && (obj2 instanceof Float)) {
                return floatEquals(((Number) obj).floatValue(), ((Number) obj2).floatValue());
            }
            return obj.equals(obj2);
        }
    }

    /**
     * A null path is ignored, and a SecurityException is swallowed; the result of delete is not
     * reported.
     */
    public static void deleteFile(String str) {
        try {
            if (str != null) {
                File file = new File(str);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (SecurityException unused) {
        }
    }
}
