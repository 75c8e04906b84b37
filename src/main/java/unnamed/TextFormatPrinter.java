/*
 * Renders a protobuf-style message as indented text by reflection: printMessage finds the declared
 * getters, skips fields that are unset or hold their default, and hands the rest to printField,
 * which writes one name-value line per element. Scalar getters need a matching setter, while list
 * and map getters are printed whenever they return List or Map. Nested messages and map entries
 * recurse through printMessage and printField with the indent raised by two. Fields come out in
 * alphabetical getter order, then extensions, then unknown fields labelled by field number, with
 * names turned from camelCase into snake_case.
 */
package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class TextFormatPrinter {
    /**
     * Eighty spaces, copied out in chunks by appendIndent.
     */
    public static final char[] SPACES = new char[80];

    static {
        Arrays.fill(SPACES, ' ');
    }


    /**
     * Lists and maps print as one line per element, all under the same name, so a repeated field
     * with three values gives three lines and an empty one gives none. Every other value starts on
     * a new line at indent spaces.
     */
    public static void printField(StringBuilder sb, int indent, String name, Object obj) {
        if (obj instanceof List) {
            for (Object o : ((List<?>) obj)) {
                printField(sb, indent, name, o);
            }
            return;
        }
        if (obj instanceof Map) {
            for (Object value : ((Map<?, ?>) obj).entrySet()) {
                printField(sb, indent, name, value);
            }
            return;
        }
        sb.append('\n');
        appendIndent(indent, sb);
        int size;
        char tempChar;
        char reservedChar;
        // camelCase field name to snake_case
        if (!name.isEmpty()) {
            // Each uppercase letter gets an underscore before it, so fooBarId becomes foo_bar_id
            // and a run such as URL becomes u_r_l; an empty name stays empty.
            reservedChar = name.charAt(0);
            StringBuilder buf = new StringBuilder();
            buf.append(Character.toLowerCase(reservedChar));
            size = name.length();
            for (int i = 1; i < size; ++i) {
                tempChar = name.charAt(i);
                if (Character.isUpperCase(tempChar)) {
                    buf.append("_");
                }
                buf.append(Character.toLowerCase(tempChar));
            }
            name = buf.toString();
        }
        sb.append(name);
        if (obj instanceof String) {
            sb.append(": \"");
            String str = (String) obj;
            // Strings are encoded to UTF-8 and escaped as bytes, the same way as byte fields.
            sb.append(TextFormatEscaper.escapeBytes(new LiteralByteString(str.getBytes(Utf8.UTF_8))));
            sb.append('"');
        } else if (obj instanceof ProtoBytes) {
            sb.append(": \"");
            sb.append(TextFormatEscaper.escapeBytes((ProtoBytes) obj));
            sb.append('"');
        } else if (obj instanceof ProtoMessageBase) {
            sb.append(" {");
            printMessage((ProtoMessageBase) obj, sb, indent + 2);
            sb.append("\n");
            appendIndent(indent, sb);
            sb.append("}");
        } else if (obj instanceof Map.Entry<?, ?>) {
            indent += 2;
            sb.append(" {");
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) obj;
            printField(sb, indent, "key", entry.getKey());
            printField(sb, indent, "value", entry.getValue());
            sb.append("\n");
            appendIndent(indent - 2, sb);
            sb.append("}");
        } else {
            // Any other value, numbers, booleans and enums included, prints through its toString.
            sb.append(": ");
            sb.append(obj);
        }
    }


    /**
     * Appends level spaces in chunks of at most 80: level 100 appends 80 and then 20. A zero or
     * negative level appends nothing.
     */
    public static void appendIndent(int level, StringBuilder stringBuilder) {
        while (level > 0) {
            int spaceSize = Math.min(80, level);
            stringBuilder.append(SPACES, 0, spaceSize);
            level -= spaceSize;
        }
    }

    public static void printMessage(ProtoMessageBase proto, StringBuilder stringBuilder, int indent) {
        Set<String> setMethodName = new HashSet<>();
        HashMap<String, Method> hasMethodMap = new HashMap<>();
        // A TreeMap orders fields by getter name, so output order does not depend on the
        // unspecified order of getDeclaredMethods.
        TreeMap<String, Method> getMethodMap = new TreeMap<>();
        Method[] methods = proto.getClass().getDeclaredMethods();
        // Collect setters and the public no-arg has-/get- accessors
        for (Method method : methods) {
            int methodModifiers = method.getModifiers();
            // Static methods and names shorter than three letters are skipped; any method whose
            // name starts with set counts as a setter, whatever its parameters.
            if (Modifier.isStatic(methodModifiers) || method.getName().length() < 3)
                continue;
            if (method.getName().startsWith("set")) {
                setMethodName.add(method.getName());
                continue;
            }

            int length = method.getParameterTypes().length;
            if (Modifier.isPublic(methodModifiers) && length == 0) {
                if (method.getName().startsWith("has")) {
                    hasMethodMap.put(method.getName(), method);
                } else if (method.getName().startsWith("get")) {
                    getMethodMap.put(method.getName(), method);
                }
            }
        }

        for (Map.Entry<String, Method> methodEntry : getMethodMap.entrySet()) {
            String lowerCaseMethodName;
            String methodName = methodEntry.getKey().substring(3);
            // getFooList returning List prints under foo; OrBuilderList getters and a bare getList
            // are left to the checks below.
            if (methodName.endsWith("List") && !methodName.endsWith("OrBuilderList") && !methodName.equals("List")) {
                lowerCaseMethodName = methodName.substring(0, methodName.length() - 4);
                Method method = methodEntry.getValue();
                if (method != null && method.getReturnType().equals(List.class)) {
                    Object invoked = ProtoMessageBase.invokeMethod(method, proto);
                    printField(stringBuilder, indent, lowerCaseMethodName, invoked);
                    continue;
                }
            }

            // getFooMap prints under foo only when it returns Map, is public and is not
            // Deprecated; otherwise it falls through to the scalar checks.
            if (methodName.endsWith("Map") && !methodName.equals("Map")) {
                lowerCaseMethodName = methodName.substring(0, methodName.length() - 3);
                Method method = methodEntry.getValue();
                if (method != null && method.getReturnType().equals(Map.class) && !method.isAnnotationPresent(Deprecated.class) && Modifier.isPublic(method.getModifiers())) {
                    Object invoked = ProtoMessageBase.invokeMethod(method, proto);
                    printField(stringBuilder, indent, lowerCaseMethodName, invoked);
                    continue;
                }
            }

            // Only fields with a setter; skip the "...Bytes" twin of a string getter
            if (!setMethodName.contains("set" + methodName)
                    || (methodName.endsWith("Bytes") && getMethodMap.containsKey("get" + methodName.substring(0, methodName.length() - 5)))) {
                continue;
            }

            Method getMethod = methodEntry.getValue();
            Method hasMethod = hasMethodMap.get("has" + methodName);
            if (getMethod != null) {
                Object invoke = ProtoMessageBase.invokeMethod(getMethod, proto);
                // Without a has-method, the value decides: false, 0, positive zero, the empty
                // string, empty bytes, the default instance or an enum with ordinal 0 all count as
                // unset. The raw bit comparison counts -0.0 as set, and types not listed, such as
                // Long, always print.
                if (hasMethod == null) {
                    boolean isDefault;
                    if (invoke instanceof Boolean) {
                        isDefault = !(Boolean) invoke;
                    } else if (invoke instanceof Integer) {
                        isDefault = (Integer) invoke == 0;
                    } else if (invoke instanceof Float) {
                        isDefault = Float.floatToRawIntBits(0.0f) == Float.floatToRawIntBits((Float) invoke);
                    } else if (invoke instanceof Double) {
                        isDefault = Double.doubleToRawLongBits(0.0d) == Double.doubleToRawLongBits((Double) invoke);
                    } else if (invoke instanceof String) {
                        isDefault = invoke.equals("");
                    } else if (invoke instanceof ProtoBytes) {
                        isDefault = invoke.equals(ProtoBytes.EMPTY);
                    } else if (invoke instanceof ParserBase) {
                        // A nested message counts as unset when it is the very instance that
                        // dynamicMethod(6, null) returns, compared by identity.
                        isDefault = invoke == ((ProtoMessageBase) ((ParserBase) invoke).dynamicMethod(6, null));
                    } else {
                        isDefault = invoke instanceof Enum && ((Enum<?>) invoke).ordinal() == 0;
                    }
                    if (isDefault) {
                        continue;
                    }
                } else {
                    // With a has-method, its result alone decides, so a field that is set but
                    // holds a default value still prints.
                    if (!(Boolean) ProtoMessageBase.invokeMethod(hasMethod, proto)) {
                        continue;
                    }
                }
                printField(stringBuilder, indent, methodName, invoke);
            }
        }

        if (proto instanceof ExtendableProtoMessage) {
            Iterator iterator = ((ExtendableProtoMessage) proto).extensions.iterator();
            while (iterator.hasNext()) {
                Map.Entry extensionEntry = (Map.Entry) iterator.next();
                // Extensions print after the regular fields, each labelled from its number with [
                // and ].
                int number = ((ExtensionInfo) extensionEntry.getKey()).getNumber();
                printField(stringBuilder, indent, StringHelpers.concatNumber(number, "[", "]"), extensionEntry.getValue());
            }
        }
        UnknownFields unknownFields = proto.unknownFields;
        if (unknownFields != null) {
            // tag >>> 3 is the field number
            for (int i = 0; i < unknownFields.count; i++) {
                // For tag 18, 18 >>> 3 gives field 2; the low three bits, the wire type, are
                // dropped.
                printField(stringBuilder, indent, String.valueOf(unknownFields.tags[i] >>> 3), unknownFields.values[i]);
            }
        }
    }
}
