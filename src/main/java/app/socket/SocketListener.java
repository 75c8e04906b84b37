/*
 * Socket event callbacks: open, text message, closing, close with code and reason, and failure.
 */
package app.socket;

public interface SocketListener {
    public void onClose(int code, String reason);

    public void onMessage(String message);

    public void onClosing(int code, String reason);

    public void onFailure(Throwable t);

    public void onOpen();
}
