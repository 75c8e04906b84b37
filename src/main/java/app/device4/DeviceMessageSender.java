/*
 * Sends IoT messages to a device and registers listeners for shadow updates. The nested defaults
 * class fills in any omitted arguments, then forwards to the two interface methods.
 */
package app.device4;

import kotlin.coroutines.Continuation;

import iot.packets.IoTMessage;

public interface DeviceMessageSender {

    abstract class DeviceMessageSenderDefaults {
        public static void registerShadowUpdateWithDefaults(DeviceMessageSender receiver, StateListener deviceStateHandler, String shadowKey, int mask, Object markerArg) {
            // Any non-null marker argument is rejected, so callers must pass null here.
            if (markerArg != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: registerShadowUpdateNotification");
            }
            // Bit 2 of mask marks shadowKey as omitted, so it becomes null before registering;
            // mask 0 keeps the caller's key.
            if ((mask & 2) != 0) {
                shadowKey = null;
            }

            receiver.registerShadowUpdate(deviceStateHandler, shadowKey);
        }

        public static Object sendIoTMessageWithDefaults(DeviceMessageSender receiver, DeviceInfo device, IoTMessage message, long timeouts, Continuation continuation, int mask, Object markerArg) {
            if (markerArg != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: sendIoTMessageToDevice");
            }

            // Bit 4 of mask marks timeouts as omitted; for example, mask 4 replaces whatever was
            // passed with 30000 before sending.
            if ((mask & 4) != 0) {
                timeouts = 30000L;
            }

            return receiver.sendMessage(device, message, timeouts, continuation);
        }
    }

    /**
     * Takes a Continuation and returns Object, the shape of a suspending call; the defaults helper
     * returns this result unchanged.
     */
    Object sendMessage(DeviceInfo device, IoTMessage message, long timeouts, Continuation continuation);

    void registerShadowUpdate(StateListener deviceStateHandler, String shadowKey);
}
