/*
 * Describes a type by its classifier, type arguments and nullability, plus its annotations.
 */
package reflect.kotlin;

import java.util.List;

public interface TypeDescriptor extends Annotated {
    List getArguments();

    Classifier getClassifier();

    boolean isNullable();

}
