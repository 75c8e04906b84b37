/*
 * Declares the remote calls for moment collections, community posts, tags, share links and recap
 * links. Each call takes a Kotlin Continuation last and returns an Object, following the coroutine
 * convention: that Object is either the result or a suspension signal. For most of the methods,
 * the nested CommunityServiceDefaults class supplies a static wrapper. The caller passes every
 * argument plus an int mask, and each set bit swaps the matching argument for its default before
 * the service is called. The default is null, or 0 for parentId. The wrappers keep no state and
 * accept only a null final marker.
 */
package api.moments;

import kotlin.coroutines.Continuation;

public interface CommunityService {
    /**
     * createCollection, listCollectionsSummary and shareFilesToCommunity have no wrapper in
     * CommunityServiceDefaults, so every caller supplies their arguments directly.
     */
    Object createCollection(AddMomentToCollectionsRequest request, Continuation continuation);

    /**
     * pageSize is a primitive int, while startKey and the trailing filters are boxed or String, so
     * the default wrapper can pass null for the filters.
     */
    Object listCommunityCollection(
        int pageSize,
        Long startKey,
        String tagKey,
        Integer tagLevel,
        String regionName,
        Continuation continuation);

    Object listCollectionsSummary(ListCollectionsSummaryRequest request, Continuation continuation);

    /**
     * parentId is the only primitive that any wrapper defaults, and its default is 0.
     */
    Object getMomentsTagList(
        int parentId,
        String regionName,
        Continuation continuation);

    /**
     * startTime and endTime are boxed like the other filters after startKey, so
     * listCollections$default can replace them with null.
     */
    Object listCollections(
        int pageSize,
        Long startKey,
        Long startTime,
        Long endTime,
        String tagKey,
        Integer tagLevel,
        String regionName,
        Continuation continuation);

    Object generateShareLink(GenerateShareLinkRequest request, String regionName, Continuation continuation);

    Object publishCollectionToCommunity(PublishCollectionToCommunityRequest request, String regionName, Continuation continuation);

    Object deleteCollection(DeleteCollectionRequest request, String regionName, Continuation continuation);

    Object shareFilesToCommunity(ShareFilesToCommunityRequest request, Continuation continuation);

    Object likeCommunityCollection(long id, String regionName, Continuation continuation);

    Object reportCommunityCollection(ReportCommunityCollectionRequest request, String regionName, Continuation continuation);

    Object recapLink(String regionName, Continuation continuation);

    // Fills in the default arguments selected by the bit mask before delegating.
    abstract class CommunityServiceDefaults {
        /**
         * Mask bits follow parameter order after service: the first parameter is 0x1, the second
         * 0x2, and so on. Here request is bit 0x1 and regionName is bit 0x2.
         */
        public static Object deleteCollection$default(CommunityService service, DeleteCollectionRequest request,
                String regionName, Continuation continuation, int mask, Object marker) {
            // A marker other than null throws before the service is touched, and every wrapper
            // below opens with the same check.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: deleteCollection");
            }
            // Bit 0x2 is regionName. The request has no default and is always passed as given.
            return service.deleteCollection(request, (mask & 2) != 0 ? null : regionName, continuation);
        }

        public static Object generateShareLink$default(CommunityService service, GenerateShareLinkRequest request,
                String regionName, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: generateShareLink");
            }
            // Same shape as deleteCollection$default: mask 2 yields generateShareLink(request,
            // null, continuation), and mask 0 passes regionName as given.
            return service.generateShareLink(request, (mask & 2) != 0 ? null : regionName, continuation);
        }

        public static Object getMomentsTagList$default(CommunityService service, int parentId, String regionName,
                Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getMomentsTagList");
            }
            // parentId defaults to 0 (bit 0x1) and regionName to null (bit 0x2). With mask 3 this
            // calls getMomentsTagList(0, null, continuation).
            return service.getMomentsTagList((mask & 1) != 0 ? 0 : parentId, (mask & 2) != 0 ? null : regionName,
                    continuation);
        }

        public static Object likeCommunityCollection$default(CommunityService service, long id,
                String regionName, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: likeCommunityCollection");
            }
            // id is a primitive long and is always forwarded, and only bit 0x2 is read.
            return service.likeCommunityCollection(id, (mask & 2) != 0 ? null : regionName, continuation);
        }

        /**
         * With seven parameters before the continuation, the highest bit read is 0x40 for
         * regionName, so a mask of 0x7C nulls all five optional arguments at once.
         */
        public static Object listCollections$default(CommunityService service, int pageSize, Long startKey,
                Long startTime, Long endTime, String tagKey, Integer tagLevel, String regionName,
                Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: listCollections");
            }
            // pageSize and startKey are always passed through, and bits 0x4 through 0x40 null out the five
            // trailing arguments in order. For example, mask 0x14 nulls startTime and
            // tagKey and keeps the rest.
            return service.listCollections(pageSize, startKey, (mask & 4) != 0 ? null : startTime,
                    (mask & 8) != 0 ? null : endTime, (mask & 0x10) != 0 ? null : tagKey,
                    (mask & 0x20) != 0 ? null : tagLevel, (mask & 0x40) != 0 ? null : regionName, continuation);
        }

        /**
         * Mask 0x1C nulls all three filters, giving listCommunityCollection(pageSize, startKey,
         * null, null, null, continuation).
         */
        public static Object listCommunityCollection$default(CommunityService service, int pageSize, Long startKey,
                String tagKey, Integer tagLevel, String regionName, Continuation continuation, int mask,
                Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: listCommunityCollection");
            }
            // Bits 0x1 and 0x2 are never read, so pageSize and startKey are always forwarded. Bits
            // 0x4, 0x8 and 0x10 null tagKey, tagLevel and regionName.
            return service.listCommunityCollection(pageSize, startKey, (mask & 4) != 0 ? null : tagKey,
                    (mask & 8) != 0 ? null : tagLevel, (mask & 0x10) != 0 ? null : regionName, continuation);
        }

        public static Object publishCollectionToCommunity$default(CommunityService service, PublishCollectionToCommunityRequest request,
                String regionName, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: publishCollectionToCommunity");
            }
            // Only bit 0x2 is read, so mask 3 behaves like mask 2: request is kept and regionName
            // becomes null.
            return service.publishCollectionToCommunity(request, (mask & 2) != 0 ? null : regionName, continuation);
        }

        public static Object recapLink$default(CommunityService service, String regionName,
                Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: recapLink");
            }
            // regionName is the first parameter here, so its bit is 0x1 rather than 0x2 as in the
            // other wrappers.
            return service.recapLink((mask & 1) != 0 ? null : regionName, continuation);
        }

        public static Object reportCommunityCollection$default(CommunityService service, ReportCommunityCollectionRequest request,
                String regionName, Continuation continuation, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: reportCommunityCollection");
            }
            // Bits other than 0x2 have no effect, so mask 0 forwards both request and regionName
            // unchanged.
            return service.reportCommunityCollection(request, (mask & 2) != 0 ? null : regionName, continuation);
        }
    }
}
