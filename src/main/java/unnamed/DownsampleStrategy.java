/*
 * Declares the two decisions a downsampling strategy makes from source and target sizes, a scale
 * factor and a ka4 choice, plus shared instances and an option whose default is b.
 */
package unnamed;

public abstract class DownsampleStrategy {
   public static final ia4 a;
   public static final ia4 b;
   public static final k69 c;
   public static final boolean d;

   public abstract float b(int width, int height, int targetWidth, int targetHeight);

   public abstract ka4 a(int width, int height, int targetWidth, int targetHeight);

   static {
      ia4 strategy = new ia4(0);
      a = new ia4(1);
      // b is the ia4 variant 0 instance and is the default wrapped by option c.
      b = strategy;
      c = k69.a(b, "com.bumptech.glide.load.resource.bitmap.Downsampler.DownsampleStrategy");
      d = true;
   }
}
