package event

import api.moments.AddMomentToCollectionsRequest
import api.moments.CollectionFileInfo
import api.moments.DeleteCollectionRequest
import api.moments.GenerateShareLinkRequest
import api.moments.Level
import api.moments.ListCollectionsSummaryRequest
import api.moments.PublishCollectionToCommunityRequest
import api.moments.ReportCommunityCollectionRequest
import api.moments.ShareFilesToCommunityRequest
import app.coroutines.AppDispatchers
import kotlinx.coroutines.withContext
import sdk.SdkCore

/**
 * The class holds no state, so the shared instance can be used from any coroutine.
 */
class SyncRepository {
    companion object {
        @JvmStatic
        val instance = SyncRepository()
    }

    suspend fun fetchCount(): String {
        // Every SDK call runs on the IO dispatcher, so callers may invoke these from the main
        // thread; exceptions from the service reach the caller unchanged.
        return withContext(AppDispatchers.io()) {
            SdkCore.instance.storage.communityService().recapLink().recapUrl
        }
    }

    suspend fun fetchDetails(request: ListCollectionsSummaryRequest): UserCollectionSummaryList {
        return withContext(AppDispatchers.io()) {
            val response = SdkCore.instance.storage.communityService().updateCollection(request)
            // count is the server's total across all pages, not the number of summaries in this
            // response.
            UserCollectionSummaryList(
                count = response.total,
                summaries = response.moments.map {
                    UserCollectionSummary(
                        username = it.username,
                        createTime = it.createTime,
                        fileList = it.fileList?.map { file ->
                            CloudServicesQuery.fromString(file)
                        }.orEmpty(),
                        number = it.summaryNumber,
                        tag = it.summaryTag,
                        tagLevel = it.summaryTagLevel,
                    )
                },
            )
        }
    }

    suspend fun saveSession(request: CollectEventRequest): Long {
        return withContext(AppDispatchers.io()) {
            // The id holds the serial number and an optional story id, separated by ';'
            val parts = request.id.split(";")
            // split always returns at least one element, so first() cannot throw; an empty id
            // yields an empty serial number.
            val serialNumber = parts.first()
            // Extra parts after the second are ignored. A missing or non-numeric second part gives
            // a null storyId, so "ABC;42" sends serial "ABC" with story 42, and "ABC" or "ABC;x"
            // sends serial "ABC" with no story.
            val storyId = parts.getOrNull(1)?.toLongOrNull()
            SdkCore.instance.storage.communityService().createCollection(
                AddMomentToCollectionsRequest(
                    serialNumber = serialNumber,
                    momentTime = request.alertTime,
                    storyId = storyId,
                    fileList = request.files.map { file ->
                        val resolution = FileNameParser.resolutionFromFileName(file.fileKey)
                        // width and height are null when the file name carries no resolution; size
                        // is never sent.
                        CollectionFileInfo(
                            fileKey = file.fileKey,
                            width = resolution?.width,
                            height = resolution?.height,
                            size = null,
                            streamId = file.streamId,
                            source = file.source,
                        )
                    },
                    tags = request.tags,
                )
            ).collectionId
        }
    }

    suspend fun updateMembers(id: Long, reason: List<String>) {
        withContext(AppDispatchers.io()) {
            SdkCore.instance.storage.communityService().reportCommunityCollection(
                ReportCommunityCollectionRequest(
                    collectionId = id,
                    reason = reason,
                )
            )
        }
    }

    suspend fun fetchPage(
        serialNumber: String,
        level: Level?,
        pageSize: Int,
        token: Long?,
        cursor: Long?,
        region: Long?,
    ): UserCollectionList {
        return withContext(AppDispatchers.io()) {
            // A null level is passed through as null; otherwise only its value goes to the
            // service.
            val response = SdkCore.instance.storage.communityService().listCollections(
                pageSize,
                token,
                cursor,
                region,
                serialNumber,
                level?.value,
            )
            // The map keeps the server's order, and the count below is taken before filtering, so
            // it can exceed collections.size for the same page.
            val items = response.moments.map {
                UserCollection(
                    id = it.id,
                    published = it.published,
                    username = it.username,
                    serialNumber = it.serialNumber,
                    createTime = it.createTime,
                    fileList = it.fileList?.map { file -> CloudServicesQuery.fromString(file) }.orEmpty(),
                    tags = it.tags,
                )
            }
            // The count covers every returned moment, the list only those with files
            UserCollectionList(
                count = response.moments.size,
                collections = items.filter { it.fileList.isNotEmpty() },
            )
        }
    }

