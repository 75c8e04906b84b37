/*
 * Classifier for a type parameter, giving its name and declared variance.
 */
package reflect.kotlin;

public interface TypeParameterDescriptor extends Classifier {

    String getName();
    VarianceKind getVariance();
}
