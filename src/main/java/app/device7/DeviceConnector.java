/*
 * Suspending connection contract whose connect, sendRequest and subscribe calls each take an
 * open-door schedule type, alongside a plain disconnect. The defaults class adds a connect body
 * for a DeviceOpenDoorSchedule that converts it with toModel and delegates to the interface's
 * connect.
 */
package app.device7;

import devices2.AddDeviceOpenDoorScheduleRequest;
import devices2.DeleteDeviceOpenDoorScheduleRequest;
import devices2.DeviceOpenDoorSchedule;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public interface DeviceConnector {
    Object connect(DeleteDeviceOpenDoorScheduleRequest deleteDeviceOpenDoorScheduleRequest, Continuation continuation);

    Object sendRequest(DeviceOpenDoorSchedule deviceOpenDoorSchedule, Continuation continuation);

    Object disconnect(Continuation continuation);

    Object subscribe(AddDeviceOpenDoorScheduleRequest addDeviceOpenDoorScheduleRequest, Continuation continuation);

    public static abstract class DeviceConnectorDefaults {
        // Default body: forwards the schedule's model form and yields Unit unless suspended.
        public static Object connect(DeviceConnector deviceConnector, DeviceOpenDoorSchedule deviceOpenDoorSchedule, Continuation continuation) {
            // toModel() must produce a DeleteDeviceOpenDoorScheduleRequest for this call to
            // resolve to the interface method.
            Object connect = deviceConnector.connect(deviceOpenDoorSchedule.toModel(), continuation);
            // The identity check against COROUTINE_SUSPENDED passes that marker upward so the
            // caller suspends as well. A value the delegate returns on completion is discarded.
            return connect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? connect : Unit.INSTANCE;
        }
    }
}
