/*
 * Placeholder annotation helpers. Each one ignores its ClassInfo argument: getAnnotations returns
 * an empty ListFactory list, and both default checks return false.
 */
package app.codec.schema;

import java.util.List;

import app.codec.util.ListFactory;

abstract public class AnnotationUtils {

    public static List getAnnotations(ClassInfo classInfo)
    {
        return ListFactory.emptyList();
    }


    public static boolean isInlineDefault(ClassInfo classInfo)
    {
        return false;
    }


    public static boolean isReifiedDefault(ClassInfo classInfo)
    {
        return false;
    }

}
