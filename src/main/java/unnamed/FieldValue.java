/*
 * Wraps a mutable property so a value can be read from, or stored once into, a target object.
 */
package unnamed;

public final class FieldValue extends Object implements ValueHolder {
   public final MutableProperty field;

   public FieldValue(MutableProperty field) {
      this.field = field;
   }

   public final String getFieldName() {
      return ((NamedMember)this.field).getName();
   }

   public final Object getOrThrow(Object target) {
      Object value = this.field.get(target);
      if (value == null) {
         // A null value is reported through ProviderAdapter using the field's name.
         ProviderAdapter.failWithPair(this.getFieldName(), " is not set", "Field ");
      }

      return value;
   }

   @Override
   public final Object putIfAbsent(Object target, Object value) {
      // Returns null when an empty field was just set, or when it already held an equal value.
      // Otherwise it leaves the field unchanged and returns the conflicting current value.
      MutableProperty field = this.field;
      Object current = field.get(target);
      if (current == null) {
         field.set(target, value);
         return null;
      } else {
         if (current.equals(value)) {
            return null;
         }

         return current;
      }
   }
}
