/*
 * Callable that is also a runtime Function and reports modifier flags such as inline, infix,
 * operator and suspend.
 */
package reflect.kotlin;

import runtime.Function;

public interface FunctionDescriptor extends KCallable, Function {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isSuspend();
}
