/*
 * Immutable pairing of a video spec, an audio spec and an int output format with value equality.
 * Both specs must be non-null at construction. equals compares all three fields, hashCode hashes
 * the same three with Objects.hash, and toString starts with "MediaSpec{" and lists them.
 */
package unnamed;

import java.util.Objects;

public final class MediaSpec {
   public final VideoSpec videoSpec;
   public final AudioSpec audioSpec;
   public final int outputFormat;

   public MediaSpec(VideoSpec videoSpec, AudioSpec audioSpec, int outputFormat) {
      // These calls reject a null spec with NullPointerException before any field is set.
      videoSpec.getClass();
      audioSpec.getClass();
      this.videoSpec = videoSpec;
      this.audioSpec = audioSpec;
      this.outputFormat = outputFormat;
   }

   @Override
   public final boolean equals(Object other) {
      return this == other
         ? true
         : (
            !(other instanceof MediaSpec)
               ? false
               : (
                  !ObjectUtils.equal(this.videoSpec, ((MediaSpec)other).videoSpec)
                     ? false
                     : (!ObjectUtils.equal(this.audioSpec, ((MediaSpec)other).audioSpec) ? false : this.outputFormat == ((MediaSpec)other).outputFormat)
               )
         );
   }

   @Override
   public final int hashCode() {
      // outputFormat is boxed into the array, so equal formats hash equally, as equals needs.
      return Objects.hash(new Object[]{this.videoSpec, this.audioSpec, this.outputFormat});
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("MediaSpec{videoSpec=");
      builder.append(this.videoSpec);
      builder.append(", audioSpec=");
      builder.append(this.audioSpec);
      builder.append(", outputFormat=");
      return StringFormat.format(builder, this.outputFormat, '}');
   }
}
