/*
 * Presents a k36 header list through the j36 header interface. Lookups go through getValues, which
 * turns an empty result into null so contains and get can test for absence. Iteration rebuilds a
 * map on every call, grouping all values under lowercased names in a case-insensitive TreeMap.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

import kotlin.jvm.functions.Function2;

public final class HeadersAdapter implements j36 {

    public final k36 headers;

    public HeadersAdapter(k36 headers) {
        this.headers = headers;
    }

    @Override
    public boolean d() {
        return true;
    }

    public final List getValues(String str) {
        List values = this.headers.i(str);
        // An empty list is turned into null so callers test for absence with one null check.
        if (!values.isEmpty()) {
            return values;
        }
        return null;
    }

    @Override
    public final Set b() {
        k36 headers = this.headers;
        // Case-insensitive ordering means "Accept" and "accept" land on one key; for example the
        // pairs (Accept, a) and (accept, b) yield a single entry "accept" holding [a, b] in list
        // order.
        TreeMap treeMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        int size = headers.size();

        for (int i = 0; i < size; i++) {
            String name = headers.d(i);
            String value = headers.h(i);
            Locale locale = Locale.US;
            String lowerName = name.toLowerCase(locale);
            List values = (List) treeMap.get(lowerName);
            if (values == null) {
                // Most names carry one or two values, so each new list starts small.
                values = new ArrayList(2);
                treeMap.put(lowerName, values);
            }
            values.add(value);
        }
        return treeMap.entrySet();
    }

    @Override
    public void c(Function2 function2) {
        v6e.b(this, function2);
    }

    @Override
    public boolean contains(String str) {
        return getValues(str) != null;
    }

    @Override
    public String get(String str) {
        List values = getValues(str);
        if (values != null) {
            // Returns whatever aj2.D picks from the non-empty value list; absent names give null.
            return (String) aj2.D(values);
        }
        return null;
    }

    @Override
    public Set names() {
        return this.headers.e();
    }
}
