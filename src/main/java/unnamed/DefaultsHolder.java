/*
 * Exposes the shared DefaultValues instance as a constant to any type that implements this
 * interface.
 */
package unnamed;

public interface DefaultsHolder {
   DefaultValues DEFAULTS = DefaultValues.INSTANCE;
}
