/*
 * Immutable result of a GLES capability probe: whether GL is available, the largest texture and
 * renderbuffer sizes, and whether OES external textures are supported. equals, hashCode and
 * toString all read the same four fields.
 */
package com.melsatra.nv_video_editor;

public final class GlesGlCapability {
    public final boolean available;
    public final int maxRenderbufferSize;
    public final int maxTextureSize;
    public final boolean oesExternalSupported;

    /**
     * Argument order differs from field order: texture size comes first and the availability flag
     * third, so swapping the two int arguments at a call site still compiles.
     */
    public GlesGlCapability(int maxTextureSize, int maxRenderbufferSize, boolean available, boolean oesExternalSupported) {
        this.available = available;
        this.maxTextureSize = maxTextureSize;
        this.maxRenderbufferSize = maxRenderbufferSize;
        this.oesExternalSupported = oesExternalSupported;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GlesGlCapability)) {
            return false;
        }
        GlesGlCapability glesGlCapability = (GlesGlCapability) obj;
        return this.available == glesGlCapability.available && this.maxTextureSize == glesGlCapability.maxTextureSize && this.maxRenderbufferSize == glesGlCapability.maxRenderbufferSize && this.oesExternalSupported == glesGlCapability.oesExternalSupported;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Folds the fields as ((available*31 + texture)*31 + renderbuffer)*31 + oes, with
        // Boolean.hashCode giving 1231 for true and 1237 for false; e.g. true, 4096, 4096, false
        // gives 40737190.
        return Boolean.hashCode(this.oesExternalSupported) + ((Boolean.hashCode(this.available) * 31 + this.maxTextureSize) * 31 + this.maxRenderbufferSize) * 31;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "GlesGlCapability(available=" + this.available + ", maxTextureSize=" + this.maxTextureSize + ", maxRenderbufferSize=" + this.maxRenderbufferSize + ", oesExternalSupported=" + this.oesExternalSupported + ")";
    }
}
