/*
 * ParameterizedType value built from a raw class, an optional owner and type arguments, each
 * canonicalized through TypeUtils when constructed. equals accepts any ParameterizedType that
 * TypeUtils.equals matches. Arguments are cloned going in and coming out, hashing XORs arguments,
 * raw type and owner, and toString renders Raw<A, B>.
 */
package unnamed;

import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Objects;

public final class ParameterizedTypeImpl implements ParameterizedType, Serializable {
    public final Type ownerType;
    public final Type rawType;
    public final Type[] typeArguments;

    public ParameterizedTypeImpl(Type owner, Class raw, Type... arguments) {
        Objects.requireNonNull(raw);
        boolean ownerValid;
        // An owner is required only for a non-static nested class: a null owner is rejected when
        // raw has a declaring class and is not static, while top-level and static nested classes
        // may omit it.
        if (owner == null && !Modifier.isStatic(raw.getModifiers()) && raw.getDeclaringClass() != null) {
            ownerValid = false;
        } else {
            ownerValid = true;
        }

        if (ownerValid) {
            Type canonicalOwner;
            if (owner != null) {
                canonicalOwner = TypeUtils.canonicalize(owner);
            } else {
                canonicalOwner = null;
            }

            this.ownerType = canonicalOwner;
            this.rawType = TypeUtils.canonicalize(raw);
            // Cloned so later writes to the caller's varargs array cannot change this type.
            this.typeArguments = (Type[])arguments.clone();
            int length = this.typeArguments.length;

            // Each argument must be non-null and non-primitive and is then replaced in place in
            // the copy by its canonical form.
            for(int t = 0; t < length; ++t) {
                Objects.requireNonNull(this.typeArguments[t]);
                TypeUtils.checkNotPrimitive(this.typeArguments[t]);
                this.typeArguments[t] = TypeUtils.canonicalize(this.typeArguments[t]);
            }

        } else {
            Logger2.invalidArgument(Formats.format(raw, "Must specify owner type for "));
            // The throw null is reached only if invalidArgument returns.
            throw null;
        }
    }

    @Override
    public final boolean equals(Object other) {
        boolean equal;
        if (other instanceof ParameterizedType && TypeUtils.equals(this, (ParameterizedType)other)) {
            equal = true;
        } else {
            equal = false;
        }

        return equal;
    }

    @Override
    public final Type[] getActualTypeArguments() {
        // Returns a copy so callers cannot change the stored arguments.
        return (Type[])this.typeArguments.clone();
    }

    @Override
    public final Type getOwnerType() {
        return this.ownerType;
    }

    @Override
    public final Type getRawType() {
        return this.rawType;
    }

    @Override
    public final int hashCode() {
        // A null owner contributes 0 to the XOR.
        int hash = Arrays.hashCode(this.typeArguments) ^ this.rawType.hashCode();
        int ownerHash;
        if (this.ownerType != null) {
            ownerHash = this.ownerType.hashCode();
        } else {
            ownerHash = 0;
        }

        return hash ^ ownerHash;
    }

    @Override
    public final String toString() {
        Type[] arguments = this.typeArguments;
        int length = arguments.length;
        // With no arguments only the raw type is printed, without angle brackets.
        if (length == 0) {
            return TypeUtils.typeToString(this.rawType);
        } else {
            // Reserves about 30 characters for the raw type and for each argument, e.g. 90 for two
            // arguments.
            StringBuilder builder = new StringBuilder((length + 1) * 30);
            builder.append(TypeUtils.typeToString(this.rawType));
            builder.append("<");
            builder.append(TypeUtils.typeToString(arguments[0]));

            for(int i = 1; i < length; ++i) {
                builder.append(", ");
                builder.append(TypeUtils.typeToString(arguments[i]));
            }

            builder.append(">");
            return builder.toString();
        }
    }
}
