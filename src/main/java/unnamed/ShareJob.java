package unnamed;

/**
 * A TikTok share call as the media export hands it on: the id of the pending call it answers.
 */
public final class ShareJob {
    public final long requestId;

    public ShareJob(long requestId) {
        this.requestId = requestId;
    }
}
