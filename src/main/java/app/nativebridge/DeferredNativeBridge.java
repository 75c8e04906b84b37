/*
 * Stands in for a native crash component that may load later. The constructor registers a callback
 * that stores the real bridge in an AtomicReference once the Deferred resolves. Until then,
 * queries answer as though nothing native exists: false for the availability and session checks,
 * and a shared file set whose getters return null. beginSession instead queues itself on the
 * Deferred, so a session opened early still reaches the native side.
 */
package app.nativebridge;

import app.reports.EventStatus;
import app.reports.SessionInfo;

import com.google.firebase.inject.Deferred;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An {@link NativeBridge} implementation that forwards its calls to a {@link NativeBridge}
 * instance when it becomes available.
 */
public final class DeferredNativeBridge implements NativeBridge {

  public static final NativeSessionFiles EMPTY_FILES = new NullNativeFiles();

  /**
   * Stays null until the whenAvailable callback sets it. Each method reads it once into a local,
   * so a single call sees one consistent value.
   */
  public final AtomicReference<NativeBridge> nativeComponent = new AtomicReference<>(null);
  public final Deferred<NativeBridge> deferredProvider;

  public DeferredNativeBridge(Deferred<NativeBridge> deferredComponent) {
    this.deferredProvider = deferredComponent;
    deferredComponent.whenAvailable(
        deferred -> {
          Logger.getLogger().debug("Crashlytics native component now available.");
          nativeComponent.set(deferred.get());
        });
  }

  @Override
  public NativeSessionFiles getSessionFiles(String sessionId) {
    final NativeBridge nativeBridge = nativeComponent.get();
    // Before the component arrives this returns EMPTY_FILES rather than null, so callers can use
    // the holder without a null check.
    return nativeBridge == null ? EMPTY_FILES : nativeBridge.getSessionFiles(sessionId);
  }

  @Override
  public boolean isNativeAvailable() {
    final NativeBridge nativeBridge = nativeComponent.get();
    return nativeBridge != null && nativeBridge.isNativeAvailable();
  }

  @Override
  public boolean hasNativeSession(String sessionId) {
    final NativeBridge nativeBridge = nativeComponent.get();
    return nativeBridge != null && nativeBridge.hasNativeSession(sessionId);
  }

  @Override
  public void beginSession(
      String sessionId,
      String generator,
      long startedAtSeconds,
      SessionInfo info) {
    Logger.getLogger().info("Deferring native open session: " + sessionId);
    // Goes through deferredProvider instead of nativeComponent, so the session is not dropped
    // while the component is missing.
    deferredProvider.whenAvailable(
        deferred -> {
          NativeBridge nativeBridge = deferred.get();
          nativeBridge.beginSession(sessionId, generator, startedAtSeconds, info);
        });
  }

  public static final class NullNativeFiles implements NativeSessionFiles {

    @Override
    public File getMinidumpFile() {
      return null;
    }

    @Override
    public File getSessionFile() {
      return null;
    }

    @Override
    public File getBinaryImagesFile() {
      return null;
    }

    @Override
    public File getMetadataFile() {
      return null;
    }

    @Override
    public File getCustomFile() {
      return null;
    }

    @Override
    public File getCrashFile() {
      return null;
    }

    @Override
    public EventStatus.FilesMetadata getFilesMetadata() {
      return null;
    }
  }
}
