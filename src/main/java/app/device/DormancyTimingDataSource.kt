/*
 * Keeps a device's timed-dormancy schedule in step with the cloud API through the BaseDataSource
 * hooks. fetchFromSource reads the timer list and the timedDormancySwitch attribute and builds a
 * DormancyTiming from them. submitToDevice sends a DormancyTiming back by deleting timers,
 * creating timers and setting the switch. It works out what to change by comparing against the
 * value from getCacheEntry, so that cached value is the state carried between calls.
 */
package app.device

import app.device7.BaseDataSource
import app.device7.DeviceModel2
import app.device7.DeviceTimerList
import app.diff.RuleEvaluator
import app.diff.mergeField
import a4x.http.A4xApiException
import a4x.http.api.DeviceSwitchAttribute
import client.config.HttpClientConfig
import logging.Logger

class DormancyTimingDataSource(ownerId: Long?): BaseDataSource<DormancyTiming>(ownerId, "A4xDeviceDormancyTimingDataSource") {

    /**
     * Only the timerList field is passed to mergeField, so the returned flag reflects changes to
     * the timer list alone.
     */
    override fun isDataChanged(src: DormancyTiming, dst: DormancyTiming): Boolean = RuleEvaluator.mergeFromSrcToDst(src, dst) { mergeField({ timerList }, { timerList = it }) }


    override suspend fun submitToDevice(deivceModel: DeviceModel2, deviceDormancy: DormancyTiming) {
        val deviceSn = deivceModel.serialNumber
        val sessionKey = KickedOutRegistry.getA4xSerialNumber(deviceSn)

        // 智能合并同步策略
        // 针对已存在与历史同步数据中的时间段（period）进行保护，不删除保护的 period，仅删除历史同步数据中的不保护的 period，
        // 然后删除非保护的 period 后创建新在云端列表中的时间段（period）

        // 获取历史同步的数据
        val lastSyncList = (getCacheEntry(deviceSn)?.value as DormancyTiming?)?.timerList?.timers ?: listOf()
        val currentList = deviceDormancy.timerList.timers
        // A period is protected when it is in the last synced list and equals (==) an entry in the
        // new list, so it is neither deleted nor recreated. For example, synced [A, B] and new [B,
        // C] give protected [B], so A is deleted and C is created. With no cache entry, nothing is
        // protected and every new period is created.
        val currentProtectedList = lastSyncList.filter { synced -> currentList.any { it == synced } }

        // This check runs before any delete or create call, so no write starts until it passes.
        KickedOutRegistry.checkKickedOut(deviceSn)
        // Firstly, delete records that do not need to be protected
        val needDeletedList = lastSyncList.toMutableList()
        needDeletedList.removeAll(currentProtectedList)
        // Deletion uses the ids of the unprotected synced periods, passed through parseIdSet.
        for (period in needDeletedList.map { it.id }.parseIdSet()) {
            // A failure on one period is logged and the loop goes on. API errors are also handed
            // to KickedOutRegistry.handleError.
            try {
                HttpClientConfig.client.deleteDormancyTimer(sessionKey, period, deivceModel.region)
            } catch (e: A4xApiException) {
                Logger.error("$deviceSn delete timer failed. period:$period, err: ${e.stackTraceToString()}")
                KickedOutRegistry.handleError(deviceSn, e)
            } catch (e: Exception) {
                Logger.error("$deviceSn delete timer failed. period:$period, err: ${e.stackTraceToString()}")
            }
        }

        // Add the newest records to cloud
        val needCreatedList = deviceDormancy.timerList.timers.toMutableList()
        needCreatedList.removeAll(currentProtectedList)
        for (period in needCreatedList) {
            // Each new period is sent as the parts returned by splitOvernight, with one create
            // call per part. The log message names the whole period.
            for(part in period.splitOvernight()) {
                try {
                    HttpClientConfig.client.createDormancyTimer(sessionKey, part, deivceModel.region)
                } catch (e: A4xApiException) {
                    Logger.error("$deviceSn create timer failed. record:$period, err: ${e.stackTraceToString()}")
                    KickedOutRegistry.handleError(deviceSn, e)
                } catch (e: Exception) {
                    Logger.error("$deviceSn create timer failed. record:$period, err: ${e.stackTraceToString()}")
                }
            }
        }

        // The switch is written only when the new list allows enable-all, and it uses that list's
        // isAllEnabled value.
        if(deviceDormancy.timerList.supportEnableAll) {
            //同步总开关状态
            try {
                HttpClientConfig.client.modifyDeviceAttributes(
                    sessionKey,
                    listOf(
                        DeviceSwitchAttribute(
                            "timedDormancySwitch",
                            type = "SWITCH",
                            value = deviceDormancy.timerList.isAllEnabled,
                            null
                        )
                    ), deivceModel.region
                )
            } catch (e: A4xApiException) {
                Logger.error("$deviceSn set dormancy switch failed. err: ${e.stackTraceToString()}")
                KickedOutRegistry.handleError(deviceSn, e)
            } catch (e: Exception) {
                Logger.error("$deviceSn set dormancy switch failed. err: ${e.stackTraceToString()}")
            }
        }
    }


    override suspend fun fetchFromSource(deivceModel: DeviceModel2): DormancyTiming? {
        val deviceSn = deivceModel.serialNumber
        val sessionKey = KickedOutRegistry.getA4xSerialNumber(deviceSn)
        KickedOutRegistry.checkKickedOut(deviceSn)
        try {
            val attrs = HttpClientConfig.client.getDeviceAttributes(sessionKey, region = deivceModel.region)
            val timerList = HttpClientConfig.client.listDormancyTimers(sessionKey, deivceModel.region)
            var dormancyTimerAttribute =
                attrs.data?.modifiableAttributes?.find { it.name == "timedDormancySwitch" }

            // A null timer list returns an empty DeviceTimerList, whatever the switch attribute
            // holds.
            if (timerList == null) {
                Logger.debug("timedDormancySwitch is null!")
                return DormancyTiming(DeviceTimerList(listOf(), 100, true, false))
            }
            else if(dormancyTimerAttribute == null) {
                Logger.debug("timedDormancySwitch is null!")
                return DormancyTiming(timerList.groupSchedules(true, false))
            }

            // An attribute that is not a DeviceSwitchAttribute throws IllegalArgumentException,
            // which the A4xApiException catch below does not handle.
            if (dormancyTimerAttribute !is DeviceSwitchAttribute) {
                throw IllegalArgumentException("Invalid timedDormancySwitch: $dormancyTimerAttribute")
            }else{
                // A null switch value is read as off.
                val isAllEnabled = dormancyTimerAttribute.value ?: false
                Logger.debug("isAllEnabled:$isAllEnabled, supportEnableAll:${dormancyTimerAttribute.disabled}")

                // supportEnableAll is true unless disabled is exactly true, so a null disabled
                // counts as supported.
                return DormancyTiming(timerList = timerList.groupSchedules(
                    supportEnableAll = dormancyTimerAttribute.disabled != true,
                    isAllEnabled = isAllEnabled))
            }

        }  catch (err: A4xApiException) {
            // API errors from either read, the attributes or the timer list, go to handleError.
            KickedOutRegistry.handleError(deviceSn, err)
        }
    }
}
