/*
 * A runtime-visible annotation that names a class in value, with nullSafe true unless set
 * otherwise.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface JsonAdapterBinding {
    Class value();

    boolean nullSafe() default true;
}
