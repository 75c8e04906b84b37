/*
 * Holds a mute flag as an immutable value in one of two phases, Live or Ended. mute() and unmute()
 * never change the receiver; they return a new object of the same phase with the flag set, so
 * callers must keep the returned value. Two states are equal only when both phase and flag match,
 * so Live(true) is not equal to Ended(true).
 */
package app.rtc;

public interface MuteState {

    /**
     * Ended keeps its phase through mute and unmute: new Ended(false).mute() gives
     * Ended(muted=true), never a Live state.
     */
    public final class Ended implements MuteState {
        public final boolean muted;

        public Ended(boolean muted) {
            this.muted = muted;
        }

        @Override
        public boolean isMuted() {
            return this.muted;
        }

        @Override
        public MuteState unmute() {
            return copy(false);
        }

        @Override
        public MuteState mute() {
            return copy(true);
        }

        /**
         * Builds a new instance instead of changing this one, which lets muted stay final and
         * instances be shared freely.
         */
        public final Ended copy(boolean muted) {
            return new Ended(muted);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // instanceof rejects null and any Live object, so equality never crosses phases even
            // when the flags match.
            if (!(o instanceof Ended)) {
                return false;
            }
            return this.muted == ((Ended) o).muted;
        }

        @Override
        public int hashCode() {
            // The hash depends only on the flag, which agrees with equals; an Ended and a Live
            // with the same flag share a hash yet stay unequal.
            return Boolean.hashCode(this.muted);
        }

        public String toString() {
            return "Ended(muted=" + this.muted + ")";
        }
    }

    /**
     * Mirrors Ended member for member; only the type and the toString prefix differ.
     */
    public final class Live implements MuteState {
        public final boolean muted;

        public Live(boolean muted) {
            this.muted = muted;
        }

        @Override
        public boolean isMuted() {
            return this.muted;
        }

        @Override
        public MuteState unmute() {
            return copy(false);
        }

        @Override
        public MuteState mute() {
            return copy(true);
        }

        public final Live copy(boolean muted) {
            return new Live(muted);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Live)) {
                return false;
            }
            return this.muted == ((Live) o).muted;
        }

        @Override
        public int hashCode() {
            return Boolean.hashCode(this.muted);
        }

        public String toString() {
            return "Live(muted=" + this.muted + ")";
        }
    }

    boolean isMuted();

    MuteState mute();

    MuteState unmute();
}
