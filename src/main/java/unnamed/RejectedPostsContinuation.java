/*
 * Holds resumption state for fetchRejectedPosts. invokeSuspend stores the delivered result, sets
 * the top bit of label and calls fetchRejectedPosts again with this object as its continuation.
 */
package unnamed;

public final class RejectedPostsContinuation extends ContinuationImpl {

    public int spilledInt;
    public Object result;
    public int label;
    public final CommunityClient client;

    @Override
    public Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.client.fetchRejectedPosts(0, this, null, null);
    }

    public RejectedPostsContinuation(CommunityClient x, ContinuationImpl owner) {
        super(owner);
        this.client = x;
    }
}
