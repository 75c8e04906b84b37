/*
 * Visitor with one method for each of six data types. Every method takes the item and a
 * coroutines.Continuation and returns an untyped Object, which leaves the result type to the
 * implementation.
 */
package bird;

public interface Visitor {
    Object visitRecapLinkRequest(BirdDataRecapLinkRequest birdDataRecapLinkRequest, coroutines.Continuation continuation);

    Object visitDownlinkNetworkInfo(DownlinkNetworkInfoData downlinkNetworkInfoData, coroutines.Continuation continuation);

    Object visitMessageChannel(MessageChannel messageChannel, coroutines.Continuation continuation);

    Object visitDetailRequest(BirdDataDetailRequest birdDataDetailRequest, coroutines.Continuation continuation);

    Object visitSummaryRequest(BirdDataSummaryRequest birdDataSummaryRequest, coroutines.Continuation continuation);

    Object visitBucketKey(BucketKey bucketKey, coroutines.Continuation continuation);
}
