/*
 * Seek map that reports itself seekable but gives no known duration. Any seek resolves to the
 * requested time at byte position 0.
 */
package unnamed;

public final class UnknownDurationSeekMap implements SeekMap {
   @Override
   public final boolean isSeekable() {
      return true;
   }

   @Override
   public final SeekPoints getSeekPoints(long timeUs) {
      SeekPoint seekPoint;
      // The same point is returned as both the first and second option, so no choice between two
      // positions is ever offered.
      return new SeekPoints(seekPoint = new SeekPoint(timeUs, 0L), seekPoint);
   }

   @Override
   public final long getDurationUs() {
      // This value equals Long.MIN_VALUE + 1 and is returned in place of a real duration.
      return -9223372036854775807L;
   }
}
