/*
 * Declares the configuration option that holds an Executor for I/O work.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface IoExecutorProvider extends ConfigSource {
   ConfigOption IO_EXECUTOR = new ConfigOption("camerax.core.io.ioExecutor", Executor.class, null);
}
