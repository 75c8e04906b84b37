/*
 * Exposes one shared FfmpegSupport instance as an interface constant.
 */
package unnamed;

public interface CacheDefaults {
   FfmpegSupport DEFAULT_INSTANCE = new FfmpegSupport(8);
}
