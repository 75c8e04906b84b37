/*
 * Passes each consumed item, cast to SseEventHandler, to its handle method along with the two
 * endpoints of the stored pair, the sink, the options and the flags, unchanged.
 */
package unnamed;

public final class SseEventConsumer implements ItemConsumer {
   public final EndpointPair pair;
   public final FileRequest sink;
   public final Options options;
   public final int flags;

   public SseEventConsumer(EndpointPair pair, FileRequest sink, Options options, int flags) {
      this.pair = pair;
      this.sink = sink;
      this.options = options;
      this.flags = flags;
   }

   @Override
   public final void accept(Object item) {
      ((SseEventHandler)item).handle(this.pair.first, this.pair.second, this.sink, this.options, this.flags);
   }
}
