/*
 * Abstract callback contract of four void notification hooks plus createWindow, which subclasses
 * must implement to return a WindowHandle for a given Activity and WindowSpec.
 */
package unnamed;

import android.app.Activity;

public abstract class AbstractCallbacks {
    public abstract void onReceived(RepositoryValue repositoryValue, FocusMessage reportFocusMessage);

    public abstract void onStarted(SourceHolder block, BufferPoolBuilder tryDataEntity);

    public abstract WindowHandle createWindow(Activity activity, WindowSpec windowSpec);

    public abstract void onUpdated(CommunityClient client, TypedHolder callbackDuration);

    public abstract void onClosed(ChannelHandlerHost webview);

}
