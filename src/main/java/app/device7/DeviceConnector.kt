package app.device7

import devices2.AddDeviceOpenDoorScheduleRequest
import devices2.AddDeviceOpenDoorScheduleResponse
import devices2.DeleteDeviceOpenDoorScheduleRequest
import devices2.DeviceOpenDoorSchedule
import devices2.DeviceOpenDoorScheduleList

interface DeviceConnector {
    suspend fun connect(request: DeleteDeviceOpenDoorScheduleRequest)

    // Default body: forwards the schedule's model form.
    suspend fun sendRequest(schedule: DeviceOpenDoorSchedule) {
        connect(schedule.toModel())
    }

    suspend fun disconnect(): DeviceOpenDoorScheduleList

    suspend fun subscribe(request: AddDeviceOpenDoorScheduleRequest): AddDeviceOpenDoorScheduleResponse
}
