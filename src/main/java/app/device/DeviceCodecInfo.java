/*
 * Wraps a single codec string as a value object: two instances are equal exactly when their codec
 * strings are equal, and the hash comes from that same string.
 */
package app.device;

import java.util.Objects;

public final class DeviceCodecInfo {

    /**
     * Public and mutable; change it only while the object is not stored in a hash-based
     * collection, since equals and hashCode both read it.
     */
    public String codec;

    public DeviceCodecInfo(String codec) {
        this.codec = codec;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof DeviceCodecInfo)) return false;

        DeviceCodecInfo other = (DeviceCodecInfo) object;

        if (!Objects.equals(this.codec, other.codec)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        return codec.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("InternalA4xDeviceCodecInfo(");
        builder.append("codec=");
        builder.append(codec);
        builder.append(")");
        return builder.toString();
    }
}
