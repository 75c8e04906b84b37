/*
 * Creates a TicketRequester handler from a given Expression.
 */
package unnamed;

public interface ConverterFactory {
    TicketRequester createHandler(Expression expression);
}
