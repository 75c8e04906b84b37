package unnamed;

public final class RecordCompanion {
   /**
    * Always returns the RecordSerializer singleton.
    */
   public final KSerializer serializer() {
      return RecordSerializer.INSTANCE;
   }
}
