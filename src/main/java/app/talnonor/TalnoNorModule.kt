/*
 * Exposes four media utilities as named handlers on a method channel. Each handler casts its
 * argument to a string-keyed map, reads string parameters (some holding JSON), does its work on a
 * shared three-thread dispatcher and returns a JSON string or Unit. The listing handler checks
 * asset videos against a JSON list and can delete other files under assets. The info handler reads
 * frames until one yields an SPS. The resample handler remuxes a file, and the join handler merges
 * files to a temporary path and then renames the result.
 */
package app.talnonor

import app.bridge.MethodChannel
import app.bridge.RouteModule
import app.convert.MediaConverter
import app.convert.merge
import logging.Logger
import app.media.frame.Frame
import app.media.frame.H264Frame
import app.media.frame.H265Frame
import app.media.frame.ResamplerConfig
import app.media.io.FileSource
import app.media.io.FileWriteOptions
import app.media.sync.FrameReader
import app.network.ErrorCode
import app.util.ValueBox
import app.value.convert.JsonDefaults
import fileio.FilePath
import fileio.FileTreeLister
import fileio.deleteFile
import fileio.exists
import fileio.fileName
import fileio.joinPath
import fileio.rename
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import sdk.SdkCore
import sdk.rootPath

class TalnoNorModule : RouteModule {

    private val bridge = MethodChannel("nv_sdk_av_utils")
    /**
     * The handlers share this dispatcher, and unregisterHandlers closes it, so it lives only as
     * long as this module's registration.
     */
    private val scope = newFixedThreadPoolContext(3, "vendor.prilevex.av-utils")

    override fun registerHandlers() {
        bridge.addMethodHandler("getSandboxAssetsFileList", sandboxFileListHandler)
        bridge.addMethodHandler("getMP4VideoInfo", mp4InfoHandler)
        bridge.addMethodHandler("resampleMp4", resampleMp4Handler)
        bridge.addMethodHandler("joinMP4Files", joinMp4Handler)
    }

    override fun unregisterHandlers() {
        // These names must match those added in registerHandlers, or their handlers stay attached.
        listOf(
            "getSandboxAssetsFileList",
            "getMP4VideoInfo",
            "resampleMp4",
            "joinMP4Files",
        ).forEach(bridge::removeMethodHandler)
        // Closed after the handlers are removed, so no newly routed call is sent to a handler
        // whose pool is already gone.
        scope.close()
    }

    /**
     * 获取沙盒Assets目录下文件列表.
     */
    private val sandboxFileListHandler: suspend (Any?) -> Any? = { r ->
        withContext(scope) {
            // A null argument gives a null map, and then the missing metadata check below throws.
            val req = r as Map<String, Any?>?
            val metadata = (req?.get("metadata") as String?) ?: throw IllegalStateException("Missing metadata parameter.")
            // An absent flag means false, so files are deleted only when the caller passes true.
            val deleteExcludedFiles = (req?.get("deleteExcludedFiles") as Boolean?) ?: false
            val assetsVideoFileList = Json.decodeFromString<AssetsVideoFileList>(metadata)
            val root = SdkCore.configuration.rootPath()
            // The result is built before any deletion, so sizes reflect the sandbox before
            // cleanup. A listed file that is absent gets size -1.
            val sandboxAssetsFileList = SandboxAssetsFileList(assetsVideoFileList.videos.map { toSandboxFileInfo(it, root) })
            if (deleteExcludedFiles) {
                // Files are matched by bare file name, not by path, so a file under assets whose
                // name appears anywhere in the list is kept.
                val whiteLists = assetsVideoFileList.videos.map { it.name }
                val tree = FileTreeLister
                val paths = tree.listPaths(root.joinPath("assets"), true)
                paths.forEach { path ->
                    val name = tree.fileName(path)
                    if (!whiteLists.contains(name)) {
                        // 删除不在白名单中的文件
                        tree.deleteFile(path)
                    }
                }
            }
            Json.encodeToString(sandboxAssetsFileList)
        }
    }

    /**
     * 获取 MP4 视频文件信息.
     */
    private val mp4InfoHandler: suspend (Any?) -> Any? = { r ->
        withContext(scope) {
            // Only mp4FilePath is required. A missing serialNumber stays null.
            val req = r as Map<String, Any?>?
            val serialNumber = req?.get("serialNumber") as String?
            val path = (req?.get("mp4FilePath") as String?) ?: throw IllegalStateException("Missing mp4FilePath parameter.")
            // This is null when no frame yields a parsable SPS, and it is then encoded as JSON
            // null.
            val fileInfo = readVideoInfo(path, serialNumber)
            Json.encodeToString(fileInfo)
        }
    }

