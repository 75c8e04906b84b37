/*
 * Writes a KeyValueEntry as two named fields, "key" and then "value", through its KeyValueData
 * view. An entry that is not a KeyValueData throws ClassCastException.
 */
package unnamed;

import java.io.IOException;

public final class KeyValueEncoder implements o39 {
    public static final KeyValueEncoder INSTANCE = new KeyValueEncoder();
    public static final p55 KEY_FIELD = p55.c("key");
    public static final p55 VALUE_FIELD = p55.c("value");

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        KeyValueEntry keyValueEntry = (KeyValueEntry) obj;
        p39 encoderContext = (p39) obj2;
        String key = ((KeyValueData) keyValueEntry).key;
        encoderContext.add(KEY_FIELD, key);
        String value = ((KeyValueData) keyValueEntry).value;
        encoderContext.add(VALUE_FIELD, value);
    }
}
