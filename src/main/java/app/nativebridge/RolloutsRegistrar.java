/*
 * Subscribes a rollouts listener tied to UserMetadata with Remote Config once that dependency
 * becomes available.
 */
package app.nativebridge;

import app.telemetry.UserMetadata;

import com.google.firebase.inject.Deferred;
import com.google.firebase.remoteconfig.interop.RemoteConfigInterop;

public class RolloutsRegistrar {

  public final Deferred<RemoteConfigInterop> deferredRegistry;

  public RolloutsRegistrar(Deferred<RemoteConfigInterop> registry) {
    this.deferredRegistry = registry;
  }

  /** Attempts to register the subscriber for further callbacks of rollout assignments. */
  public void registerRolloutsListener(UserMetadata userMetadata) {
    // A null metadata only logs a warning and returns, so no subscriber is created or registered.
    if (userMetadata == null) {
      Logger.getLogger()
          .warn("Didn't successfully register with UserMetadata for rollouts listener");
      return;
    }

    RolloutsSubscriber subscriber = new RolloutsSubscriber(userMetadata);

    // The subscriber is built now but is passed to registerRolloutsStateSubscriber under the
    // "firebase" key only when the Remote Config interop resolves.
    deferredRegistry.whenAvailable(
        deferred -> {
          deferred.get().registerRolloutsStateSubscriber("firebase", subscriber);
          Logger.getLogger().debug("Registering RemoteConfig Rollouts subscriber");
        });
  }
}
