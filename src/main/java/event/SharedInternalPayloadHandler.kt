/*
 * Exposes the SDK's community features as suspend functions that each move to the app dispatcher
 * and build their result there. All but getEventImageInfoList make one call to the community
 * service, reached through SdkCore.instance.serviceHub each time, and turn its response into app
 * models. Service responses are cast with `as`, so a response of another type throws
 * ClassCastException inside the coroutine. FileNameParser supplies image sizes from file keys or
 * urls, and CollectionFile.fromUrl turns returned file urls into CollectionFile values. The
 * handler keeps no state of its own beyond its one shared instance.
 */
package event

import api.moments.AddMomentToCollectionsRequest
import api.moments.AddMomentToCollectionsResponse
import api.moments.GenerateShareLinkResponse
import api.moments.ListCollectionsResponse
import api.moments.ListCollectionsSummaryResponse
import api.moments.ListCommunityCollectionsResponse
import api.moments.RecapLinkResponse
import api.moments.CollectionFileInfo
import api.moments.DeleteCollectionRequest
import api.moments.GenerateShareLinkRequest
import api.moments.MomentsTagLevelInfo
import api.moments.Level
import api.moments.ListCollectionsSummaryRequest
import api.moments.PublishCollectionToCommunityRequest
import api.moments.ReportCommunityCollectionRequest
import api.moments.ShareFilesToCommunityRequest
import app.coroutines.AppDispatchers
import kotlinx.coroutines.withContext
import sdk.SdkCore

class SharedInternalPayloadHandler {
    companion object {
        /**
         * Created eagerly with the companion, so getInstance hands back this same object on every
         * call.
         */
        private val instance = SharedInternalPayloadHandler()

        @JvmStatic
        fun getInstance() = instance
    }

    suspend fun recapLink(): String? {
        // Passes null as the service argument and returns recapUrl from the cast response as it
        // is.
        return withContext(AppDispatchers.dispatcher()) {
            (SdkCore.instance.serviceHub.communityService().recapLink(null) as RecapLinkResponse).recapUrl
        }
    }

    suspend fun listUserCollectionsSummary(request: ListCollectionsSummaryRequest): UserCollectionSummaryList {
        return withContext(AppDispatchers.dispatcher()) {
            // The response fields are renamed on the way out: summaryNumber becomes
            // collectionCount, summaryTag becomes tag and summaryTagLevel becomes tagLevel.
            val response = SdkCore.instance.serviceHub.communityService().listCollectionsSummary(request) as ListCollectionsSummaryResponse
            UserCollectionSummaryList(
                total = response.total,
                moments = response.moments.map {
                    // A null fileList on a moment becomes an empty list rather than null, so
                    // callers need no null check.
                    UserCollectionSummary(
                        username = it.username,
                        createTime = it.createTime,
                        fileList = it.fileList?.map { file ->
                            CollectionFile.fromUrl(file)
                        }.orEmpty(),
                        collectionCount = it.summaryNumber,
                        tag = it.summaryTag,
                        tagLevel = it.summaryTagLevel,
                    )
                },
            )
        }
    }

