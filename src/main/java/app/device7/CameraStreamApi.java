/*
 * Stream-session contract with a suspending connect, a token lookup by string, and start, stop and
 * command calls that each take a DeviceSharingRelationship. It also has a non-suspending
 * getSession accessor.
 */
package app.device7;

import kotlin.coroutines.Continuation;

public interface CameraStreamApi {
    Object connect(Continuation continuation);

    Object getToken(String str, Continuation continuation);

    DeviceSharingRelationshipsAbility getSession();

    Object sendStreamCommand(DeviceSharingRelationship deviceSharingRelationship, Continuation continuation);

    Object startStream(DeviceSharingRelationship deviceSharingRelationship, Continuation continuation);

    Object stopStream(DeviceSharingRelationship deviceSharingRelationship, Continuation continuation);
}
