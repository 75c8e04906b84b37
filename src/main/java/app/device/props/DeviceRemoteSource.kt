/*
 * Calls the open-door schedule HTTP endpoints for one device serial number, each on the app
 * dispatcher. Every method first gets the device through DeviceManager.requireDevice and passes
 * its region, with the serial number, to the service. connect sends a delete-type request to the
 * update endpoint. disconnect fetches the schedules with the fixed argument 50, and subscribe adds
 * a schedule.
 */
package app.device.props

import app.device2.DeviceManager
import app.device7.DeviceConnector
import sdk.SdkCore
import devices2.AddDeviceOpenDoorScheduleRequest
import devices2.AddDeviceOpenDoorScheduleResponse
import devices2.DeviceOpenDoorSchedule
import devices2.DeviceOpenDoorScheduleList
import devices2.DeleteDeviceOpenDoorScheduleRequest
import app.coroutines.AppDispatchers
import kotlinx.coroutines.withContext

class DeviceRemoteSource(private val serialNumber: String) : DeviceConnector {

    override suspend fun connect(request: DeleteDeviceOpenDoorScheduleRequest) {
        withContext(AppDispatchers.dispatcher()) {
            val deviceInfo = DeviceManager.requireDevice(serialNumber)

            SdkCore.serviceHub.deviceHttpService.updateOpenDoorSchedule(serialNumber, request, deviceInfo.region)
        }
    }

    /**
     * Converts the schedule with toModel and sends it through connect, so it uses the same update
     * endpoint and region lookup.
     */
    override suspend fun sendRequest(schedule: DeviceOpenDoorSchedule) = connect(schedule.toModel())

    override suspend fun disconnect(): DeviceOpenDoorScheduleList {
        return withContext(AppDispatchers.dispatcher()) {
            val deviceInfo = DeviceManager.requireDevice(serialNumber)

            SdkCore.serviceHub.deviceHttpService.getOpenDoorSchedules(serialNumber, 50, deviceInfo.region)
        }
    }

    override suspend fun subscribe(request: AddDeviceOpenDoorScheduleRequest): AddDeviceOpenDoorScheduleResponse {
        return withContext(AppDispatchers.dispatcher()) {
            val deviceInfo = DeviceManager.requireDevice(serialNumber)

            SdkCore.serviceHub.deviceHttpService.addDeviceOpenDoorSchedule(serialNumber, request, deviceInfo.region)
        }
    }
}
