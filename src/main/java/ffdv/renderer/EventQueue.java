/*
 * Accepts values, errors and an end signal through a, b and c, turns each into a list entry and
 * flushes at once, so anything sent before setSink is held and replayed in arrival order. After c,
 * later input is dropped.
 */
package ffdv.renderer;

import java.util.ArrayList;

/** Buffers events until a sink is provided and dispatches them in order. */
public final class EventQueue implements fc.d_2.b_2 {
  public static class ErrorEvent {
    public String code;
    public String message;
    public Object details;

    public ErrorEvent(String code, String message, Object details) {
      this.code = code;
      this.message = message;
      this.details = details;
    }
  }

  public static class EndOfStreamEvent {}

  public fc.d_2.b_2 sink;
  public final ArrayList<Object> queue = new ArrayList<>();
  public boolean closed = false;

  @Override
  public void a(Object event) {
    enqueue(event);
    flush();
  }

  @Override
  public void b(String code, String message, Object details) {
    enqueue(new ErrorEvent(code, message, details));
    flush();
  }

  @Override
  public void c() {
    enqueue(new EndOfStreamEvent());
    flush();
    // Set after the flush, so the end entry is still queued first; with no sink yet, it waits
    // until setSink.
    closed = true;
  }

  public final void enqueue(Object event) {
    if (closed) {
      return;
    }
    queue.add(event);
  }

  public final void flush() {
    if (sink == null) {
      return;
    }
    for (Object e : queue) {
      // Each entry goes back out through the sink method matching the one it arrived on.
      if (e instanceof EndOfStreamEvent) {
        sink.c();
      } else if (e instanceof ErrorEvent) {
        final ErrorEvent err = (ErrorEvent) e;
        sink.b(err.code, err.message, err.details);
      } else {
        sink.a(e);
      }
    }
    queue.clear();
  }

  public void setSink(fc.d_2.b_2 sink) {
    this.sink = sink;
    flush();
  }
}
