/*
 * Read-only view of a described class: its fully qualified name, container, annotations, and
 * per-index names, types and nullability, with indexOfName mapping a name to its index.
 */
package app.codec.schema;

import java.util.List;

public interface ClassInfo {
    MessageChannel getContainer();

    ClassInfo getArgumentAt(int index);

    String getFqName();

    List getAnnotations();

    int getSize();

    String getNameAt(int index);

    int indexOfName(String name);


    List getTypesAt(int index);

    boolean isInline();

    boolean isNullableClass();

    boolean isNullableAt(int index);
}
