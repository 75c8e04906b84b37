/*
 * Accepts an enum number only when Event.fromNumber maps it to a nonzero value. BarcodeRequest's
 * field table references the shared INSTANCE.
 */
package barcode.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.n1_2;

public final class ErrorCodeVerifier implements n1_2 {
   public static final n1_2 INSTANCE = new ErrorCodeVerifier();

   @Override
   public final boolean g(int number) {
      return Event.fromNumber(number) != 0;
   }
}
