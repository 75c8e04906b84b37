/*
 * Supplies a value on demand through one no-argument call.
 */
package parser;

public interface ValueProducer {
    Object get();
}
