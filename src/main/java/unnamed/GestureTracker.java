/*
 * Tracks positions of two kinds, up and down. recordPosition compares each new position with the
 * previous one of the same kind and classifies the jump. estimatePosition predicts a current
 * position from the injected clock and an optional remote value, then picks a seek action from the
 * gap to the requested position. The state that both paths share lives in public nullable fields,
 * and estimatePosition does nothing until ex is set.
 */
package unnamed;

public final class GestureTracker {
    public final Function0 clock;
    public Long baseValue;
    public Long en;
    public Long ex;
    public Long lastClock;
    public Long lastDownTime;
    public PositionSample lastDownSample;
    public Long lastEstimate;
    public Long lastUpTime;
    public PositionSample lastUpSample;
    public int rate;
    public Long stallStartClock;
    public Long stallStartPosition;
    public boolean stalled;

    public GestureTracker(Function0 clock) {
        this.clock = clock;
    }

    public final RecordResult recordPosition(long pos, boolean isUp) {
        Long l = isUp ? this.lastUpTime : this.lastDownTime;
        if (isUp) {
            this.lastUpTime = Long.valueOf(pos);
        } else {
            this.lastDownTime = Long.valueOf(pos);
        }
        if (l == null) {
            return RecordResult.None;
        }
        // Jumps from -100 to 1000 inclusive give None. A larger jump stores a sample of its size,
        // sign and clock time. If the opposite kind's last sample was also over 1000, in the same
        // direction, and taken 0 to 500 clock units earlier, both samples are cleared and All is
        // returned. Example: down positions 0 then 1500 give sample (1500, +1); an up sample
        // (1200, +1) taken 300 units earlier yields All.
        long longValue = pos - l.longValue();
        if (longValue >= -100 && longValue <= 1000) {
            return RecordResult.None;
        }
        int i = longValue > 0 ? 1 : -1;
        long now = ((Number) this.clock.invoke()).longValue();
        long abs = Math.abs(longValue);
        PositionSample positionSample = new PositionSample(abs, i, now);
        PositionSample positionSample2 = isUp ? this.lastDownSample : this.lastUpSample;
        if (isUp) {
            this.lastUpSample = positionSample;
        } else {
            this.lastDownSample = positionSample;
        }
        if (abs > 1000 && positionSample2 != null && positionSample2.delta > 1000 && positionSample2.direction == i) {
            long j = now - positionSample2.clock;
            if (0 <= j && j < 501) {
                this.lastUpSample = null;
                this.lastDownSample = null;
                return RecordResult.All;
            }
        }
        return RecordResult.Track;
    }

    public final void reset(boolean isUp) {
        if (isUp) {
            this.lastUpTime = null;
        } else {
            this.lastDownTime = null;
        }
        if (this.ex != null) {
            this.clock.invoke();
        }
        // Only a down reset clears the down sample; the up sample is kept through resets of either
        // kind.
        if (!isUp) {
            this.lastDownSample = null;
        }
    }

    public final SeekDecision estimatePosition(long pos, boolean isUp, Long remoteDevice) {
        Long l = this.ex;
        Long l2 = null;
        if (l != null) {
            long longValue = l.longValue();
            Long l3 = this.lastEstimate;
            if (l3 != null) {
                longValue = l3.longValue();
            }
            // The prediction advances the last estimate, or ex when there is none yet, by the
            // clock time since the previous call, floored at 0.
            long longValue2 = ((Number) this.clock.invoke()).longValue();
            Long l4 = this.lastClock;
            long longValue3 = longValue + Math.max(longValue2 - (l4 != null ? l4.longValue() : longValue2), 0L);
            // The first remote value seen while rate is positive anchors the mapping: ex takes the
            // current prediction and en takes the remote value.
            if (remoteDevice != null && this.en == null && this.rate > 0) {
                this.ex = Long.valueOf(longValue3);
                this.en = remoteDevice;
                this.stallStartClock = null;
                this.stallStartPosition = null;
                this.stalled = false;
                l2 = Long.valueOf(longValue3);
            } else {
                Long l5 = this.en;
                // Later remote values map to ex + (remote - en) * 1000 / rate, with the difference
                // floored at 0: rate 1000, en 5000, remote 7000 and ex 100 give 2100.
                Long valueOf = (remoteDevice == null || l5 == null || this.rate <= 0) ? null : Long.valueOf(Math.max(remoteDevice.longValue() - l5.longValue(), 0L) * 1000 / this.rate + this.ex.longValue());
                if (valueOf != null) {
                    this.stallStartClock = null;
                    this.stallStartPosition = null;
                    // After a stall, the estimate climbs toward the mapped value by at most 20 per
                    // call, and stays stalled until it equals that value.
                    if (this.stalled) {
                        if (valueOf.longValue() > longValue3) {
                            longValue3 = Math.min(valueOf.longValue(), longValue3 + 20);
                        }
                        this.stalled = longValue3 != valueOf.longValue();
                    } else {
                        longValue3 = valueOf.longValue();
                    }
                } else {
                    // With no mapped value, the estimate runs on from the position and clock
                    // captured when the stall began.
                    Long l6 = this.stallStartClock;
                    long stallClock;
                    if (l6 != null) {
                        stallClock = l6.longValue();
                    } else {
                        this.stallStartClock = Long.valueOf(longValue2);
                        this.stallStartPosition = Long.valueOf(longValue);
                        stallClock = longValue2;
                    }
                    Long l7 = this.stallStartPosition;
                    long stallPosition;
                    if (l7 != null) {
                        stallPosition = l7.longValue();
                    } else {
                        this.stallStartPosition = Long.valueOf(longValue);
                        stallPosition = longValue;
                    }
                    this.stalled = true;
                    longValue3 = stallPosition + Math.max(longValue2 - stallClock, 0L);
                }
                // Taking the maximum keeps the estimate from dropping below the value this call
                // started from.
                l2 = Long.valueOf(Math.max(longValue3, longValue));
            }
            this.lastEstimate = l2;
            this.lastClock = Long.valueOf(longValue2);
        }
        if (l2 != null) {
            // gap = pos - estimate. Above 50 returns SeekForward with the gap; below -500 seeks
            // back, except for up requests; below -100 and below -30 give the two nudges; anything
            // else gives no seek.
            long longValue4 = pos - l2.longValue();
            if (longValue4 > 50) {
                return new SeekForward(longValue4);
            }
            if (longValue4 < -500) {
                return isUp ? NoSeek.INSTANCE : SeekBackward.INSTANCE;
            } else if (longValue4 < -100) {
                return NudgeBack.INSTANCE;
            } else if (longValue4 < -30) {
                return NudgeBackSmall.INSTANCE;
            }
        }
        return NoSeek.INSTANCE;
    }
}
