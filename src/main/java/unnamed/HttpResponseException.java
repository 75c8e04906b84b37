/*
 * Passes a status code, an IOException cause and a message unchanged to NetworkIoException2.
 */
package unnamed;

import java.io.IOException;

public final class HttpResponseException extends NetworkIoException2 {
   public HttpResponseException(int statusCode, IOException cause, String message) {
      super(statusCode, cause, message);
   }
}
