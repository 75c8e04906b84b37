/*
 * Pairs a RequestData with a ConnectionJob in mutable fields that both start as null.
 */
package unnamed;

public final class PendingRequestHolder {
   public RequestData requestData = null;
   public ConnectionJob connectionJob = null;
}
