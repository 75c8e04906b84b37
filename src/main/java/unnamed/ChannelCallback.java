/*
 * A single callback class whose work is chosen by kind, with a different type of argument for each
 * kind. Kinds 0 and 1 log a rejoin or join success on the AgoraRtcEventHandler passed in, then
 * request token renewal. Any other kind records this uid's value in a shared map and reports the
 * clamped sum of the map as progress. The second constructor always sets kind 2.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public final class ChannelCallback implements Action2 {
  /**
   * Picks the branch in invoke: 0 is a rejoin, 1 is a join, and any other value takes the map
   * branch.
   */
  public final int kind;
  /**
   * Holds the channel String or the Map, cast to match kind in invoke.
   */
  public final Object subject;
  /**
   * Holds the RtcEventForwarder or the AudioCodec, cast to match kind.
   */
  public final Object owner;
  public final int uid;
  public final int elapsedMs;

  public ChannelCallback(String channel, RtcEventForwarder owner1, int uid1, int elapsedMs1, int kind1) {
    this.kind = kind1;
    this.subject = channel;
    this.owner = owner1;
    this.uid = uid1;
    this.elapsedMs = elapsedMs1;
  }

  /**
   * The map is not copied; each invoke writes into it, so callbacks built on the same map add to
   * one total.
   */
  public ChannelCallback(Map map, int uid1, int elapsedMs1, AudioCodec raw) {
    this.kind = 2;
    this.subject = map;
    this.uid = uid1;
    this.elapsedMs = elapsedMs1;
    this.owner = raw;
  }

  /**
   * The argument must be an AgoraRtcEventHandler for kinds 0 and 1 and a ThroughputSample
   * otherwise, or the cast throws.
   */
  @Override
  public final Object invoke(Object arg) {
    int k = this.kind;
    Object o = this.owner;
    Object s = this.subject;
    switch (k) {
      case 0: {
        String channel = (String) s;
        RtcEventForwarder fw = (RtcEventForwarder) o;
        AgoraRtcEventHandler handler = (AgoraRtcEventHandler) arg;
        handler.getClass();
        // A null channel falls back to the forwarder's label field.
        if (channel == null) channel = fw.label;
        channel.getClass();
        TaggedLogger logger = handler.logger;
        int uid = this.uid;
        StringBuilder sb = new StringBuilder();
        sb.append("RejoinChannel success: uid:");
        sb.append(uid);
        sb.append(", channel:");
        sb.append(channel);
        sb.append(", elapsedMs:");
        sb.append(this.elapsedMs);
        TaggedLogger.logInfo(logger, sb.toString());
        // Passes 2 as the last argument here; the join branch passes 1.
        AgoraRtcEventHandler.requestTokenRenewal(handler, new RemotePeerEventHandler(handler, uid, this.elapsedMs, null, 2));
        return Unit.INSTANCE;
      }
      case 1: {
        String channel = (String) s;
        RtcEventForwarder fw = (RtcEventForwarder) o;
        AgoraRtcEventHandler handler = (AgoraRtcEventHandler) arg;
        handler.getClass();
        if (channel == null) channel = fw.label;
        channel.getClass();
        TaggedLogger logger = handler.logger;
        int uid = this.uid;
        StringBuilder sb = new StringBuilder();
        sb.append("JoinChannel success: uid:");
        sb.append(uid);
        sb.append(", channel:");
        sb.append(channel);
        sb.append(", elapsedMs:");
        sb.append(this.elapsedMs);
        TaggedLogger.logInfo(logger, sb.toString());
        AgoraRtcEventHandler.requestTokenRenewal(handler, new RemotePeerEventHandler(handler, uid, this.elapsedMs, null, 1));
        return Unit.INSTANCE;
      }
      default: {
        Map map = (Map) s;
        AudioCodec fw = (AudioCodec) o;
        ThroughputSample raw = (ThroughputSample) arg;
        raw.getClass();
        LogHelper.info(LogHelper.VERBOSE_INSTANCE,
                "completed: speed:" + raw.throughputKbps(),
                "EventVideoDownloader", 2);
        // Replaces any earlier value for this uid before summing, so a repeated uid is counted
        // once.
        map.put(this.uid, this.elapsedMs);
        // With no AudioCodec the map is still updated, but no progress is reported.
        if (fw != null) {
          java.util.Collection values = map.values();
          List values2 = ListUtils.toList(values);
          Iterator iter = values2.iterator();
          int acc = 0;
          while (iter.hasNext()) {
            Object primitive = iter.next();
            Number n = (Number) primitive;
            acc += n.intValue();
          }
          // The sum is clamped to at least 10. For example, values 3 and 4 give 7, so progress is
          // 10, while 15 and 20 give 35.
          int delay = Math.max(10, acc);
          fw.setProgress(delay);
        }
        return Unit.INSTANCE;
      }
    }
  }
}
