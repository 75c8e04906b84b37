/*
 * Builds one shared instance of a DeviceApi subclass. The static block assembles a data source, a
 * digest updater, a capacity and three callbacks, and passes them unchanged to the superclass
 * constructor.
 */
package unnamed;

public final class DeviceTimeZoneSource extends DeviceApi {
   public static final DeviceTimeZoneSource INSTANCE;

   static {
      CachedDataSource dataSource = new ProfileSaver(5000L, "DeviceTimeZoneDataSource");
      DigestUpdater digestUpdater = new TagDispatcher(8);
      int capacity = 400;
      KClassRef holderClass = Reflection.getOrCreateKotlinClass(ContextHolder.class);
      SuspendFunction3 actionCallback = new SuspendFunction3Impl(15);
      Action2 onGetLocalParams = new Action2Impl(23);
      Action2 onConditionFail = new Action2Impl(24);
      INSTANCE = new DeviceTimeZoneSource(holderClass, capacity, dataSource, digestUpdater, actionCallback, onGetLocalParams, onConditionFail);
   }

   /**
    * Adds nothing to DeviceApi, so all behaviour comes from the superclass. Being public, it still
    * lets callers build instances other than INSTANCE.
    */
   public DeviceTimeZoneSource(KClassRef holderClass, int capacity, CachedDataSource dataSource, DigestUpdater digestUpdater, SuspendFunction3 actionCallback, Action2 onGetLocalParams, Action2 onConditionFail) {
      super(holderClass, capacity, dataSource, digestUpdater, actionCallback, onGetLocalParams, onConditionFail);
   }
}
