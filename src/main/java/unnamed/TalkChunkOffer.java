/*
 * Handles one FrameBatch of audio frames for a talk session. It joins the frames' bytes into one
 * AudioPacket and sums their samples, then hands an encoded copy to the optional
 * TalkTapConnection. Under the queue lock it offers a copy to the TalkRuntime talk queue, provided
 * $generation still owns the queue and it is authorized. Afterwards it updates the status
 * reporter, stores a text for any rejection, and signals $finished only when the packet was
 * queued. create builds a fresh instance holding the batch, and invoke runs create and then
 * invokeSuspend.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class TalkChunkOffer extends LambdaBase implements Function2 {
    /**
     * Holds the FrameBatch that create stores here for invokeSuspend to read.
     */
    public Object L$0;
    public final EventChannel $finished;
    /**
     * This job must still own the talk queue for an offer to get past the first check.
     */
    public final SessionJob $generation;
    public final TalkTapConnection $sink;
    public final StreamConfig $streamConfig;
    public final TalkSession this$0;

    public TalkChunkOffer(TalkSession $receiver, StreamConfig $streamConfig, TalkTapConnection $sink,
            SessionJob $generation, EventChannel $finished, Continuation completion) {
        super(2, completion);
        this.this$0 = $receiver;
        this.$streamConfig = $streamConfig;
        this.$sink = $sink;
        this.$generation = $generation;
        this.$finished = $finished;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        TalkChunkOffer talkChunkOffer = new TalkChunkOffer(this.this$0, this.$streamConfig, this.$sink,
                this.$generation, this.$finished, completion);
        talkChunkOffer.L$0 = value;
        return talkChunkOffer;
    }

    @Override
    public final Object invoke(Object value, Object obj) {
        return ((TalkChunkOffer) create((FrameBatch) value, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        FrameBatch batch = (FrameBatch) this.L$0;
        CoroutineIntrinsics.getCOROUTINE_SUSPENDED();
        // Rethrows if the resumption result is a failure; otherwise the result is not used
        // further.
        ResultKt.throwOnFailure(result);

        // Concatenate the payload of every frame into one packet.
        Iterable iterable = batch.frames;
        ArrayList destination = new ArrayList();
        for (Object next : iterable) {
            AdtsFrame frame = (AdtsFrame) next;
            // Takes the header's bytes from frame.offset onward. An empty copy adds nothing to the
            // packet.
            byte[] dataCopy = ArrayUtils.copyFromOffset(frame.header.data(), frame.offset);
            CollectionUtils.addAll(dataCopy.length == 0 ? EmptyList.INSTANCE : new ByteArrayIterable(dataCopy, 0), destination);
        }
        byte[] audioFrameData = ListUtils.toByteArray(destination);

        // Each frame carries (blocks + 1) * 1024 samples.
        int sampleCount = 0;
        Iterator it = batch.frames.iterator();
        while (it.hasNext()) {
            // Two frames whose variable length is 0 and 1 give 1024 + 2048 = 3072 samples.
            sampleCount += (((AdtsVariableHeader) ((AdtsFrame) it.next()).header.variable).length + 1) * 1024;
        }

        AudioPacket audioPacket = new AudioPacket(audioFrameData, this.$streamConfig.streamType,
                this.$streamConfig.channels, this.$streamConfig.sampleRate, sampleCount);

        // Best-effort local tap.
        TalkTapConnection sink = this.$sink;
        if (sink != null) {
            try {
                // The lock is held while closed, sequence and channel are read or changed here.
                ReentrantLock lock = sink.lock;
                lock.lock();
                try {
                    if (!sink.closed) {
                        // sequence is incremented before encoding, so each encoded frame gets the
                        // next number.
                        byte[] frameBytes = TalkTapFrames.encode(sink.sequence += 1L, this.$streamConfig, audioPacket);
                        EventChannel channel = sink.channel;
                        if (channel == null) {
                            // The channel is created on first use and drops its oldest entry when
                            // full. A consumer is then launched in sink.scope, and later chunks
                            // reuse the same channel.
                            channel = ChannelFactory.create(sink.capacity, BufferOverflow.DROP_OLDEST, null, 4);
                            sink.channel = channel;
                            CoroutineLauncher.launch(sink.scope, null, null, new SharedSuspendLambda(sink, channel, null, 17), 3);
                        }
                        // trySend does not suspend, so a full or closed channel does not stall
                        // this coroutine.
                        channel.trySend(frameBytes);
                    }
                } finally {
                    lock.unlock();
                }
            } catch (Throwable error) {
                LogHelper.log("[TalkTap] drop chunk: " + error.getMessage(), 2, "TalkTap", null);
            }
        }

        TalkRuntime talkRuntime = this.this$0.talkRuntime;
        SessionJob generation = this.$generation;
        LockedState talkQueue = talkRuntime.talkQueue;
        ArrayList queue = (ArrayList) talkQueue.items;
        ReentrantLock queueLock = (ReentrantLock) talkQueue.lock;
        queueLock.lock();
        OfferResult offerResult;
        try {
            // Checks run in a fixed order, and the first failure decides the result: owner
            // generation, authorization, empty, over 65536 bytes, stream type, channels, sample
            // rate, samples. For example, a 70000-byte packet from the authorized owner gives
            // TooLarge.
            if ((SessionJob) talkQueue.owner != generation) {
                offerResult = OfferResult.GenerationMismatch;
            } else if ((AuthState) talkQueue.state != AuthState.Authorized) {
                offerResult = OfferResult.NotAuthorized;
            } else {
                byte[] data = audioPacket.data;
                if (data.length == 0) {
                    offerResult = OfferResult.Empty;
                } else if (data.length > 65536) {
                    offerResult = OfferResult.TooLarge;
                } else {
                    int streamType = audioPacket.streamType;
                    if (streamType < 0) {
                        offerResult = OfferResult.RejectedStreamType;
                    } else {
                        int channels = audioPacket.channels;
                        // channels must lie between 0 and 255; a value of 256 gives
                        // RejectedChannels.
                        if (channels >= 0 && channels < 256) {
                            int sampleRate = audioPacket.sampleRate;
                            if (sampleRate < 0) {
                                offerResult = OfferResult.RejectedSampleRate;
                            } else {
                                int samples = audioPacket.samples;
                                if (samples < 0) {
                                    offerResult = OfferResult.RejectedSamples;
                                } else {
                                    // The queued packet gets its own copy of the bytes, separate
                                    // from audioPacket.data.
                                    QueuedTalkPacket queued = new QueuedTalkPacket(Arrays.copyOf(data, data.length),
                                            streamType, channels, sampleRate, samples);
                                    // The queue holds at most 8 packets; the oldest one makes room.
                                    if (queue.size() == 8) {
                                        queue.remove(0);
                                        queue.add(queued);
                                        offerResult = OfferResult.DroppedOldest;
                                    } else {
                                        queue.add(queued);
                                        offerResult = OfferResult.Accepted;
                                    }
                                }
                            }
                        } else {
                            offerResult = OfferResult.RejectedChannels;
                        }
                    }
                }
            }
        } finally {
            queueLock.unlock();
        }

        // Status numbers are updated for accepted and rejected offers alike. The queue size is
        // reread under the lock after the offer.
        RelayV2Session reporterOffer = talkRuntime.getStatusReporter();
        if (reporterOffer != null) {
            queueLock.lock();
            int queueSize;
            try {
                queueSize = ((ArrayList) talkQueue.items).size();
            } finally {
                queueLock.unlock();
            }
            boolean droppedOldest = offerResult == OfferResult.DroppedOldest;
            LongCell firstChunkAt = reporterOffer.firstChunkAt;
            reporterOffer.queueSizeGauge.set(queueSize);
            if (droppedOldest) {
                reporterOffer.droppedCounter.increment();
            }
            // firstChunkAt is set from the reporter's clock only while it still reads 0.
            if (firstChunkAt.get() == 0L) {
                firstChunkAt.set(((Number) reporterOffer.clock.invoke()).longValue());
            }
        }

        // Record why a chunk was refused; only the rejection path reports.
        if (offerResult != OfferResult.Accepted && offerResult != OfferResult.DroppedOldest) {
            // The reporter is fetched again here instead of reusing the earlier value.
            RelayV2Session reporterReject = talkRuntime.getStatusReporter();
            if (reporterReject != null) {
                String message = "offer talk rejected: " + offerResult;
                reporterReject.lastRejection.set(message);
            }
        }

        // Only an enqueued packet wakes the paced pump.
        switch (offerResult) {
            case Accepted:
            case DroppedOldest:
                this.$finished.trySend(Unit.INSTANCE);
                break;
            default:
                break;
        }
        return Unit.INSTANCE;
    }
}
