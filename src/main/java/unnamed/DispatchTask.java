/*
 * Runnable that carries one of several deferred jobs in four untyped slots, a type code and a
 * boolean, and casts the slots back according to the code when it runs. Code 0 attaches a player
 * to the media metrics service, 1 fetches a URL and reports a Result, 4 persists a non-fatal
 * event, and 5 answers a callback. The general constructor can set any code, including 2, 3 and
 * values that fall to the default web-view history report.
 */
package unnamed;

import android.content.Context;
import android.media.metrics.LogSessionId;
import android.util.Log;
import android.webkit.WebView;

import java.io.Serializable;
import java.util.Map;

import kotlin.Result;

public final class DispatchTask implements Runnable {
    public final int taskType;

    public final Object target;

    public final Object payload;

    public final Object callback;

    public final boolean flag;

    /**
     * The caller must put objects of the types that run expects for taskType into target, payload
     * and callback, or run fails with a ClassCastException.
     */
    public DispatchTask(int taskType, Object target, Object payload, Object callback, boolean flag) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
        this.callback = callback;
        this.flag = flag;
    }

    public DispatchTask(FetchRequestData target, String payload, boolean flag, ResultHandler callback) {
        this.taskType = 1;
        this.target = target;
        this.payload = payload;
        this.flag = flag;
        this.callback = callback;
    }

    public DispatchTask(Context context, boolean playing, PlayerState2 mediaSource, SessionHolder sessionHolder) {
        this.taskType = 0;
        this.target = context;
        this.flag = playing;
        this.payload = mediaSource;
        this.callback = sessionHolder;
    }

    /**
     * For code 5 the callback goes in target, the exception in payload and the result value in
     * callback.
     */
    public DispatchTask(boolean success, Callback callback, Exception exception, Serializable result) {
        this.taskType = 5;
        this.flag = success;
        this.target = callback;
        this.payload = exception;
        this.callback = result;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                Context context = (Context)this.target;
                boolean attachAnalytics = this.flag;
                PlayerState2 player = (PlayerState2)this.payload;
                SessionHolder sessionHolder = (SessionHolder)this.callback;
                MediaMetricsSource metrics = MediaMetricsSource.getInstance(context);
                // Without a metrics source, only a warning is logged and the session is left
                // untouched.
                if (metrics == null) {
                    Logger.warn("ExoPlayerImpl", "MediaMetricsService unavailable.");
                } else {
                    if (attachAnalytics) {
                        PlayerAnalytics analytics = player.analytics;
                        analytics.getClass();
                        analytics.listener.attach(metrics);
                    }

                    LogSessionId logSessionId = metrics.getLogSessionId();
                    // The session holder's monitor guards the session while the log session id is
                    // attached.
                    synchronized (sessionHolder) {
                        MetricsSession session = sessionHolder.session;
                        session.getClass();
                        session.attach(logSessionId);
                    }
                }
                break;
            }
            case 1: {
                FetchRequestData requestData = (FetchRequestData)this.target;
                String url = (String)this.payload;
                boolean flag = this.flag;
                ResultHandler resultHandler = (ResultHandler)this.callback;

                try {
                    requestData.getClass();
                    // The URL is encoded before the request is built, and the flag is passed to
                    // execute unchanged.
                    String encodedUrl = UrlEncoder.encode(url);

                    RequestBuilder view = RequestBuilder.build(encodedUrl);
                    view.getClass();
                    Object downloadResult = view.execute(flag);

                    ResponsePayload responsePayload = (ResponsePayload) Unwrap.unwrap(downloadResult);
                    final Object data = responsePayload.data;

                    // On success the handler receives a boxed Result holding the response data.
                    Object callbackValue = Result.constructor_impl(data);
                    resultHandler.invoke(Result.box_impl(callbackValue));

                } catch (Exception e) {

                    // Any exception raised in the try block lands here and is reported as a failed
                    // Result that wraps an ErrorResult holding the message and an error map, so
                    // the handler is invoked on failure as well.
                    String exceptionMessage = e.getMessage();
                    requestData.getClass();

                    Map errorMap = FetchRequestData.toErrorMap(e);
                    ErrorResult errorResult = new ErrorResult(exceptionMessage, errorMap);

                    Object failure = Result.constructor_impl(new Result.Failure(errorResult));

                    resultHandler.invoke(Result.box_impl(failure));
                }
                break;
            }
            case 2: {
                SessionController sessionController = (SessionController) target;
                String topic = (String) payload;
                String template = (String) callback;

                // payload holds the topic and callback holds the template; the trailing false and
                // 8 are passed to update unchanged.
                SessionController.update(sessionController, topic, template, flag, false, 8);
                break;
            }
            case 3: {
                PlayerHolder playerHolder = (PlayerHolder)this.target;
                PendingSource source = (PendingSource)this.payload;
                TrackGroupInfo trackSelection = (TrackGroupInfo)this.callback;
                boolean playWhenReady = this.flag;
                PendingSource current = playerHolder.pendingSource;
                // A previous pending source whose future has not completed is cancelled before the
                // new source replaces it.
                if (current != null && !current.holder.future.isDone()) {
                    playerHolder.pendingSource.cancel();
                }

                // The holder's state is stored before prepareInternal runs, so it already reflects
                // the new source during preparation.
                playerHolder.playWhenReady = playWhenReady;
                playerHolder.pendingSource = source;
                playerHolder.trackSelection = trackSelection;
                playerHolder.prepareInternal(source, trackSelection, true);
                break;
            }
            case 4: {
                EventPersistenceWorker worker = (EventPersistenceWorker)this.target;
                NonFatalEvent event = (NonFatalEvent)this.payload;
                EventMetadata metadata = (EventMetadata)this.callback;
                boolean flag = this.flag;
                // Level 3 is android.util.Log.DEBUG, so the message is written only when debug
                // logging is enabled for that tag.
                if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                    Log.d("FirebaseCrashlytics", "disk worker: log non-fatal event to persistence", null);
                }

                worker.store.persist(event, metadata.sessionId, flag);
                break;
            }
            case 5: {
                boolean success = this.flag;
                Callback result = (Callback)this.target;
                Throwable exception = (Exception)this.payload;
                Object value = this.callback;
                // A false success flag is answered as not implemented before any exception is
                // considered; otherwise a non-null exception becomes an error with the code
                // "exception" and its message, and only when both checks pass is the value sent as
                // success.
                if (!success) {
                    result.notImplemented();
                } else if (exception != null) {
                    exception.printStackTrace();
                    result.error("exception", exception.getMessage(), null);
                } else {
                    result.success(value);
                }
                break;
            }
            default: {
                // Any other code reports a visited-history update: target holds the host, payload
                // the web view, callback the URL, and flag whether the page was reloaded.
                WebViewClientHost host = (WebViewClientHost)this.target;
                WebView webView = (WebView)this.payload;
                String url = (String)this.callback;
                boolean isReload = this.flag;
                ManagerHolder manager = host.manager;
                ReplyHandler replyHandler = new ReplyHandler(11);
                manager.getClass();
                webView.getClass();
                url.getClass();
                MessagingEngine engine = (MessagingEngine)manager.engine;
                engine.getClass();
                // If the host is not registered in the instance store, a missing-instance error is
                // reported and no message is sent.
                if (!((InstanceStore)engine.store).contains(host)) {
                    CaptureSessionUtils.report(new PlatformException("missing-instance-error", "Callback to `WebViewClient.doUpdateVisitedHistory` failed because native instance was not in the instance manager.", ""));
                    int code = WebViewClientHost.CODE;
                } else {
                    ChannelMessenger messenger = (ChannelMessenger)engine.state;
                    // The host, web view, URL and reload flag are sent as one list over the named
                    // channel, and replies are routed to the new ReplyHandler.
                    new PigeonMessageChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.doUpdateVisitedHistory", engine.getLazyHelper(), null, 6)
                            .send(ListFactory.of(host, webView, url, isReload), new ReplyCallback(replyHandler, 28));
                }
                break;
            }
        }
    }
}
