/*
 * A UseCase wrapper around one UseCaseBinding. Equality, hashing and toString all defer to that
 * binding, so two wrappers are equal exactly when their bindings are equal.
 */
package unnamed;

public final class UnsupportedUseCase implements UseCase {
    public final UseCaseBinding unsupportedUseCase;

    public UnsupportedUseCase(UseCaseBinding unsupportedUseCase) {
        this.unsupportedUseCase = unsupportedUseCase;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof UnsupportedUseCase) && this.unsupportedUseCase.equals(((UnsupportedUseCase) obj).unsupportedUseCase);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.unsupportedUseCase.hashCode();
    }

    @Override
    public final String toString() {
        return "UnsupportedUseCase(unsupportedUseCase=" + this.unsupportedUseCase + ")";
    }
}
