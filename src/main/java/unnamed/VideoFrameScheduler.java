/*
 * Paces queued video frames to a renderer. renderFrames looks at the oldest queued presentation
 * time, asks the VideoRenderer what to do with it, and then releases the frame, drops it or leaves
 * it queued. Each frame taken off frameQueue is matched by one buffer taken from the pipeline's
 * outputQueue, so both must be filled in the same order. Format changes and the first rendered
 * frame are announced through tasks on the pipeline executor.
 */
package unnamed;

import android.os.SystemClock;
import android.os.Trace;

public final class VideoFrameScheduler {
	public final VideoRenderer videoRenderer;
	public final AudioCodec renderContext;
	public final FrameSink2 frameListener;
	public final ConnectParams timestampsByFrame;
	public final ConnectParams formatsByTime;
	public final FrameQueue2 frameQueue;
	public long lastFrameTimestamp;
	public long lastRenderTime;
	public long lastDropTime;
	public long lastSyncTime;
	public final FrameBuffer buffer;
	public VideoFormat currentFormat;

	public VideoFrameScheduler(AudioCodec renderContext, VideoRenderer videoRenderer, FrameSink2 frameListener) {
		this.renderContext = renderContext;
		this.videoRenderer = videoRenderer;
		this.frameListener = frameListener;
		this.buffer = new FrameBuffer(9);
		this.formatsByTime = new ConnectParams();
		this.timestampsByFrame = new ConnectParams();
		FrameQueue2 queue = new FrameQueue2();
		// Capacity is rounded up to a power of two
		int capacity = 16;
		// 16 has a single set bit, so this branch is skipped and capacity stays 16 with
		// capacityMask 15.
		if (Integer.bitCount(16) != 1) {
			capacity = Integer.highestOneBit(15) << 1;
		}
		// A tail of -1 and a size of 0 start the queue empty.
		queue.head = 0;
		queue.tail = -1;
		queue.size = 0;
		queue.elements = new long[capacity];
		queue.capacityMask = capacity - 1;
		this.frameQueue = queue;
		// The time fields start at -9223372036854775807, one above Long.MIN_VALUE, until a frame
		// sets them.
		this.lastRenderTime = -9223372036854775807L;
		this.currentFormat = VideoFormat.UNKNOWN;
		this.lastSyncTime = -9223372036854775807L;
		this.lastDropTime = -9223372036854775807L;
	}

	public final void renderFrames(long timeUs, long frameDurationUs) {
		AudioCodec renderContext = this.renderContext;
		RenderPipeline pipeline = (RenderPipeline) renderContext.pipeline;

		for (;;) {
			FrameQueue2 queue = this.frameQueue;
			int size = queue.size;
			if (size == 0) {
				return;
			}
			if (size == 0) {
				QueueErrors.throwEmpty();
				return;
			}

			// Peeks at the head without removing it, so actions 4 and 5 leave the frame queued for
			// the next call.
			long presentationTimeUs = ((long[]) queue.elements)[queue.head];
			Long frameTimestamp = (Long) this.timestampsByFrame.get(presentationTimeUs);
			VideoRenderer renderer = this.videoRenderer;
			// setState(2) runs only when a frame brings a timestamp different from the last one
			// seen.
			if (frameTimestamp != null && frameTimestamp.longValue() != this.lastFrameTimestamp) {
				this.lastFrameTimestamp = frameTimestamp;
				renderer.setState(2);
			}

			long currentTimestamp = this.lastFrameTimestamp;
			FrameBuffer buffer = this.buffer;
			int action = renderer.renderFrame(presentationTimeUs, timeUs, frameDurationUs, currentTimestamp, false, false, buffer);
			// onFrameRendered fires for every action except 4 and 5, dropped frames included.
			if (action != 5 && action != 4) {
				this.frameListener.onFrameRendered(presentationTimeUs, buffer.releaseTimeNs);
			}

			boolean notifyFirstFrame = true;
			// Actions 0 and 1 render the frame, 2 and 3 drop it, 4 records the sync time and
			// stops, and 5 stops. Any other value is reported and also stops.
			if (action != 0 && action != 1) {
				if (action != 2 && action != 3) {
					if (action != 4) {
						if (action == 5) {
							return;
						}

						ErrorReporter.report(String.valueOf(action));
						return;
					}

					this.lastSyncTime = presentationTimeUs;
					return;
				}

				// Drop the frame
				this.lastSyncTime = presentationTimeUs;
				// Removing the head is paired with taking one pending buffer below and releasing
				// its codec index, which keeps both queues in step.
				queue.removeHead();
				pipeline.executor.execute(new RenderTask(renderContext, 1));
				PendingBuffer dropped = (PendingBuffer) pipeline.outputQueue.remove();
				FrameOutput output = dropped.output;
				BufferRenderer codec = dropped.buffer;
				int index = dropped.index;
				Trace.beginSection("dropVideoBuffer");
				codec.release(index);
				Trace.endSection();
				output.notifyDropped(0, 1);
				continue;
			}

			this.lastSyncTime = presentationTimeUs;
			boolean releaseImmediately = action == 0;
			long frameTime = queue.removeHead();
			// A format found for this frame is applied only when it is known and differs from
			// currentFormat. It is turned into a raw video Format of the same size before the
			// executor task is posted.
			VideoFormat format = (VideoFormat) this.formatsByTime.get(frameTime);
			if (format != null && !format.equals(VideoFormat.UNKNOWN)
					&& !format.equals(this.currentFormat)) {
				this.currentFormat = format;
				FormatBuilder builder = new FormatBuilder();
				builder.width = format.width;
				builder.height = format.height;
				builder.sampleMimeType = MimeTypeHelper.normalize("video/raw");
				renderContext.format = new Format(builder);
				pipeline.executor.execute(new ConnectivityRunnable(renderContext, format, 22));
			}

			// Action 0 releases at the current nanoTime, while action 1 uses the time renderFrame
			// wrote into buffer.
			long releaseTimeNs = releaseImmediately ? System.nanoTime() : buffer.releaseTimeNs;
			// The first-frame task is posted only when the renderer enters state 3 from another
			// state and an output surface exists.
			if (renderer.state == 3) {
				notifyFirstFrame = false;
			}

			renderer.state = 3;
			renderer.clock.getClass();
			renderer.lastUpdateTimeUs = TimeUtils.toUs(SystemClock.elapsedRealtime());
			if (notifyFirstFrame && pipeline.outputSurface != null) {
				pipeline.executor.execute(new RenderTask(renderContext, 0));
			}

			Format outputFormat = (Format) renderContext.format;
			// Without a stored format, an empty Format is submitted.
			if (outputFormat == null) {
				FormatBuilder builder = new FormatBuilder();
				outputFormat = new Format(builder);
			}

			pipeline.frameSink.submit(frameTime, releaseTimeNs, outputFormat, null);
			PendingBuffer pending = (PendingBuffer) pipeline.outputQueue.remove();
			pending.output.renderBuffer(pending.buffer, pending.index, releaseTimeNs);
		}
	}
}
