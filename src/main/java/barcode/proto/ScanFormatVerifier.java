/*
 * Accepts a number only when MediaType.fromNumber returns nonzero. A single shared INSTANCE is
 * referenced from BarcodeRequest's field table.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.n1_2;

public final class ScanFormatVerifier implements n1_2 {
   public static final n1_2 INSTANCE = new ScanFormatVerifier();

   @Override
   public final boolean g(int number) {
      return MediaType.fromNumber(number) != 0;
   }
}
