/*
 * Allocates a float buffer whose length, also stored in size, is the product of all entries of
 * dims.
 */
package unnamed;

public final class ProductBuffer {
   public int size;
   public int[] dims;
   public float[] data;

   public ProductBuffer(int[] dims) {
      this.dims = dims;
      // An empty dims has no product, so construction fails.
      if (dims.length == 0) {
         CameraErrors.fail("Empty array can't be reduced.");
         throw null;
      } else {
         int product = dims[0];
         int index = 1;
         IntProgression indices = new IntRange(1, dims.length - 1, 1);
         int last = indices.last;
         int step = indices.step;
         // With one dimension the range 1..0 is empty, the loop is skipped and size is dims[0].
         // dims {2, 3, 4} gives 2*3*4 = 24.
         boolean hasNext = step > 0 ? 1 <= last : 1 >= last;
         if (!hasNext) {
            index = last;
         }

         // Multiply every remaining dimension into the product
         while (hasNext) {
            int nextIndex;
            if (index == last) {
               if (!hasNext) {
                  IterationErrors.noSuchElement();
                  throw null;
               }
               hasNext = false;
               nextIndex = index;
            } else {
               nextIndex = index + step;
            }
            product *= dims[index];
            index = nextIndex;
         }

         this.size = product;
         // A negative product, from a negative dimension or int overflow, makes the allocation
         // throw NegativeArraySizeException.
         this.data = new float[product];
      }
   }
}
