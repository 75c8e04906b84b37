/*
 * Maps one raw list-event record into a DeviceEvent. loadEvent decodes the record's JSON
 * description, parses the video parameters using the device's supported-mode check, and picks an
 * extra payload by event type. It then derives a resolution and a cover image and builds the
 * per-image list through resolveItems. toSummary and toMediaInfo map the decoded description for
 * doorbell and motion types, and combineTagBits fills the label mask when the record carries none.
 * The object keeps only a read-only tag table, so calls share no mutable state.
 */
package event

import app.device2.DeviceManager
import app.device7.DeviceVideoParams
import events.AbsListEventByDateResponseEvent
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import app.device7.DeviceVideoSupportedModes
import kotlinx.coroutines.Deferred
import storage.StorageApi

/**
 * 将原始的事件 JSON 映射到事件数据模型。
 */
object EventMapper {

    /**
     * Each label maps to its own power of two, so OR-ing them builds a bitmask; a name not in the
     * table adds nothing.
     */
    private val tagBits = mapOf(
        "person" to 1,
        "pet" to 2,
        "vehicle" to 4,
        "package" to 8,
        "animal" to 16,
        "bird" to 32,
        "bird_squirrel" to 64
    )

    private fun configureJson(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
    }

    /**
     * ORs the bits of every label name across all lists, so duplicates change nothing: "person",
     * "vehicle", "person" gives 1 or 4 = 5, and an empty map gives 0.
     */
    private fun combineTagBits(detections: Map<String, List<AiDetectedLabel>>): Int =
        detections.values.flatten().map { it.name }
            .fold(0) { acc, name -> acc or (tagBits[name] ?: 0) }

    /**
     * 将原始事件映射为 [Event]。
     * @param item 原始事件。
     * @param serial 所属的设备序列号。
     */
    suspend fun loadEvent(storageTask: () -> Deferred<StorageApi>, serial: String, item: AbsListEventByDateResponseEvent, preSign: Boolean): DeviceEvent {
        // Unknown keys in the description are skipped instead of failing the decode.
        val json = Json { configureJson(this) }
        // A null description decodes as an empty JSON object; a malformed string makes
        // decodeFromString throw out of loadEvent.
        val descriptionObj = json.decodeFromString(RawEventDescription.serializer(), item.description ?: "{}")
        val videoModeParamString = item.videoMode

        // 解析参数：清晰度需要从设备能力获取。
        val deviceModes = DeviceManager.findDevice(serial, false)?.videoSupportedModes?.value as? DeviceVideoSupportedModes
        // High-quality parsing is used only when the device is found, its modes value is a
        // DeviceVideoSupportedModes and that value supports the mode string; otherwise isHq is
        // false.
        val isHq = deviceModes?.isSupported(videoModeParamString) == true
        // params stays null when the record has no videoMode.
        val params = videoModeParamString?.let { DeviceVideoParams.parseList(it, isHq) }
        val eventType = DeviceEventType.fromValue(item.type)

        // Event types not listed here get an empty extra.
        val extra = when (eventType) {
            DeviceEventType.MOTION, DeviceEventType.VIDEO_MOTION, DeviceEventType.VIDEO_MOTION_TS -> DeviceEventExtra(motion = descriptionObj.toMediaInfo(item))
            DeviceEventType.DOOR_BELL_V2, DeviceEventType.DOOR_BELL_V4, DeviceEventType.SMART_GUARD_CALL, DeviceEventType.SMART_GUARD_CALL_V4,
            DeviceEventType.SMART_GUARD_DELIVER, DeviceEventType.SMART_GUARD_DELIVER_V4,
            DeviceEventType.SMART_GUARD_LEAVE_MESSAGE, DeviceEventType.SMART_GUARD_LEAVE_MESSAGE_V4,
            DeviceEventType.SMART_GUARD_OPEN_DOOR, DeviceEventType.SMART_GUARD_OPEN_DOOR_V4 -> DeviceEventExtra(doorbell = descriptionObj.toSummary())
            DeviceEventType.SOUND_DETECT -> DeviceEventExtra(sound = DeviceEventExtraSound(
                DeviceEventExtraVideoStorageInfo(recordUrl = descriptionObj.recordUrl, expireDays = descriptionObj.expireDays))
            )
            else -> DeviceEventExtra()
        }

        // 从图片列表和 pic 字段中解析分辨率
        val paths = item.pictureList?.split(",")
        // 优先从 pictureList 解析，失败则尝试从 pic 字段解析，最后回退到设备默认值。
        val resolution =
            paths?.firstNotNullOfOrNull { FileNameParser.parseResolutionFromName(it) }
                ?: item.pic?.let { FileNameParser.parseResolutionFromName(it) }
                ?: FileNameParser.resolutionFromQuality(serial)

        // 选出封面
        val activePaths = paths
        // The cover comes from the list only when it has exactly two entries: the one containing
        // "_0." wins, else the first, so ["a_1.jpg","a_0.jpg"] gives "a_0.jpg". With any other
        // count the pic field is used.
        val coverPath: String? = if (activePaths != null && activePaths.size == 2)
            activePaths.firstOrNull { it.contains("_0.") } ?: activePaths.firstOrNull() ?: item.pic
        else item.pic
        // 构建结果
        return DeviceEvent(
            serialNumber = serial,
            alertTimeTs = item.alertTime,
            alarmId = item.alarmId ?: descriptionObj.alarmID ?: descriptionObj.alarmId ?: "",
            status = item.status ?: if (item.isReady) EventStatus.NORMAL.value else EventStatus.WAIT_UPLOAD.value,
            type = item.type,
            coverImageOriginUrl = FileNameParser.normalizeKey(coverPath),
            coverImageUrl = coverPath,
            coverImageMetaData = coverPath?.let { ImageMetaData.fromUrl(it, params?.firstOrNull(), resolution) },
            coverImageList = resolveItems(paths, params, resolution) { it },
            collected = item.collected,
            collectList = item.collectList?.map { it as String },
            extra = extra,
            videoParamsList = params
        )
    }

