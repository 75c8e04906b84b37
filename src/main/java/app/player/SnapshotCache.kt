/*
 * Keeps one cached JPEG snapshot per device serial number and channel, in a snapshot folder under
 * the SDK root path. Lookups return the file path with its last-modified time, or null when no
 * file exists. Replacement moves a downloaded file over the cached one. Every path goes through
 * one naming rule and a folder that is created lazily and whose path is computed only once.
 */
package app.player

import fileio.FileTreeLister
import fileio.deleteFile
import fileio.joinPaths
import fileio.exists
import fileio.lastModified
import fileio.mkdirs
import fileio.rename
import logging.Logger
import sdk.SdkCore
import sdk.rootPath

object SnapshotCache {

    private var cachedDir: String? = null

    fun findImage(serialNumber: String, channelNumber: Int): SnapshotImageInfo? {
        val imagePath = imagePath(serialNumber, channelNumber)
        val lister = FileTreeLister
        return if (lister.exists(imagePath)) {
            SnapshotImageInfo(
                filePath = imagePath,
                lastModified = lister.lastModified(imagePath)
            )
        } else {
            null
        }
    }

    fun findImagePath(serialNumber: String, channelNumber: Int): String? {
        return findImage(serialNumber, channelNumber)?.filePath
    }

    // Moves the downloaded image over the cached snapshot of the channel.
    fun replaceImage(serialNumber: String, imageUrl: String, channelNumber: Int) {
        val imagePath = imagePath(serialNumber, channelNumber)
        val lister = FileTreeLister
        if (lister.exists(imageUrl)) {
            // A failed delete is only logged; the rename still runs.
            if (!lister.deleteFile(imagePath)) {
                Logger.error("Failed to delete ${imagePath}", tag = SnapshotCache::class.simpleName)
            }
            lister.rename(imageUrl, imagePath)
        }
    }

    private fun imagePath(serialNumber: String, channelNumber: Int): String {
        // A negative channel gives no suffix: serial ABC with channel -1 maps to ABC.jpg, and with
        // channel 2 to ABC_2.jpg.
        val channelIndex = if (channelNumber < 0) "" else "_$channelNumber"
        return FileTreeLister.joinPaths(getSnapshotDir(), "/${serialNumber}${channelIndex}.jpg")
    }

    private fun getSnapshotDir(): String {
        var path = cachedDir
        if (path == null) {
            path = FileTreeLister.joinPaths(SdkCore.configuration.rootPath(), "/player_snapshot")
            FileTreeLister.let {
                if (!it.exists(path)) {
                    it.mkdirs(path)
                }
            }

            cachedDir = path
        }
        return path
    }
}
