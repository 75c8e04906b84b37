/*
 * Builds a message by inserting arguments into a template while tolerating arguments whose
 * toString fails. The arguments are first turned into strings in place, then spliced into the
 * template. Any arguments left over are appended as a bracketed list.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class StringFormats {
    public static Class cachedClass;
    public static Method cachedMethod;
    public static final Cache cache = new Cache(11);
    public static final ClassRegistry registry = new ClassRegistry(RegistryKey.class, RegistryValue.class, new ErrorReporter(3));

    public static String lenientFormat(String template, Object... args) {
        // Each element of args is overwritten with its string form, so an array passed directly by
        // a caller is changed; a null element becomes the text null.
        for (int i3 = 0; i3 < args.length; i3++) {
            Object arg = args[i3];
            String argString;
            if (arg == null) {
                argString = "null";
            } else {
                try {
                    argString = arg.toString();
                } catch (Exception e) {
                    String str = arg.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(arg));
                    Logger logger = Logger.getLogger("com.google.common.base.Strings");
                    String concat = "Exception during lenientFormat for ".concat(str);
                    logger.logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", concat, (Throwable) e);
                    argString = "<" + str + " threw " + e.getClass().getName() + '>';
                }
            }
            args[i3] = argString;
        }
        // Capacity allows 16 extra characters per argument, so a 20-character template with 3
        // arguments starts at 68.
        StringBuilder sb = new StringBuilder(template.length() + (args.length * 16));
        int i2 = 0;
        int i4 = 0;
        while (i4 < args.length) {
            int placeholderStart = template.indexOf("", i2);
            if (placeholderStart == -1) {
                break;
            }
            sb.append(template, i2, placeholderStart);
            sb.append(args[i4]);
            i4++;
            i2 = placeholderStart + 2;
        }
        sb.append(template, i2, template.length());
        // arguments without a placeholder are appended in brackets
        if (i4 < args.length) {
            sb.append(" [");
            sb.append(args[i4]);
            for (int i5 = i4 + 1; i5 < args.length; i5++) {
                sb.append(", ");
                sb.append(args[i5]);
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
