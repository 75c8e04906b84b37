/*
 * Size events are forwarded to the renderer. When the sink is enabled and a frame callback is set,
 * a size event also launches a task on the main immediate dispatcher. flushListeners launches one
 * MediaSourceTask for each registered WebRtcMediaPlayerSource, each on that source's own scope.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Forwards frames to a {@link VideoRenderer2}, rebasing their timestamps on the first
 * frame seen, and keeps the registered media sources.
 */
public final class TimestampedSink implements VideoSinkCallback
{
    public final LinkedHashSet listeners;
    public boolean enabled;

    public final VideoRenderer2 delegate;
    public FrameCallback callbackTarget;

    public long baseTime;
    public long firstTimestamp;

    public TimestampedSink(VideoRenderer2 delegate)
    {
        delegate.getClass();
        this.delegate = delegate;
        listeners = new LinkedHashSet();
    }

    @Override
    public final void onFrameEvent(final int width, final int height)
    {
        VideoRenderer2 renderer = delegate;
        // delegate is final and checked non-null in the constructor, so isRenderer is always true
        // and the size update below always runs.
        boolean isRenderer = renderer instanceof VideoRenderer2;
        VideoRenderer2 sizeTarget;
        if (isRenderer)
        {
            sizeTarget = renderer;
        }
        else
        {
            sizeTarget = null;
        }

        if (sizeTarget != null)
        {
            sizeTarget.updateSurfaceSize(width, height);
        }

        if (enabled)
        {
            FrameCallback target = callbackTarget;
            if (!isRenderer)
            {
                renderer = null;
            }

            // The task launches only when enabled is true and a callbackTarget has been assigned;
            // callbackTarget starts as null.
            if (target != null && renderer != null)
            {
                BackgroundDispatcher dispatcher = AppDispatchers.defaultDispatcher;
                UiDispatcher ctx = MainDispatcherHolder.instance.immediate;
                CoroutineTaskLambda task = new CoroutineTaskLambda(renderer, target, null, 3);
                CoroutineLauncher.launch(EmptyCoroutineScope.INSTANCE, ctx, null, task, 2);
            }
        }

        List targetList = CollectionHelpers.toList(listeners);

        Iterator listenerIter = targetList.iterator();

        // Each listener is cast to WebRtcMediaPlayerSource, so an element of any other type throws
        // ClassCastException.
        while (listenerIter.hasNext())
        {
            ((WebRtcMediaPlayerSource) listenerIter.next()).getClass();
        }
    }

    @Override
    public final void onTimedEvent(final int w, final int h, final long timeMs)
    {
        // A stored 0 counts as "no frame seen yet", so a first frame at time 0 leaves the anchor
        // unset. For example, firstTimestamp 1000, baseTime 50 and timeMs 1040 give 50 + 40 = 90.
        if (firstTimestamp == 0L)
        {
            firstTimestamp = timeMs;
        }

        long deltaTime = timeMs - firstTimestamp;

        long timeStamp = baseTime + deltaTime;

        delegate.onFrame( w, h, timeStamp, true, null);
    }

    @Override
    public final void flushListeners()
    {
        Iterator iterator = CollectionHelpers.toList(listeners).iterator();

        while(iterator.hasNext()) {
            Object element = iterator.next();
            // Each source's own scope supplies the dispatcher that its task runs on.
            MediaDispatcher dispatcher = ((WebRtcMediaPlayerSource)element).scope;
            MediaSourceTask task = new MediaSourceTask((WebRtcMediaPlayerSource)element, null, 0);
            CoroutineLauncher.launch(EmptyCoroutineScope.INSTANCE, dispatcher, null, task, 2);
        }
    }
}
