/*
 * Describes a callable by its name, parameters, return type, type parameters, visibility and
 * modality flags. call takes positional arguments, while callBy takes them as a map.
 */
package reflect.kotlin;

import java.util.List;
import java.util.Map;

public interface KCallable extends Annotated {

    Object call(Object... params);

    Object callBy(Map map);

    String getName();

    List getParameters();

    TypeDescriptor getReturnType();

    List getTypeParameters();

    VisibilityKind getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();
}