    /**
     * 转码 MP4 视频文件.
     */
    private val resampleMp4Handler: suspend (Any?) -> Any? = { r ->
        try {
            // Parameter parsing runs on the caller's context. Only the remux itself is moved onto
            // the shared dispatcher.
            val req = r as Map<String, Any?>?
            val inputPath = req?.get("inputPath") as String?
            val outputPath = req?.get("outputPath") as String?
            val config = req?.get("config") as String?
            val resamplerConfig = config?.let { JsonDefaults.lenientJson.decodeFromString<ResamplerConfig?>(it) }
            // If the input path or output path is null or empty, or the config is absent, the
            // remux is skipped and the OK result below is still returned.
            if (!inputPath.isNullOrEmpty() && !outputPath.isNullOrEmpty() && resamplerConfig != null) {
                withContext(scope) {
                    MediaConverter.remux(
                        input = FileSource(inputPath),
                        output = FileWriteOptions(outputPath),
                        config = resamplerConfig,
                    )
                }
            }
            JsonDefaults.lenientJson.encodeToString(ErrorCode.OK.toReturnResult("done"))
        } catch (ex: Exception) {
            Logger.error(ex.stackTraceToString())
            // Every exception, including a failed cast or JSON decode, is logged and rethrown as a
            // transcode error. "---" is used when there is no message.
            throw ErrorCode.ClientTranscodeError.generateException(ex.message ?: "---", ex)
        }
    }

    /**
     * 合并多个 MP4 视频文件为一个文件.
     */
    private val joinMp4Handler: suspend (Any?) -> Any? = { r ->
        withContext<Unit>(scope) {
            val req = r as Map<String, Any?>?
            val request = (req?.get("request") as String?) ?: throw IllegalStateException("Missing request parameter.")
            val joinRequest = Json.decodeFromString<MP4FileMergeRequest>(request)
            // For example, outputPath "/v/out.mp4" writes to "/v/out.mp4_joining.mp4" first.
            val joinedOutputPath = joinRequest.outputPath + "_joining.mp4"
            val fs = FileTreeLister
            // A merge failure is only logged, so the handler returns normally either way.
            try {
                merge(
                    input = joinRequest.inputPaths,
                    output = joinedOutputPath,
                    onMakeWriterOptions = { path -> FileWriteOptions(path, false, true) },
                    onMakeReaderSource = { name, clock -> FileSource(name, clock) },
                )
            } catch (e: Exception) {
                Logger.error("Join MP4 files failed: request=${request}, err:${e.stackTraceToString()}!")
            } finally {
                // This runs after both success and a caught failure. Any file at the temporary
                // path, including one left by a failed merge, replaces the requested output.
                if (fs.exists(joinedOutputPath)) {
                    Logger.debug("Rename output: ${joinedOutputPath} -> ${joinRequest.outputPath}")
                    fs.rename(joinedOutputPath, joinRequest.outputPath)
                } else {
                    Logger.warning("Join MP4 files failed: ${joinedOutputPath} not exists!")
                }
            }
        }
    }

    /**
     * 读取 MP4 视频文件信息.
     */
    private fun readVideoInfo(path: String, serialNumber: String?): AssetsVideoInfo? {
        // The boxes let the frame callback pass results back out of the lambda. completed also
        // feeds the interrupt check, so reading can stop once an SPS has been found.
        val completed = ValueBox(false)
        val info = ValueBox<AssetsVideoInfo?>(null)
        val tree = FileTreeLister
        val name = tree.fileName(path)
        FrameReader(FileSource(path)).readFrames(
            interrupt = { completed.value },
            onReceiveAVFrame = { frame, index ->
                parseNalu(info, 0, name, path, "", completed, frame, index)
            }
        )
        // This is still null if reading ends without any H264 or H265 frame yielding a parsable
        // SPS.
        return info.value
    }

    /**
     * 生成沙盒中文件的信息, 文件不存在时大小为 -1.
     */
    private fun toSandboxFileInfo(video: AssetsVideoInfo, root: String): SandboxAssetsFileInfo {
        val fullPath = root.joinPath(video.path)
        val file = FilePath(fullPath)
        // A size of -1 marks a video whose file is missing under root.
        val size = if (file.exists) file.length else -1L
        return SandboxAssetsFileInfo(fullPath, video.name, video.path, null, size)
    }

    /**
     * 解析 NAL 单元，获取视频信息.
     */
    private fun parseNalu(
        info: ValueBox<AssetsVideoInfo?>,
        format: Int,
        name: String,
        path: String,
        serialNumber: String,
        completed: ValueBox<Boolean>,
        frame: Frame,
        index: Int,
    ) {
        // Only H264 and H265 frames are inspected, and both take the same path. Other frames leave
        // info and completed untouched.
        when (frame) {
            is H264Frame -> {
                // If the frame has no SPS unit, or its first one fails to parse, nothing is set
                // and reading goes on to later frames.
                frame.nalUnits.applyFirstValid { sps ->
                    info.value = AssetsVideoInfo(
                        width = sps.width,
                        height = sps.height,
                        codec = codecTypeOf(sps.codec),
                        pixelFormat = format,
                        name = name,
                        path = path,
                        md5 = serialNumber,
                    )
                    // Setting this makes the interrupt check in readVideoInfo return true, so the
                    // info from the first parsable SPS is kept.
                    completed.value = true
                }
            }
            is H265Frame -> {
                frame.nalUnits.applyFirstValid { sps ->
                    info.value = AssetsVideoInfo(
                        width = sps.width,
                        height = sps.height,
                        codec = codecTypeOf(sps.codec),
                        pixelFormat = format,
                        name = name,
                        path = path,
                        md5 = serialNumber,
                    )
                    completed.value = true
                }
            }
            else -> {}
        }
    }

}
