/*
 * Immutable record of talk-path diagnostics: mic intent and start result, four optional
 * millisecond times, queued and dropped counts, the last error, and whether it stalled and why.
 * The full constructor takes every value as given. The mask constructor rebuilds a snapshot from
 * serialized data and puts false, null or zero in each field whose bit is clear. equals and
 * hashCode cover every field, and toString lists them in declaration order.
 */
package unnamed;

@Serializable
public final class LiveDebugTalkSnapshot {
  public static final LiveDebugTalkSnapshotCompanion Companion = new LiveDebugTalkSnapshotCompanion();
  /**
   * micIntent and stalled are primitive booleans, so when they are unset they become false, not
   * null.
   */
  public final boolean micIntent;
  /**
   * Boxed so that it can be null apart from false; both the no-argument and the mask-0
   * constructors leave it null.
   */
  public final Boolean micStartOk;
  /**
   * The four first…AtMs fields are nullable Longs: each stays null when not supplied, adds 0 to
   * hashCode and prints as null.
   */
  public final Long firstPcmAtMs;
  public final Long firstAacAtMs;
  public final Long firstQueuedAtMs;
  public final Long firstSentAtMs;
  /**
   * queued is an int count and dropped a long; both default to 0.
   */
  public final int queued;
  public final long dropped;
  public final String lastError;
  public final boolean stalled;
  public final String stallReason;

  public LiveDebugTalkSnapshot(boolean micIntent, Boolean micStartOk, Long firstPcmAtMs, Long firstAacAtMs, Long firstQueuedAtMs, Long firstSentAtMs, int queued, long dropped, String lastError, boolean stalled, String stallReason) {
    this.micIntent = micIntent;
    this.micStartOk = micStartOk;
    this.firstPcmAtMs = firstPcmAtMs;
    this.firstAacAtMs = firstAacAtMs;
    this.firstQueuedAtMs = firstQueuedAtMs;
    this.firstSentAtMs = firstSentAtMs;
    this.queued = queued;
    this.dropped = dropped;
    this.lastError = lastError;
    this.stalled = stalled;
    this.stallReason = stallReason;
  }

  // Deserialization constructor: each bit of the mask tells whether the matching field was present.
  public LiveDebugTalkSnapshot(int mask, boolean micIntent, Boolean micStartOk, Long firstPcmAtMs, Long firstAacAtMs, Long firstQueuedAtMs, Long firstSentAtMs, int queued, long dropped, String lastError, boolean stalled, String stallReason) {
    // Bit n maps to the nth field in declaration order, from 1 for micIntent to 1024 for
    // stallReason; e.g. mask 65 (1+64) keeps micIntent and queued, and all nine other fields take
    // defaults whatever was passed.
    if ((mask & 1) == 0) {
      this.micIntent = false;
    } else {
      this.micIntent = micIntent;
    }

    if ((mask & 2) == 0) {
      this.micStartOk = null;
    } else {
      this.micStartOk = micStartOk;
    }

    if ((mask & 4) == 0) {
      this.firstPcmAtMs = null;
    } else {
      this.firstPcmAtMs = firstPcmAtMs;
    }

    if ((mask & 8) == 0) {
      this.firstAacAtMs = null;
    } else {
      this.firstAacAtMs = firstAacAtMs;
    }

    if ((mask & 16) == 0) {
      this.firstQueuedAtMs = null;
    } else {
      this.firstQueuedAtMs = firstQueuedAtMs;
    }

    if ((mask & 32) == 0) {
      this.firstSentAtMs = null;
    } else {
      this.firstSentAtMs = firstSentAtMs;
    }

    if ((mask & 64) == 0) {
      // An absent queued becomes 0, not null, because the field is a primitive int.
      this.queued = 0;
    } else {
      this.queued = queued;
    }

    if ((mask & 128) == 0) {
      this.dropped = 0L;
    } else {
      this.dropped = dropped;
    }

    if ((mask & 256) == 0) {
      this.lastError = null;
    } else {
      this.lastError = lastError;
    }

    if ((mask & 512) == 0) {
      this.stalled = false;
    } else {
      this.stalled = stalled;
    }

    if ((mask & 1024) == 0) {
      this.stallReason = null;
    } else {
      this.stallReason = stallReason;
    }
  }

