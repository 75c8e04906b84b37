/*
 * Gathers header lines into one flat list of alternating names and values, with even indexes
 * holding names, then copies it into a String[] for k36.
 */
package unnamed;

import java.util.ArrayList;

public final class HeadersBuilder {
    public final ArrayList namesAndValues = new ArrayList<>(20);

    public final void addLine(String line) {
        int colonIndex;
        colonIndex = hab.E(line, ':', 1, 4);
        if (colonIndex != -1) {
            String name = line.substring(0, colonIndex);
            String value = line.substring(colonIndex + 1);
            addPair(name, value);
            return;
        }
        // Without a hab.E match, a leading ':' is dropped and the rest is kept as a value with an
        // empty name; an empty line fails at charAt(0).
        if (line.charAt(0) == ':') {
            String value = line.substring(1);
            addPair("", value);
        } else {
            addPair("", line);
        }
    }

    public final void addPair(String name, String value) {
        ArrayList arrayList = this.namesAndValues;
        arrayList.add(name);
        arrayList.add(hab.f0(value).toString());
    }

    public final k36 build() {
        Object[] array = this.namesAndValues.toArray(new String[0]);
        return new k36((String[]) array);
    }

    public final void removeAll(String name) {
        int i = 0;
        while (i < this.namesAndValues.size()) {
            if (name.equalsIgnoreCase((String) this.namesAndValues.get(i))) {
                // Both removes use index i because the value slides into it; i -= 2 offsets the
                // step so the next pair, now at i, is checked too.
                this.namesAndValues.remove(i);
                this.namesAndValues.remove(i);
                i -= 2;
            }
            i += 2;
        }
    }
}
