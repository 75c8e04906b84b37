/*
 * Resolves a method call on an object with named Expression members: a member of that name is
 * called if it is a FunctionValue, otherwise hasOwnProperty is tried as the only built-in.
 */
package unnamed;

import java.util.ArrayList;

public interface JsObjectLike {
    static Expression invokeMethod(JsObjectLike target, FunctionCall call, TicketRequester ticketRequester, ArrayList args) {
        String name = call.name;
        if (target.hasMember(name)) {
            Expression member = target.getMember(name);
            if (member instanceof FunctionValue) {
                return ((FunctionValue) member).call(ticketRequester, args);
            }
            Errors.invalidArgument(StringJoins.join(name, " is not a function"));
            return null;
        }
        // Reached only when no member has this name, so a member named hasOwnProperty shadows the
        // built-in. Its single argument is evaluated and its string tested with hasMember.
        if ("hasOwnProperty".equals(name)) {
            Arguments.requireCount(1, "hasOwnProperty", args);
            return target.hasMember(((Evaluator) ticketRequester.evaluator).evaluate(ticketRequester, (Expression) args.get(0)).getString()) ? Expression.TRUE : Expression.FALSE;
        }
        Errors.invalidArgument(StringStarts.prefixed("Object has no function ", name));
        return null;
    }

    Expression getMember(String name);

    boolean hasMember(String name);

    void setMember(String name, Expression expression);
}
