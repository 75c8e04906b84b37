/*
 * Immutable value object holding one reading of adaptive bitrate state. It records whether
 * adaptation is enabled, the confirmed and target rates, the last round-trip time (null when none
 * was measured) and the low-RTT streak count. It also records whether an apply is under way, and
 * the reason and outcome of the last apply. equals, hashCode and toString all cover the same eight
 * fields, so snapshots built from equal arguments compare equal and hash alike.
 */
package unnamed;

public final class AdaptiveBitrateSnapshot {
   public final boolean enabled;
   public final long confirmedBps;
   public final long targetBps;
   /**
    * Boxed so that a missing round-trip time can be null. equals compares it through
    * ObjectUtils.areEqual, and hashCode maps null to 0.
    */
   public final Long lastRttMs;
   public final int lowRttStreak;
   public final boolean applying;
   public final ApplyReason lastReason;
   public final ApplyResult lastApplyResult;

   public AdaptiveBitrateSnapshot(boolean enabled, long confirmedBps, long targetBps, Long lastRttMs, int lowRttStreak, boolean applying, ApplyReason lastReason, ApplyResult lastApplyResult) {
      this.enabled = enabled;
      this.confirmedBps = confirmedBps;
      this.targetBps = targetBps;
      this.lastRttMs = lastRttMs;
      this.lowRttStreak = lowRttStreak;
      this.applying = applying;
      this.lastReason = lastReason;
      this.lastApplyResult = lastApplyResult;
   }

   @Override
   public final boolean equals(Object other) {
      // Identity returns true at once. Otherwise the other object must be a snapshot whose
      // primitive fields are equal and whose lastReason and lastApplyResult are the very same
      // references.
      if (this != other) {
         if (other instanceof AdaptiveBitrateSnapshot) {
            AdaptiveBitrateSnapshot snapshot = (AdaptiveBitrateSnapshot) other;
            if (enabled == snapshot.enabled && confirmedBps == snapshot.confirmedBps && targetBps == snapshot.targetBps
                    && ObjectUtils.areEqual(lastRttMs, snapshot.lastRttMs) && lowRttStreak == snapshot.lowRttStreak
                    && applying == snapshot.applying && lastReason == snapshot.lastReason
                    && lastApplyResult == snapshot.lastApplyResult) {
               return true;
            }
         }
         return false;
      }
      return true;
   }

   // Min and max bitrates are always 0 and still take part in the hash.
   @Override
   public final int hashCode() {
      int hash = Log2.mixLong(Log2.mixLong(Log2.mixLong(Log2.mixLong(Boolean.hashCode(this.enabled) * 31, 31, 0L), 31, 0L), 31, this.confirmedBps), 31, this.targetBps);
      Long rtt = this.lastRttMs;
      int withRtt = (hash + (rtt == null ? 0 : rtt.hashCode())) * 31;
      int withFlags = StringFormat.mixBoolean(Diagnostics.mixInt(this.lowRttStreak, withRtt, 31), 31, this.applying);
      // hashCode calls hashCode on lastReason and lastApplyResult directly, so both must be
      // non-null before a snapshot is hashed.
      int withReason = (this.lastReason.hashCode() + withFlags) * 31;
      return this.lastApplyResult.hashCode() + withReason;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("StreamingProtocolV2AdaptiveBitrateSnapshot(enabled=");
      builder.append(this.enabled);
      // minBps and maxBps are printed as literal zeros, not read from any field.
      builder.append(", minBps=0, maxBps=0, confirmedBps=");
      builder.append(this.confirmedBps);
      Log2.appendField(builder, ", targetBps=", this.targetBps, ", lastRttMs=");
      return builder.append(this.lastRttMs)
              .append(", lowRttStreak=")
              .append(this.lowRttStreak)
              .append(", applying=")
              .append(this.applying)
              .append(", lastReason=")
              .append(this.lastReason)
              .append(", lastApplyResult=")
              .append(this.lastApplyResult)
              .append(")")
              .toString();
   }
}
