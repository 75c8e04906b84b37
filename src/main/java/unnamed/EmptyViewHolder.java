/*
 * Declares a final ViewHolderBase subtype adding no fields or behavior.
 */
package unnamed;

public final class EmptyViewHolder extends ViewHolderBase {
}