    private fun RawEventDescription.toSummary(): DeviceEventExtraDoorbell =
        DeviceEventExtraDoorbell(
            periodInS = period ?: 0,
            answered = answered ?: false,
            videoStorageInfo = DeviceEventExtraVideoStorageInfo(
                bucket = bucket,
                videoFileKey = videoFileKey,
                audioFileKey = audioFileKey,
                recordDir = recordDir
            ),
            msgStartTimeTs = msgStartTime,
            msgEndTimeTs = msgEndTime,
            visitorName = visitorName,
            callTargetName = callTargetName,
        )

    private fun RawEventDescription.toMediaInfo(item: AbsListEventByDateResponseEvent): DeviceEventExtraMotion {
        // TS motion events store recordDir as tsRecordDir; all other motion types store it as
        // nvt4sRecordDir together with recordUrl.
        val storageInfo = if (item.type == DeviceEventType.VIDEO_MOTION_TS.value) DeviceEventExtraVideoStorageInfo(tsRecordDir = recordDir, expireDays = expireDays)
        else DeviceEventExtraVideoStorageInfo(recordUrl = recordUrl, nvt4sRecordDir = recordDir, expireDays = expireDays)

        // 提取文件名作为图片标识符 (PID)
        val pid = this.imageDir ?: item.pic?.substringAfterLast('/')
        // A non-zero labelMask from the record is kept; a zero mask is rebuilt from aiLabels, so
        // labels person and pet give 3, and no labels give 0.
        return DeviceEventExtraMotion(
            aiLabels = aiLabels, videoStorageInfo = storageInfo, labelMask = item.labelMask.takeIf { it != 0 } ?: if (!aiLabels.isNullOrEmpty()) combineTagBits(aiLabels) else 0, imageDir = pid
        )
    }

    /**
     * 将图片路径与 [DeviceVideoParams] 列表转换为 [EventImageInfo] 列表。
     */
    private suspend fun resolveItems(paths: List<String>?, params: List<DeviceVideoParams>?, resolution: MediaResolution?, ossKey: suspend (String) -> String): List<EventImageInfo>? {
        // A null list stays null and an empty list stays empty, so callers can tell missing images
        // from none.
        if (paths == null) return null
        if (paths.isEmpty()) return emptyList()
        // With no params, or a count that differs from the paths, each image's metadata is built
        // without parameters instead of being misaligned.
        if (params == null || paths.size != params.size) return paths.map { path->
            val data = ImageMetaData.fromUrl(path, null, resolution)
            EventImageInfo(ossKey(path), FileNameParser.normalizeKey(path), data)
        }
        // Paths and params pair up by index, so the i-th parameter describes the i-th image.
        return buildList(paths.size) {
            for (i in paths.indices) {
                val param = params[i]
                val data = ImageMetaData.fromUrl(paths[i], param, resolution)
                add(EventImageInfo(ossKey(paths[i]), FileNameParser.normalizeKey(paths[i]), data))
            }
        }
    }
}
