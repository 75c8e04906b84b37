/*
 * Sets up two static plugin keys when the class loads: a ClientPlugin named ValidateMark whose
 * configuration type is Unit, and a key created from the default response validation name. Type
 * information for Unit is requested from typeOf; if that call throws, the plugin still gets the
 * class reference, with a null type.
 */
package unnamed;

import kotlin.Unit;

public abstract class ResponseValidationPlugins {
   public static final ClientPlugin validateMarkPlugin;
   public static final PluginKey defaultResponseValidation;

   static {
      KClassRef kClass = ClassReflection.getKClass(Unit.class);
      KTypeRef kType = null;
      try {
         kType = ClassReflection.typeOf(Unit.class);
      } catch (Throwable e) {
         // type information is optional; fall back to the class only
      }
      validateMarkPlugin = new ClientPlugin("ValidateMark", new ConfigHolder(kClass, kType));
      defaultResponseValidation = PluginKeys.create("io.ktor.client.plugins.DefaultResponseValidation");
   }
}
