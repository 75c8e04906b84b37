/*
 * Value object around one nullable product id; equality and hash depend only on that id, and null
 * counts as a value of its own.
 */
package unnamed;

public final class ExternalPRequestContext extends ExternalPRequestContextBase {
    public final Integer originAssociatedProductId;

    public ExternalPRequestContext(Integer originAssociatedProductId) {
        this.originAssociatedProductId = originAssociatedProductId;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ExternalPRequestContextBase) {
            ExternalPRequestContext other = (ExternalPRequestContext) o;
            Integer productId = this.originAssociatedProductId;
            // Two null ids are equal; a null id never equals a non-null one.
            if (productId == null) {
                return other.originAssociatedProductId == null;
            }
            return productId.equals(other.originAssociatedProductId);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Integer productId = this.originAssociatedProductId;
        // XOR with a fixed constant: a null id hashes to 0xf4243 itself, and id 5 gives 0xf4246.
        return (productId == null ? 0 : productId.hashCode()) ^ 0xf4243;
    }

    @Override
    public final String toString() {
        return StringBuilderUtils.appendAndBuild(new StringBuilder("ExternalPRequestContext{originAssociatedProductId="), originAssociatedProductId, "}");
    }
}
