/*
 * Immutable value with twelve nullable fields: token counts as Integer, prices, price units and
 * currency as String, and latency as Double. The constructor takes a presence bitmask along with
 * every field and keeps a field only when its bit is set, so absent fields become null. equals,
 * hashCode and toString all walk the same twelve fields in declaration order, which keeps equality
 * and hashing consistent.
 */
package unnamed;

@Serializable3
public final class JoyTokenUsage {
   public static final JoyTokenUsageCompanion Companion = new JoyTokenUsageCompanion();
   /**
    * Prices and units are held as the given strings; no numeric parsing happens in this class.
    */
   public final Integer promptTokens;
   public final String promptUnitPrice;
   public final String promptPriceUnit;
   public final String promptPrice;
   public final Integer completionTokens;
   public final String completionUnitPrice;
   public final String completionPriceUnit;
   public final String completionPrice;
   public final Integer totalTokens;
   public final String totalPrice;
   public final String currency;
   public final Double latency;

   /**
    * Bit value 1 << n of seen guards the n-th field in declaration order, from promptTokens at 1
    * to latency at 2048; for example, seen 257 (1 + 256) keeps promptTokens and totalTokens and
    * nulls the other ten, whatever values are passed.
    */
   public JoyTokenUsage(
      int seen,
      Integer promptTokens,
      String promptUnitPrice,
      String promptPriceUnit,
      String promptPrice,
      Integer completionTokens,
      String completionUnitPrice,
      String completionPriceUnit,
      String completionPrice,
      Integer totalTokens,
      String totalPrice,
      String currency,
      Double latency
   ) {
      // A clear bit discards the argument even when it is non-null.
      if ((seen & 1) == 0) {
         this.promptTokens = null;
      } else {
         this.promptTokens = promptTokens;
      }

      if ((seen & 2) == 0) {
         this.promptUnitPrice = null;
      } else {
         this.promptUnitPrice = promptUnitPrice;
      }

      if ((seen & 4) == 0) {
         this.promptPriceUnit = null;
      } else {
         this.promptPriceUnit = promptPriceUnit;
      }

      if ((seen & 8) == 0) {
         this.promptPrice = null;
      } else {
         this.promptPrice = promptPrice;
      }

      // Bits 16, 32, 64 and 128 guard the four completion fields, in the same order as the prompt
      // fields.
      if ((seen & 16) == 0) {
         this.completionTokens = null;
      } else {
         this.completionTokens = completionTokens;
      }

      if ((seen & 32) == 0) {
         this.completionUnitPrice = null;
      } else {
         this.completionUnitPrice = completionUnitPrice;
      }

      if ((seen & 64) == 0) {
         this.completionPriceUnit = null;
      } else {
         this.completionPriceUnit = completionPriceUnit;
      }

      if ((seen & 128) == 0) {
         this.completionPrice = null;
      } else {
         this.completionPrice = completionPrice;
      }

      // Bits 256 to 2048 guard totalTokens, totalPrice, currency and latency.
      if ((seen & 256) == 0) {
         this.totalTokens = null;
      } else {
         this.totalTokens = totalTokens;
      }

      if ((seen & 512) == 0) {
         this.totalPrice = null;
      } else {
         this.totalPrice = totalPrice;
      }

      if ((seen & 1024) == 0) {
         this.currency = null;
      } else {
         this.currency = currency;
      }

      if ((seen & 2048) == 0) {
         this.latency = null;
      } else {
         this.latency = latency;
      }
   }

   /**
    * Compares the twelve fields in declaration order with ObjectUtils.equal and stops at the first
    * mismatch; two instances whose fields are all null are equal.
    */
   @Override
   public final boolean equals(Object other) {
      return this == other
         ? true
         : (!(other instanceof JoyTokenUsage) ? false : (!ObjectUtils.equal(this.promptTokens, ((JoyTokenUsage)other).promptTokens) ? false : (!ObjectUtils.equal(this.promptUnitPrice, ((JoyTokenUsage)other).promptUnitPrice) ? false : (!ObjectUtils.equal(this.promptPriceUnit, ((JoyTokenUsage)other).promptPriceUnit) ? false : (!ObjectUtils.equal(this.promptPrice, ((JoyTokenUsage)other).promptPrice) ? false : (!ObjectUtils.equal(this.completionTokens, ((JoyTokenUsage)other).completionTokens) ? false : (!ObjectUtils.equal(this.completionUnitPrice, ((JoyTokenUsage)other).completionUnitPrice) ? false : (!ObjectUtils.equal(this.completionPriceUnit, ((JoyTokenUsage)other).completionPriceUnit) ? false : (!ObjectUtils.equal(this.completionPrice, ((JoyTokenUsage)other).completionPrice) ? false : (!ObjectUtils.equal(this.totalTokens, ((JoyTokenUsage)other).totalTokens) ? false : (!ObjectUtils.equal(this.totalPrice, ((JoyTokenUsage)other).totalPrice) ? false : (!ObjectUtils.equal(this.currency, ((JoyTokenUsage)other).currency) ? false : ObjectUtils.equal(this.latency, ((JoyTokenUsage)other).latency)))))))))))));
   }

