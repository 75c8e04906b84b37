/*
 * Sink subtype that adds no members, so any EventSink works wherever a Sink does.
 */
package unnamed;

public interface EventSink extends Sink {
}
