/*
 * Callback contract for request, response and per-packet transfer events, reported by request id
 * and packet index.
 */
package unnamed;

public interface EventListener {

  void onRequest(RequestData requestData);

  void onResponse(ResponseInfo responseInfo);

  void onPacket(long reqId, int packetIndex, int packetType, boolean packetSent, CropRect bytesTransferred);
}
