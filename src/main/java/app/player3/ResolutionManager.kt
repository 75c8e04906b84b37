/*
 * Maps the device's supported video resolutions onto the HD, MD and SD levels, fetching them over
 * HTTP for this serial number and region. Parsed entries are put widest first and the auto entry
 * is dropped. The leading entries are then assigned to levels, and Auto always maps to the auto
 * resolution. getBitrateFor loads the map on first use and falls back to auto for any level with
 * no entry.
 */
package app.player3

import a4x.webrtc.VideoResolution
import app.player.Resolution
import client.config.HttpClientConfig
import logging.Logger
import java.util.Comparator

class ResolutionManager(
    val a4xSerialNumber: String,
    val region: String,
) {

    /**
     * Filled only by loadResolutions, which always adds Auto, so the map stays non-empty after a
     * completed load.
     */
    private val resolutions = mutableMapOf<Resolution, VideoResolution>()

    private val tag by lazy { "[A4xVideoTrans_${a4xSerialNumber}]" }

    // 初始化
    suspend fun loadResolutions() {

        val deviceNode = HttpClientConfig.client
            .selectSingleDevice(a4xSerialNumber, region)
        val supports = deviceNode
            ?.deviceSupport
            ?.deviceSupportResolution
        // sort by width, descending
        val resolutions = supports?.mapNotNull { support ->
            VideoResolution.parse(support)
        }?.sortedWith(
            BitrateComparator()
        )?.toMutableList() ?: mutableListOf()

        resolutions.remove(VideoResolution.auto)

        // E.g. widths [1920, 1280] give HD=1920 and MD=SD=1280, while an empty list leaves only
        // Auto.
        when {
            resolutions.size == 1 -> {
                this.resolutions[Resolution.HD] = resolutions[0]
                this.resolutions[Resolution.MD] = resolutions[0]
                this.resolutions[Resolution.SD] = resolutions[0]
            }
            resolutions.size == 2 -> {
                this.resolutions[Resolution.HD] = resolutions[0]
                this.resolutions[Resolution.MD] = resolutions[1]
                this.resolutions[Resolution.SD] = resolutions[1]
            }
            resolutions.size > 2 -> {
                this.resolutions[Resolution.HD] = resolutions[0]
                this.resolutions[Resolution.MD] = resolutions[1]
                this.resolutions[Resolution.SD] = resolutions[2]
            }
        }

        this.resolutions[Resolution.Auto] = VideoResolution.auto

        Logger.debug("$tag A4xVideoResolution[map]: ${this.resolutions}")

    }

    private class BitrateComparator : Comparator<VideoResolution> {
        override fun compare(o1: VideoResolution, o2: VideoResolution): Int {
            // Negating the widths puts larger widths first, e.g. 1920 before 1280.
            return compareValues(-o1.width, -o2.width)
        }
    }

    suspend fun getBitrateFor(r: Resolution): VideoResolution {
        if (resolutions.isEmpty()) {
            loadResolutions()
        }
        val v: VideoResolution = resolutions[r] ?: VideoResolution.auto
        Logger.debug("$tag resolution: ${r.name}, data: $v")
        return v
    }


}
