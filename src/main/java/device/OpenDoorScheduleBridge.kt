/*
 * Exposes list, add and delete operations for a device's open-door schedules on a method channel,
 * running each call on a shared pool of three threads. Each handler reads "serialNumber" from its
 * argument map, rejects a null or empty value with an InvalidParam exception, finds the device
 * through DeviceManager and passes the JSON-decoded input to its openDoorScheduleManager. List and
 * add return a JSON string on success and null on any exception, while delete returns a
 * JSON-encoded ReturnResult in both cases. Unregistering removes the three handlers and also
 * closes the pool.
 */
package device

import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.device2.DeviceManager
import app.network.ErrorCode
import app.network.ReturnResult
import app.network.fromThrowable
import app.network.toJson
import devices2.AddDeviceOpenDoorScheduleRequest
import devices2.AddDeviceOpenDoorScheduleResponse
import devices2.DeviceOpenDoorSchedule
import devices2.DeviceOpenDoorScheduleList
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger

public class OpenDoorScheduleBridge : RouteModule {
  private val moduleHandle = MethodChannel("nv_device_open_door_schedule")

  /**
   * Three threads are shared by all handlers, so at most three calls run at once.
   */
  private val scope =
    newFixedThreadPoolContext(
      3,
      "acme.prilevex.opendoor-schedule-mgr",
    )

  /**
   * 请在此方法中注册 handlers。
   */
  override fun registerHandlers() {
    // Each lambda casts its argument to Map<*, *>? before the handler's try block, so a non-map
    // argument throws ClassCastException out of the handler instead of being logged.
    mapOf<String, suspend (Any?) -> Any?>(
      "listSchedules" to { call -> withContext(scope) { listSchedules(call as Map<*, *>?) } },
      "addSchedule" to { call -> withContext(scope) { addSchedule(call as Map<*, *>?) } },
      "deleteSchedule" to { call -> withContext(scope) { deleteSchedule(call as Map<*, *>?) } },
    ).forEach { moduleHandle.addMethodHandler(it.key, it.value) }
  }

  /**
   * 请在此方法中注销已注册的 handlers。
   */
  override fun unregisterHandlers() {
    listOf(
      "listSchedules",
      "addSchedule",
      "deleteSchedule",
    ).forEach { moduleHandle.removeMethodHandler(it) }
    // Closing the pool here means it is gone once this instance is unregistered.
    scope.close()
  }

  public suspend fun listSchedules(params: Map<*, *>?): Any? {
    // A non-String serialNumber fails this cast outside the try, so the exception reaches the
    // caller.
    val serialNumber = params?.get("serialNumber") as String?
    return try {
      if (serialNumber.isNullOrEmpty()) {
        throw ErrorCode.InvalidParam.generateException("sn:$serialNumber")
      }
      val device = DeviceManager.findDevice(serialNumber, controlSessionId = "listSchedules")
        ?: throw ErrorCode.InvalidParam.generateException("Device $serialNumber not found!")
      // If the returned value is not a DeviceOpenDoorScheduleList, the cast throws, the catch
      // below logs it and the caller gets null.
      val schedules = device.openDoorScheduleManager.disconnect() as DeviceOpenDoorScheduleList
      Json.encodeToString<DeviceOpenDoorScheduleList>(schedules)
    } catch (err: Exception) {
      // The caller sees only null; the error code and stack trace go only to the log.
      Logger.infoLazy { OpenDoorScheduleBridge.listSchedulesErrorMessage(serialNumber, err) }
      null
    }
  }

  public suspend fun addSchedule(params: Map<*, *>?): Any? {
    val serialNumber = params?.get("serialNumber") as String?
    val schedule = params?.get("schedule") as String?
    return try {
      if (serialNumber.isNullOrEmpty() || schedule.isNullOrEmpty()) {
        throw ErrorCode.InvalidParam.generateException("sn:$serialNumber, schedule:$schedule")
      }
      val device = DeviceManager.findDevice(serialNumber, controlSessionId = "addSchedule")
        ?: throw ErrorCode.InvalidParam.generateException("Device $serialNumber not found!")
      val json = Json
      val manager = device.openDoorScheduleManager
      // This local shadows the raw string read above; a malformed JSON payload throws here and
      // ends in the null result.
      val schedule = json.decodeFromString<AddDeviceOpenDoorScheduleRequest>(schedule)
      json.encodeToString<AddDeviceOpenDoorScheduleResponse>(manager.subscribe(schedule) as AddDeviceOpenDoorScheduleResponse)
    } catch (err: Exception) {
      val result = err.fromThrowable()
      Logger.infoLazy { OpenDoorScheduleBridge.addScheduleErrorMessage(serialNumber, result, err) }
      null
    }
  }

  public suspend fun deleteSchedule(params: Map<*, *>?): Any? {
    val serialNumber = params?.get("serialNumber") as String?
    val schedule = params?.get("schedule") as String?
    val res: ReturnResult = try {
      if (serialNumber.isNullOrEmpty() || schedule.isNullOrEmpty()) {
        throw ErrorCode.InvalidParam.generateException("sn:$serialNumber, schedule:$schedule")
      }
      val device = DeviceManager.findDevice(serialNumber, controlSessionId = "deleteSchedule")
        ?: throw ErrorCode.InvalidParam.generateException("Device $serialNumber not found!")
      val manager = device.openDoorScheduleManager
      val schedule = Json.decodeFromString<DeviceOpenDoorSchedule>(schedule)
      manager.sendRequest(schedule)
      // On success the result is OK with an empty message, so the caller gets
      // OK.toReturnResult("").toJson().
      ErrorCode.OK.toReturnResult("")
    } catch (err: Exception) {
      val result = err.fromThrowable()
      Logger.infoLazy { OpenDoorScheduleBridge.deleteScheduleErrorMessage(serialNumber, result, err) }
      // Unlike list and add, the mapped error result is returned, so the caller can read the
      // failure code.
      result
    }
    // Both branches produce a ReturnResult, and it is turned into JSON only here.
    return res.toJson()
  }

  private companion object {
    fun listSchedulesErrorMessage(serialNumber: String?, err: Exception): String {
      // The list handler does not compute a ReturnResult in its catch, so it is derived here; the
      // add and delete builders receive one already made.
      val result = err.fromThrowable()
      return serialNumber + " listOpenDoorSchedules error(" + result.toJson() + "): " + err.stackTraceToString()
    }

    fun addScheduleErrorMessage(serialNumber: String?, result: ReturnResult, err: Exception): String {
      return serialNumber + " addSchedule error(" + result.toJson() + "): " + err.stackTraceToString()
    }

    fun deleteScheduleErrorMessage(serialNumber: String?, result: ReturnResult, err: Exception): String {
      return serialNumber + " deleteSchedule error(" + result.toJson() + "): " + err.stackTraceToString()
    }
  }
}
