/*
 * Builds the shared defaultConfig once, at class initialization: ConfigInitializer.DEFAULT is
 * applied to a fresh ActionDispatcher, then ConfigFactory.build turns that dispatcher into the
 * AppConfig.
 */
package unnamed;

public abstract class DefaultConfigHolder {
   public static final AppConfig defaultConfig;

   static {
      ConfigInitializer initializer = ConfigInitializer.DEFAULT;
      ActionDispatcher dispatcher = new ActionDispatcher(new DefaultOptions(0));
      initializer.invoke(dispatcher);
      defaultConfig = new AppConfig(ConfigFactory.build(dispatcher));
      initializer = ConfigInitializer.SECONDARY;
      dispatcher = new ActionDispatcher(new DefaultOptions(0));
      initializer.invoke(dispatcher);
      // the result of this second build is not kept
      ConfigFactory.build(dispatcher);
   }
}
