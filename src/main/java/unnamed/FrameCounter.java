/*
 * Tracks a kind tag with a mutable position and length. advance grows length by one only while it
 * stays below position, and warns otherwise.
 */
package unnamed;

public final class FrameCounter {
   public static final FrameCounter EMPTY = new FrameCounter(0, 0, 0);
   public final int kind;
   public int position;
   public int length;

   /**
    * For kind 8, position is fixed at 2 and value becomes the starting length, so advance can
    * raise length to at most 2. Other kinds store value as position and start length at 0.
    */
   public FrameCounter(int value, int kind) {
      this.kind = kind;
      switch (kind) {
      case 8:
         this.position = 2;
         this.length = value;
         return;
      default:
         this.position = value;
         return;
      }
   }

   /**
    * Maps a few specific length values to fixed codes; any other length gives 0.
    */
   public int mapCodec() {
      switch (this.length) {
      case 2:
         return 10;
      case 5:
         return 11;
      case 22:
         return 1073741824;
      case 23:
         return 15;
      case 29:
         return 12;
      case 42:
         return 16;
      default:
         return 0;
      }
   }

   public void advance() {
      if (this.length < this.position) {
         ++this.length;
      } else {
         ErrorReporter.warn(StringUtils.concatInt(this.position, "V2 media frame count exceeds limit "));
      }

   }

   @Override
   public String toString() {
      switch (this.kind) {
      case 0:
         return StringBuilderUtils.appendAndBuild(new StringBuilder().append(FrameCounter.class.getSimpleName()).append("[position = ").append(this.position)
                 .append(", length = "), this.length, "]");
      default:
         return super.toString();
      }
   }

   public FrameCounter(int position, int length, int kind) {
      this.kind = kind;
      this.position = position;
      this.length = length;
   }

   public FrameCounter(byte marker, int kind) {
      this.kind = kind;
   }
}
