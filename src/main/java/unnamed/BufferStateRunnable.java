/*
 * Runs one of two actions for a buffer request, picked by kind. Kind 0 passes the request's
 * current state to the completer. Any other kind checks the state: when ACTIVE it gets a future
 * from the request's provider, ties that future to the completer, registers listeners and records
 * the future on the request; when INACTIVE or anything else it fails the completer with an
 * IllegalStateException.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

public final class BufferStateRunnable implements Runnable {
    // Selects which action run() performs.
    public final int kind;
    public final CallbackCompleter callbackCompleter;
    public final BufferRequest request;

    public BufferStateRunnable(BufferRequest bufferRequest, CallbackCompleter completer, int kind) {
        this.kind = kind;
        this.request = bufferRequest;
        this.callbackCompleter = completer;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        CallbackCompleter completer = this.callbackCompleter;
        BufferRequest bufferRequest = this.request;
        switch(kind) {
            case 0: {
                completer.a(bufferRequest.w);
                return;
            }
            default: {
                // Provider and state are read once here, so both checks below see the same state
                // value.
                BufferProvider bufferProvider = bufferRequest.y;
                BufferState bufferState = bufferRequest.w;
                if(bufferState == BufferState.ACTIVE) {
                    ListenableFuture future = bufferProvider.a();
                    FutureUtils.h(true, future, completer, CameraExecutors.a());
                    FutureListener listener = new FutureListener(bufferRequest, future, 0);
                    CameraExecutor executor = CameraExecutors.a();
                    Observer observer = completer.c;
                    // The completer's observer may be null; the type-0 listener is then never
                    // registered, but the steps below still run.
                    if(observer != null) {
                        observer.c(listener, executor);
                    }
                    // The future is stored in the request's list x before the type-1 listener is
                    // attached, and that listener runs on the provider's executor h rather than
                    // the camera executor.
                    bufferRequest.x.add(future);
                    future.c(new FutureListener(bufferRequest, future, 1), bufferProvider.h);
                    return;
                }
                if(bufferState == BufferState.INACTIVE) {
                    completer.c(new IllegalStateException("BufferProvider is not active."));
                    return;
                }
                completer.c(new IllegalStateException("Unknown state: " + bufferRequest.w));
            }
        }
    }
}