   /**
    * Folds each field as hash = (hash + fieldHash) * 31, counting null as 0; all-null gives 0, and
    * promptTokens = 1 with the rest null gives 31^11, wrapped to int.
    */
   @Override
   public final int hashCode() {
      // nullHash is the 0 used when latency is null.
      int nullHash = 0;
      Integer intValue = this.promptTokens;
      int fieldHash;
      if (intValue == null) {
         fieldHash = 0;
      } else {
         fieldHash = intValue.hashCode();
      }

      // Each field's hash is multiplied before the next one is added, so latency, the last field,
      // is added without a final multiply.
      int hash = fieldHash * 31;
      String text = this.promptUnitPrice;
      if (text == null) {
         fieldHash = 0;
      } else {
         fieldHash = text.hashCode();
      }

      hash = (hash + fieldHash) * 31;
      text = this.promptPriceUnit;
      if (text == null) {
         fieldHash = 0;
      } else {
         fieldHash = text.hashCode();
      }

      hash = (hash + fieldHash) * 31;
      text = this.promptPrice;
      if (text == null) {
         fieldHash = 0;
      } else {
         fieldHash = text.hashCode();
      }

      hash = (hash + fieldHash) * 31;
      intValue = this.completionTokens;
      if (intValue == null) {
         fieldHash = 0;
      } else {
         fieldHash = intValue.hashCode();
      }

      hash = (hash + fieldHash) * 31;
      text = this.completionUnitPrice;
      if (text == null) {
         fieldHash = 0;
      } else {
         fieldHash = text.hashCode();
      }

      hash = (hash + fieldHash) * 31;
      text = this.completionPriceUnit;
      if (text == null) {
         fieldHash = 0;
      } else {
         fieldHash = text.hashCode();
      }

      hash = (hash + fieldHash) * 31;
      text = this.completionPrice;
      if (text == null) {
         fieldHash = 0;
      } else {
         fieldHash = text.hashCode();
      }

      hash = (hash + fieldHash) * 31;
      intValue = this.totalTokens;
      if (intValue == null) {
         fieldHash = 0;
      } else {
         fieldHash = intValue.hashCode();
      }

      hash = (hash + fieldHash) * 31;
      text = this.totalPrice;
      if (text == null) {
         fieldHash = 0;
      } else {
         fieldHash = text.hashCode();
      }

      hash = (hash + fieldHash) * 31;
      text = this.currency;
      if (text == null) {
         fieldHash = 0;
      } else {
         fieldHash = text.hashCode();
      }

      hash = (hash + fieldHash) * 31;
      Double latencyValue = this.latency;
      fieldHash = nullHash;
      if (latencyValue != null) {
         fieldHash = latencyValue.hashCode();
      }

      return hash + fieldHash;
   }

   /**
    * Builds "JoyTokenUsage(" followed by name=value pairs and ")"; each appendFields call is given
    * two values and the labels that follow them, in field order.
    */
   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("JoyTokenUsage(promptTokens=");
      builder.append(this.promptTokens);
      builder.append(", promptUnitPrice=");
      builder.append(this.promptUnitPrice);
      builder.append(", promptPriceUnit=");
      CaptureSessionUtils.appendFields(builder, this.promptPriceUnit, ", promptPrice=", this.promptPrice, ", completionTokens=");
      builder.append(this.completionTokens);
      builder.append(", completionUnitPrice=");
      builder.append(this.completionUnitPrice);
      builder.append(", completionPriceUnit=");
      CaptureSessionUtils.appendFields(builder, this.completionPriceUnit, ", completionPrice=", this.completionPrice, ", totalTokens=");
      builder.append(this.totalTokens);
      builder.append(", totalPrice=");
      builder.append(this.totalPrice);
      builder.append(", currency=");
      builder.append(this.currency);
      builder.append(", latency=");
      builder.append(this.latency);
      builder.append(")");
      return builder.toString();
   }
}
