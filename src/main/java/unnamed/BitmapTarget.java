/*
 * Image-load target that holds the loaded bitmap and hands itself to a Handler when loading
 * finishes. It reports a fixed size of Integer.MIN_VALUE for both sides, checked once in the
 * constructor, and keeps whatever request object the loader sets.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;

public final class BitmapTarget implements ImageTarget {
	public final Handler handler;
	public final int messageWhat;
	public final long delayMillis;
	public Bitmap bitmap;
	public Playable request;
	public final int width;
	public final int height;
	
	public BitmapTarget(Handler handler, int messageWhat, long delayMillis) {
		this.handler = handler;
		this.messageWhat = messageWhat;
		this.delayMillis = delayMillis;
		// If SizeValidator rejects the fixed MIN_VALUE pair, construction stops with the reported
		// error.
		if (!SizeValidator.i(Integer.MIN_VALUE, Integer.MIN_VALUE)) {
			ErrorReporter.k("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: " + Integer.MIN_VALUE + " and height: " + Integer.MIN_VALUE);
			throw null;
		}
		this.width = Integer.MIN_VALUE;
		this.height = Integer.MIN_VALUE;
	}
	@Override
	public void onLoadStarted() {
	}
	
	// Keeps the bitmap and posts this target to the handler at the given time.
	@Override
	public void onResourceReady(Object resource) {
	this.bitmap = (Bitmap)resource;
	Handler handler = this.handler;
	// The message's what is 1 and its obj is this target; delayMillis is passed as an absolute
	// uptimeMillis time.
	handler.sendMessageAtTime(handler.obtainMessage(1, this), this.delayMillis);
	}
	
	@Override
	public void onLoadCleared() {
	// Clearing drops the reference, so a later read from the handler side sees null.
	this.bitmap = null;
	}
	
	@Override
	public void getSize(SizeReadyCallback callback) {
	callback.k(this.width, this.height);
	}
	
	@Override
	public Playable getRequest() {
	return this.request;
	}
	
	@Override
	public void setRequest(Playable request) {
	this.request = request;
	}
	
	@Override
	public void onStart() {
	}
	
	@Override
	public void onStop() {
	}
	
	@Override
	public void onDestroy() {
	}
}
