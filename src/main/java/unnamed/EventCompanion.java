package unnamed;

public final class EventCompanion {
   /**
    * Returns the shared EventSerializer instance, so no new serializer is created per call.
    */
   public final KSerializer serializer() {
      return EventSerializer.INSTANCE;
   }
}
