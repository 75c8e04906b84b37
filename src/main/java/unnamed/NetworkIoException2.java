/*
 * Network I/O error carrying an error code and a flag. Each constructor that takes a code turns
 * 2000 into 2001 (the IOException one only when the flag is 1), and the no-argument one uses 2008.
 * fromIOException derives the code from the failure: 2002 for a socket timeout, 1004 for other
 * interrupted I/O, 2007 when the normalized message matches the cleartext pattern, otherwise 2001.
 */
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

public class NetworkIoException2 extends BaseMediaException {
    public final int flag;

    public static NetworkIoException2 fromIOException(IOException e, int i) {
        String msg = e.getMessage();
        // SocketTimeoutException is a subclass of InterruptedIOException, so it must be tested
        // first to get 2002.
        int i2 = e instanceof SocketTimeoutException ? 2002 : e instanceof InterruptedIOException ? 1004 : (msg != null && ErrorCodes.normalize(msg).matches("cleartext.*not permitted.*")) ? 2007 : 2001;
        // Code 2007 returns an HttpResponseException with an explanatory message instead of this
        // class.
        if (i2 == 2007) {
            return new HttpResponseException(2007, e, "Cleartext HTTP traffic not permitted. See " + "https://developer.android.com/guide/topics/media/issues/cleartext-not-permitted");
        }
        return new NetworkIoException2(e, i2, i);
    }

    public NetworkIoException2(String msg, int errorCode) {
        super(msg, errorCode == 2000 ? 2001 : errorCode);
        flag = 1;
    }

    public NetworkIoException2(IOException e, int i, int i2) {
        super(e, i == 2000 && i2 == 1 ? 2001 : i);
        this.flag = i2;
    }

    public NetworkIoException2() {
        super(2008);
        flag = 1;
    }

    public NetworkIoException2(int sourceId, IOException e, String str) {
        super(str, e, sourceId == 2000 ? 2001 : sourceId);
        flag = 1;
    }
}
