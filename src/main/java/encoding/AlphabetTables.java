package encoding;

import java.util.Arrays;

/** Decode tables of a 65-character Base64 alphabet (the 64 digits and the pad). */
public final class AlphabetTables {
    private AlphabetTables() {
    }

    /** Each character's index in the alphabet, -1 for a character outside it (by byte value). */
    public static int[] create(String alphabet) {
        int[] table = new int[256];
        Arrays.fill(table, -1);
        for (int i = 0; i < alphabet.length(); i++) {
            table[alphabet.charAt(i)] = i;
        }
        return table;
    }
}
