/*
 * An ML Kit LazyInstanceMap whose create method builds a model manager for an options key. kind
 * picks what is built: 0 builds a ModelManager from ModelOptions, and any other value builds a
 * LocalModelManager from LocalModelOptions. Both managers receive the application context, the
 * SharedPrefManager component and a helper built from the same options.
 */
package unnamed;

import com.google.mlkit.common.sdkinternal.LazyInstanceMap;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.common.sdkinternal.SharedPrefManager;

public final class MlKitComponentFactory extends LazyInstanceMap {

  /**
   * Fixed at construction. Inputs passed to create must be of the options type this kind expects,
   * or the cast fails with ClassCastException.
   */
  public final int kind;

  public MlKitComponentFactory(int kind) {
    this.kind = kind;
  }

  @Override
  public final Object create(Object input) {
    // Only 0 is tested, so every other value, including negative ones, takes the default branch.
    switch (kind) {
      case 0:
        {
          ModelOptions options = (ModelOptions) input;
          Object lock = ModelManager.lock;
          MlKitContext mlKitContext = MlKitContext.getInstance();
          ModelDownloadHelper modelDownloadHelper =
              new ModelDownloadHelper(
                  MlKitContext.getInstance().getApplicationContext(), options);
          return new ModelManager(
              mlKitContext.getApplicationContext(),
              mlKitContext.get(SharedPrefManager.class),
              modelDownloadHelper);
        }
      default:
        {
          LocalModelOptions localModelOptions = (LocalModelOptions) input;
          Object lock = LocalModelManager.lock;
          MlKitContext mlKitContext = MlKitContext.getInstance();
          LocalModelHelper localModelHelper =
              new LocalModelHelper(
                  MlKitContext.getInstance().getApplicationContext(), localModelOptions);
          return new LocalModelManager(
              mlKitContext.getApplicationContext(),
              mlKitContext.get(SharedPrefManager.class),
              localModelHelper);
        }
    }
  }
}