  /**
   * All-default snapshot, equal to one built by the mask constructor with mask 0.
   */
  public LiveDebugTalkSnapshot() {
    this(false, null, null, null, null, null, 0, 0L, null, false, null);
  }

  @Override
  public final boolean equals(Object other) {
    // Fields are compared in declaration order and the first difference returns false; boxed and
    // String fields go through Equality.areEqual, primitives through !=.
    if (this == other) {
      return true;
    }
    if (!(other instanceof LiveDebugTalkSnapshot)) {
      return false;
    }
    LiveDebugTalkSnapshot snapshot = (LiveDebugTalkSnapshot) other;
    if (this.micIntent != snapshot.micIntent) {
      return false;
    }
    if (!Equality.areEqual(this.micStartOk, snapshot.micStartOk)) {
      return false;
    }
    if (!Equality.areEqual(this.firstPcmAtMs, snapshot.firstPcmAtMs)) {
      return false;
    }
    if (!Equality.areEqual(this.firstAacAtMs, snapshot.firstAacAtMs)) {
      return false;
    }
    if (!Equality.areEqual(this.firstQueuedAtMs, snapshot.firstQueuedAtMs)) {
      return false;
    }
    if (!Equality.areEqual(this.firstSentAtMs, snapshot.firstSentAtMs)) {
      return false;
    }
    if (this.queued != snapshot.queued) {
      return false;
    }
    if (this.dropped != snapshot.dropped) {
      return false;
    }
    if (!Equality.areEqual(this.lastError, snapshot.lastError)) {
      return false;
    }
    if (this.stalled != snapshot.stalled) {
      return false;
    }
    if (!Equality.areEqual(this.stallReason, snapshot.stallReason)) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // Folds all eleven fields in declaration order with multiplier 31, with a null boxed or String
    // value counting as 0; the helpers fold queued, dropped and stalled the same way.
    int result = Boolean.hashCode(this.micIntent) * 31;
    result = (result + (this.micStartOk == null ? 0 : this.micStartOk.hashCode())) * 31;
    result = (result + (this.firstPcmAtMs == null ? 0 : this.firstPcmAtMs.hashCode())) * 31;
    result = (result + (this.firstAacAtMs == null ? 0 : this.firstAacAtMs.hashCode())) * 31;
    result = (result + (this.firstQueuedAtMs == null ? 0 : this.firstQueuedAtMs.hashCode())) * 31;
    result = (result + (this.firstSentAtMs == null ? 0 : this.firstSentAtMs.hashCode())) * 31;
    result = HashMixer.addLongHash(KotlinHelpers.addIntHash(this.queued, result, 31), 31, this.dropped);
    result = HashCombiner.addBooleanHash((result + (this.lastError == null ? 0 : this.lastError.hashCode())) * 31, 31, this.stalled);
    return result + (this.stallReason == null ? 0 : this.stallReason.hashCode());
  }

  @Override
  public final String toString() {
    // finishToString receives the stallReason label, its value and the closing parenthesis, so
    // stallReason always appears last.
    return KotlinHelpers.finishToString(new StringBuilder("LiveDebugTalkSnapshot(micIntent=").append(this.micIntent).append(", micStartOk=").append(this.micStartOk)
        .append(", firstPcmAtMs=").append(this.firstPcmAtMs).append(", firstAacAtMs=").append(this.firstAacAtMs).append(", firstQueuedAtMs=")
        .append(this.firstQueuedAtMs).append(", firstSentAtMs=").append(this.firstSentAtMs).append(", queued=").append(this.queued).append(", dropped=")
        .append(this.dropped).append(", lastError=").append(this.lastError).append(", stalled=").append(this.stalled), ", stallReason=", this.stallReason, ")");
  }
}
