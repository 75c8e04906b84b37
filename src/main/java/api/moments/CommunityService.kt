package api.moments

/**
 * The moments and community collection calls; [MomentsApiClient] makes them over HTTP. A null
 * regionName targets the configured region.
 */
interface CommunityService {
    suspend fun listCommunityCollection(
        pageSize: Int, startKey: Long?, tagKey: String?, tagLevel: Int?, regionName: String?,
    ): ListCommunityCollectionsResponse

    suspend fun listCollections(
        pageSize: Int,
        startKey: Long?,
        startTime: Long?,
        endTime: Long?,
        tagKey: String?,
        tagLevel: Int?,
        regionName: String?,
    ): ListCollectionsResponse

    suspend fun updateCollection(request: ListCollectionsSummaryRequest): ListCollectionsSummaryResponse

    suspend fun getMomentsTagList(parentId: Int, regionName: String?): List<MomentsTag>

    suspend fun createCollection(body: AddMomentToCollectionsRequest): AddMomentToCollectionsResponse

    suspend fun generateShareLink(body: GenerateShareLinkRequest?, regionName: String?): GenerateShareLinkResponse

    suspend fun publishCollectionToCommunity(body: PublishCollectionToCommunityRequest?, regionName: String?)

    suspend fun deleteCollection(body: DeleteCollectionRequest?, regionName: String?)

    suspend fun shareFilesToCommunity(body: ShareFilesToCommunityRequest?)

    suspend fun likeCommunityCollection(id: Long, regionName: String?)

    suspend fun reportCommunityCollection(body: ReportCommunityCollectionRequest?, regionName: String?)

    suspend fun recapLink(regionName: String?): RecapLinkResponse
}
