/*
 * Describes a class through its names, annotations and declaration, plus an instance test for
 * values; it also redeclares hashCode.
 */
package reflect.kotlin;

public interface ClassLikeDescriptor extends Declaration, Annotated, Classifier {
    String getQualifiedName();

    String getSimpleName();

    @Override
    public int hashCode();

    boolean isInstanceOf(Object value);
}
