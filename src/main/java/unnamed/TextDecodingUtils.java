/*
 * Charset helpers for text I/O: readDecodedText turns a whole response body into a String,
 * writeEncoded pushes a character range through an encoder into a byte sink chunk by chunk, and
 * findMappedValue lowercases a key and resolves it through a ValueMapper over the given map.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.Locale;
import java.util.Map;

public abstract class TextDecodingUtils {
    public static final String readDecodedText(CharsetDecoder decoder, Response response) {
        try {
            decoder.getClass();
            response.getClass();
            // Clamped to Integer.MAX_VALUE before the int cast; it serves only as the
            // StringBuilder's starting capacity.
            int size = (int) Math.min(2147483647L, response.getBody().length);
            StringBuilder sb = new StringBuilder(size);
            Charset charset = decoder.charset();
            charset.getClass();
            // The default charset goes through ResponseBodies.readText; any other charset reads
            // the raw bytes and decodes them with the decoder's charset.
            if (charset.equals(IoDispatcher.DEFAULT_CHARSET)) {
                sb.append((CharSequence) ResponseBodies.readText(response));
            } else {
                long contentLength = response.getBody().length;
                byte[] bytes = ResponseReader.readBytes(response, -1);
                Object pool = PoolHolder.pool;
                Charset decoderCharset = decoder.charset();
                decoderCharset.getClass();
                // new String replaces malformed or unmappable bytes with the charset's default
                // replacement instead of throwing.
                sb.append(new String(bytes, decoderCharset));
            }
            return sb.toString();
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static final void writeEncoded(CharsetEncoder encoder, ByteSink sink, CharSequence chars, int startIndex, int endIndex) {
        encoder.getClass();
        chars.getClass();
        // A range with startIndex >= endIndex writes nothing; otherwise each chunk is written
        // before startIndex advances by its byte count.
        if (startIndex < endIndex) {
            do {
                byte[] bytes = CharsetEncoding.encodeChunk(encoder, chars, startIndex, endIndex);
                sink.write(bytes, 0, bytes.length);
                int length = bytes.length;
                if (length < 0) {
                    Logger2.error("Check failed.");
                    return;
                }
                startIndex += length;
            } while (startIndex < endIndex);
        }
    }

    public static final String findMappedValue(String key, Map map) {
        // Returns null for a null or empty map or a blank key.
        if (map != null && !map.isEmpty() && !StringUtils.isBlank(key)) {
            // Locale.ROOT keeps lowercasing the same under every device locale, so "EN-US" always
            // becomes "en-us".
            String lowerKey = key.toLowerCase(Locale.ROOT);
            lowerKey.getClass();
            ValueMapper mapper = new ValueMapper(1, map);
            String value = (String) mapper.invoke(lowerKey);
            if (value != null) {
                return value;
            }
            // Falls back to the part before the first '-'.
            int dash = StringUtils.indexOf(lowerKey, '-', 0, 6);
            // dash > 0 skips a key that starts with '-'; "zh-hant" with no exact match tries "zh".
            if (dash > 0) {
                String prefixValue = (String) mapper.invoke(lowerKey.substring(0, dash));
                if (prefixValue != null) {
                    return prefixValue;
                }
            }
        }
        return null;
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Because T is erased, the cast is never checked and the original throwable escapes even
        // when it is checked. The RuntimeException return type lets callers write throw
        // rethrowUnchecked(...) to end a path.
        throw (T) thrown;
    }
}