    suspend fun saveEntries(serialNumber: String, posts: List<CommunityPost>, tags: List<String>) {
        withContext(AppDispatchers.io()) {
            SdkCore.instance.storage.communityService().shareFilesToCommunity(
                ShareFilesToCommunityRequest(
                    serialNumber = serialNumber,
                    fileList = posts.map { post ->
                        val resolution = FileNameParser.resolutionFromFileName(post.fileKey)
                        // This file info leaves out source, unlike the one built in saveSession.
                        CollectionFileInfo(
                            fileKey = post.fileKey,
                            width = resolution?.width,
                            height = resolution?.height,
                            size = null,
                            streamId = post.streamId,
                        )
                    },
                    tags = tags,
                )
            )
        }
    }

    suspend fun removeEntry(id: Long) {
        withContext(AppDispatchers.io()) {
            SdkCore.instance.storage.communityService().publishCollectionToCommunity(
                PublishCollectionToCommunityRequest(collectionId = id)
            )
        }
    }

    suspend fun saveEntryFile(
        source: String,
        serialNumber: String,
        images: List<String>,
        expirationTime: String,
    ): String {
        return withContext(AppDispatchers.io()) {
            SdkCore.instance.storage.communityService().generateShareLink(
                GenerateShareLinkRequest(
                    source = source,
                    serialNumber = serialNumber,
                    images = images,
                    expirationTime = expirationTime,
                )
            ).shareLink
        }
    }

    suspend fun removeById(id: Long) {
        withContext(AppDispatchers.io()) {
            SdkCore.instance.storage.communityService().unlikeCommunityCollection(id)
        }
    }

    suspend fun fetchItems(
        filter: String,
        region: Level?,
        pageSize: Int,
        cursor: Long?,
    ): List<CommunityCollection> {
        return withContext(AppDispatchers.io()) {
            // pageSize and cursor go first, then filter and the region's value; keep this order if
            // the service signature changes.
            SdkCore.instance.storage.communityService().listCommunityCollection(
                pageSize,
                cursor,
                filter,
                region?.value,
            ).moments.map { moment ->
                CommunityCollection(
                    collectionId = moment.id,
                    favoriteNumber = moment.favoriteNumber,
                    createTime = moment.createTime,
                    fileList = moment.fileList.map { CloudServicesQuery.fromString(it) },
                    tags = moment.tags,
                    downloaded = moment.upvote,
                )
            }
        }
    }

    suspend fun deleteById(id: Long) {
        withContext(AppDispatchers.io()) {
            SdkCore.instance.storage.communityService().deleteCollection(
                DeleteCollectionRequest(collectionId = id)
            )
        }
    }

    suspend fun buildItems(request: UrlToEventImageInfoRequest): UrlToEventImageInfoResponse {
        return withContext(AppDispatchers.io()) {
            // First resolution found in a file name, else the one given by the last url's quality
            val thumbnailResolution = request.urls.firstNotNullOfOrNull { url ->
                FileNameParser.parseResolutionFromName(url)
            } ?: request.urls.lastOrNull()?.let(FileNameParser::resolutionFromQuality)
            // Every image shares the one resolution picked above, so all thumbnails have the same
            // size. Empty urls give a null resolution and an empty list.
            UrlToEventImageInfoResponse(
                imageInfo = request.urls.map { url ->
                    EventImageInfo(
                        originImage = url,
                        originImageKey = FileNameParser.parseNvsKey(url),
                        thumbImageUrl = ImageMetaData.fromUrl(
                            url = url,
                            resolution = thumbnailResolution,
                        ),
                    )
                },
            )
        }
    }
}
