/*
 * Common interface for script values. Each value can be invoked by name with arguments, unwrapped,
 * read as a string, number or boolean, and iterated. Shared instances cover undefined, NaN, three
 * control signals, true, false and the empty string.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public interface Expression {
   public static final UndefinedValue UNDEFINED = new UndefinedValue();
   public static final NanValue NAN = new NanValue();
   public static final ControlValue CONTINUE = new ControlValue("continue");
   public static final ControlValue BREAK = new ControlValue("break");
   public static final ControlValue RETURN = new ControlValue("return");
   public static final BooleanValue TRUE = new BooleanValue(Boolean.TRUE);
   public static final BooleanValue FALSE = new BooleanValue(Boolean.FALSE);
   public static final StringValue EMPTY_STRING = new StringValue("");

   Expression invoke(String name, TicketRequester requester, ArrayList arguments);

   Expression unwrap();

   String getString();

   Double getNumber();

   Boolean getBoolean();

   Iterator iterator();
}