    suspend fun collectEvent(request: CollectEventRequest): Long {
        return withContext(AppDispatchers.dispatcher()) {
            // The id holds the serial number and an optional story id, separated by ';'
            val parts = request.id.split(";")
            // split always returns at least one part, so first() cannot throw. For "SN1;45" this
            // gives serial "SN1" and story id 45. Both "SN1" and "SN1;x" give a null story id, the
            // second because toLongOrNull rejects "x". Any parts after the second are ignored.
            val serialNumber = parts.first()
            val storyId = parts.getOrNull(1)?.toLongOrNull()
            (SdkCore.instance.serviceHub.communityService().createCollection(
                AddMomentToCollectionsRequest(
                    serialNumber = serialNumber,
                    alertTime = request.alertTime,
                    storyId = storyId,
                    fileList = request.files.map { file ->
                        val resolution = FileNameParser.resolutionFromFileName(file.fileKey)
                        // Width and height stay null when the file key yields no resolution, and
                        // size is always sent as null. The id of the new collection is read from
                        // the cast response.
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
            ) as AddMomentToCollectionsResponse).collectionId
        }
    }

    suspend fun reportCommunityCollection(id: Long, reason: List<String>) {
        withContext(AppDispatchers.dispatcher()) {
            // The trailing null is the service's second argument, and whatever the call returns is
            // discarded.
            SdkCore.instance.serviceHub.communityService().reportCommunityCollection(
                ReportCommunityCollectionRequest(
                    id = id,
                    reason = reason,
                ),
                null,
            )
        }
    }

    suspend fun listUserCollections(
        tag: String?,
        level: Level?,
        pageSize: Int,
        startKey: Long?,
        startTime: Long?,
        endTime: Long?,
    ): UserCollectionList {
        return withContext(AppDispatchers.dispatcher()) {
            // Arguments go by position in this order: page size, start key, time range, tag, the
            // level's value (null when no level is given) and a trailing null.
            val response = SdkCore.instance.serviceHub.communityService().listCollections(
                pageSize,
                startKey,
                startTime,
                endTime,
                tag,
                level?.value,
                null,
            ) as ListCollectionsResponse
            val items = response.moments.map {
                // A missing fileList maps to an empty list here, which is what the filter below
                // then drops.
                UserCollection(
                    id = it.id,
                    published = it.published,
                    username = it.username,
                    serialNumber = it.serialNumber,
                    createTime = it.createTime,
                    fileList = it.fileList?.map { file -> CollectionFile.fromUrl(file) }.orEmpty(),
                    tags = it.tags,
                )
            }
            // The count covers every returned moment, the list only those with files
            UserCollectionList(
                respTotal = response.moments.size,
                collections = items.filter { it.fileList.isNotEmpty() },
            )
        }
    }

    suspend fun shareFilesToCommunity(serialNumber: String?, posts: List<CommunityShareFile>, tags: List<MomentsTagLevelInfo>) {
        withContext(AppDispatchers.dispatcher()) {
            // The serial number is sent as given, null included, and the service result is not
            // read.
            SdkCore.instance.serviceHub.communityService().shareFilesToCommunity(
                ShareFilesToCommunityRequest(
                    serialNumber = serialNumber,
                    fileList = posts.map { post ->
                        val resolution = FileNameParser.resolutionFromFileName(post.fileKey)
                        // This file info leaves out source, unlike the one built in collectEvent.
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

    suspend fun publishCollection(id: Long) {
        withContext(AppDispatchers.dispatcher()) {
            // Only the id goes into the request, and the call's result is ignored.
            SdkCore.instance.serviceHub.communityService().publishCollectionToCommunity(
                PublishCollectionToCommunityRequest(id = id),
                null,
            )
        }
    }

    suspend fun generateShareLink(
        source: String,
        shareApp: String,
        fileList: List<String>?,
        refId: String?,
    ): String {
        // Only shareLink is taken from the cast response; fileList and refId pass through even
        // when null.
        return withContext(AppDispatchers.dispatcher()) {
            (SdkCore.instance.serviceHub.communityService().generateShareLink(
                GenerateShareLinkRequest(
                    source = source,
                    shareApp = shareApp,
                    fileList = fileList,
                    refId = refId,
                ),
                null,
            ) as GenerateShareLinkResponse).shareLink
        }
    }

    suspend fun likeCommunityCollection(id: Long) {
        withContext(AppDispatchers.dispatcher()) {
            // Unlike the other community calls, this one takes the id directly rather than wrapped
            // in a request object.
            SdkCore.instance.serviceHub.communityService().likeCommunityCollection(id, null)
        }
    }

    suspend fun listCommunityCollections(
        tag: String?,
        level: Level?,
        pageSize: Int,
        startKey: Long?,
    ): List<CommunityCollection> {
        // Each moment's fileList is mapped without a null fallback, unlike the two user-collection
        // lists, and upvote is exposed as liked.
        return withContext(AppDispatchers.dispatcher()) {
            // pageSize and startKey go first, then the tag and the level's value; keep this order
            // if the service signature changes.
            (SdkCore.instance.serviceHub.communityService().listCommunityCollection(
                pageSize,
                startKey,
                tag,
                level?.value,
                null,
            ) as ListCommunityCollectionsResponse).moments.map { moment ->
                CommunityCollection(
                    id = moment.id,
                    favoriteNumber = moment.favoriteNumber,
                    createTime = moment.createTime,
                    fileList = moment.fileList.map { CollectionFile.fromUrl(it) },
                    tags = moment.tags,
                    liked = moment.upvote,
                )
            }
        }
    }

    suspend fun deleteCollection(id: Long) {
        withContext(AppDispatchers.dispatcher()) {
            // The request carries only the id, and nothing is returned to the caller.
            SdkCore.instance.serviceHub.communityService().deleteCollection(
                DeleteCollectionRequest(id = id),
                null,
            )
        }
    }

    suspend fun getEventImageInfoList(request: UrlToEventImageInfoRequest): UrlToEventImageInfoResponse {
        // No service call is made here; the whole result is computed from the given urls.
        return withContext(AppDispatchers.dispatcher()) {
            // First resolution found in a file name, else the one given by the last url's quality
            val thumbnailResolution = request.urls.firstNotNullOfOrNull { url ->
                FileNameParser.parseResolutionFromName(url)
            } ?: request.urls.lastOrNull()?.let(FileNameParser::resolutionFromQuality)
            // A single resolution is shared by every entry. With three urls where only the second
            // parses, that size is used for all three. If none parse, the last url's quality
            // decides. An empty url list gives a null resolution and an empty infoList. Each
            // entry's origin url comes from parseNvsKey on the same url.
            UrlToEventImageInfoResponse(
                infoList = request.urls.map { url ->
                    EventImageInfo(
                        coverImageUrl = url,
                        coverImageOriginUrl = FileNameParser.parseNvsKey(url),
                        metaData = ImageMetaData.fromUrl(
                            urlString = url,
                            resolution = thumbnailResolution,
                        ),
                    )
                },
            )
        }
    }
}
