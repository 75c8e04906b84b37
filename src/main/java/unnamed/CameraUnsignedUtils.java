/*
 * Groups static helpers of two kinds: a camera flash check that turns a metadata read failure or a
 * missing key into false, and helpers that format a byte as hex and parse decimal text as unsigned
 * 32-bit or 64-bit values. The two OrNull parsers signal bad input by returning null, and
 * parseUnsignedInt passes that case to NumberParser.throwNumberFormatException. Overflow is
 * detected with signed comparisons on values whose sign bit has been flipped, which orders them as
 * unsigned numbers.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.util.Log;

import androidx.camera.camera2.compat.quirk.FlashAvailabilityBufferUnderflowQuirk;

import java.nio.BufferUnderflowException;

public abstract class CameraUnsignedUtils {
   /**
    * Returns true only when the camera metadata reports FLASH_INFO_AVAILABLE as true; a
    * BufferUnderflowException or an absent key both yield false.
    */
   public static boolean hasFlashUnit(ServicePair pair) {
      pair.getClass();
      Boolean available;
      try {
         available = (Boolean)((CameraMetadataAccess)pair.metadata).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
      } catch (BufferUnderflowException e) {
         if (DeviceRegistry.getInstance().getQuirk(FlashAvailabilityBufferUnderflowQuirk.class) != null) {
            if (LogSettings.isDebugEnabled("CXCP")) {
               Log.d(
                  "CXCP",
                  "Device is known to throw an exception while checking flash availability. Flash is not available. [Manufacturer: "
                     + Build.MANUFACTURER
                     + ", Model: "
                     + Build.MODEL
                     + ", API Level: "
                     + Build.VERSION.SDK_INT
                     + "]."
               );
            }
         } else if (LogSettings.isErrorEnabled()) {
            Log.e(
               "CXCP",
               "Exception thrown while checking for flash availability on device not known to throw exceptions during this check. Please file an issue at https://issuetracker.google.com/issues/new?component=618491&template=1257717 with this error message [Manufacturer: "
                  + Build.MANUFACTURER
                  + ", Model: "
                  + Build.MODEL
                  + ", API Level: "
                  + Build.VERSION.SDK_INT
                  + "]. Flash is not available.",
               e
            );
         }

         // Setting FALSE instead of leaving null stops the missing-key warning below from also
         // firing after an exception.
         available = Boolean.FALSE;
      }

      // Only a null read, meaning the key was absent from the characteristics, reaches this
      // warning.
      if (available == null && LogSettings.isWarnEnabled()) {
         Log.w("CXCP", "Characteristics did not contain key FLASH_INFO_AVAILABLE. Flash is not available.");
      }

      return available != null ? available.booleanValue() : false;
   }

   public static final String toHexString(byte value) {
      CheckUtil.checkRadix(16);
      // Masking with 0xFF reads the byte as 0 to 255, so -1 gives "ff" and 10 gives "a"; no
      // leading zero is added, so 5 gives "5".
      String hex = Integer.toString(value & 0xFF, 16);
      hex.getClass();
      return hex;
   }

   /**
    * Returns the parsed value for text that parseUnsignedIntOrNull accepts and hands any rejected
    * text to the number-format helper; the throw after that call is reached only if the helper
    * returns.
    */
   public static final int parseUnsignedInt(String text) {
      text.getClass();
      UnsignedInt parsed = parseUnsignedIntOrNull(text);
      if (parsed != null) {
         return parsed.value;
      } else {
         NumberParser.throwNumberFormatException(text);
         throw null;
      }
   }

   /**
    * Accepts an optional leading plus sign followed by decimal digits, and returns null for an
    * empty string, a lone plus, any other sign, any non-digit, or a value that does not fit in 32
    * unsigned bits. For example, "+42" starts at index 1 and builds 4, then 42.
    */
   public static final UnsignedInt parseUnsignedIntOrNull(String text) {
      text.getClass();
      CheckUtil.checkRadix(10);
      int length = text.length();
      if (length == 0) {
         return null;
      } else {
         int result = 0;
         char first = text.charAt(0);
         int index;
         // A first character below the digit zero is accepted only if it is '+' and more text
         // follows, so "-1" and "+" both return null.
         if (Intrinsics.compare(first, 48) < 0) {
            index = 1;
            if (length == 1 || first != '+') {
               return null;
            }
         } else {
            index = 0;
         }

         // unsigned comparisons are done by flipping the sign bit
         int limitBeforeMul = 119304647;
         for (; index < length; index++) {
            int digit = Character.digit((int) text.charAt(index), 10);
            if (digit < 0) {
               return null;
            }

            // When the running value passes the current limit in unsigned order, it is checked
            // against a second bound. The limit is raised only once, so a value past that bound,
            // or past the raised limit, is rejected as too large.
            int flipped = result ^ Integer.MIN_VALUE;
            if (Integer.compare(flipped, limitBeforeMul ^ Integer.MIN_VALUE) > 0) {
               if (limitBeforeMul != 119304647 || Integer.compare(flipped, -1717986919) > 0) {
                  return null;
               }

               limitBeforeMul = 429496729;
            }

            int product = result * 10;
            result = digit + product;
            // If the sum after adding the digit is smaller than the product in unsigned order, it
            // has wrapped past the top of the range, so the text is rejected.
            if (Integer.compare(result ^ Integer.MIN_VALUE, product ^ Integer.MIN_VALUE) < 0) {
               return null;
            }
         }

         return new UnsignedInt(result);
      }
   }

   /**
    * Follows the same steps as the 32-bit parser, widened to long and using its own limits, so "+"
    * alone, "-1" and any overflowing text all return null.
    */
   public static final UnsignedLong parseUnsignedLongOrNull(String text) {
      text.getClass();
      CheckUtil.checkRadix(10);
      int length = text.length();
      if (length == 0) {
         return null;
      } else {
         int index = 0;
         char first = text.charAt(0);
         if (Intrinsics.compare(first, 48) < 0) {
            index = 1;
            if (length == 1 || first != '+') {
               return null;
            }
         }

         // unsigned comparisons are done by flipping the sign bit
         long result = 0L;
         long limitBeforeMul = 512409557603043100L;
         for (; index < length; index++) {
            int digit = Character.digit((int) text.charAt(index), 10);
            if (digit < 0) {
               return null;
            }

            long flipped = result ^ Long.MIN_VALUE;
            if (Long.compare(flipped, limitBeforeMul ^ Long.MIN_VALUE) > 0) {
               if (limitBeforeMul != 512409557603043100L || Long.compare(flipped, -7378697629483820647L) > 0) {
                  return null;
               }

               limitBeforeMul = 1844674407370955161L;
            }

            long product = result * 10L;
            // The digit is widened with a 32-bit mask before it is added; because it is 0 to 9,
            // its value is unchanged.
            result = (digit & 0xFFFFFFFFL) + product;
            if (Long.compare(result ^ Long.MIN_VALUE, product ^ Long.MIN_VALUE) < 0) {
               return null;
            }
         }

         return new UnsignedLong(result);
      }
   }
}
