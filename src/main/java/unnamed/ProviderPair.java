/*
 * Exposes a pair made of a data configuration and a data state through two getters.
 */
package unnamed;

public interface ProviderPair {
    DataConfig getFirst();

    DataState getSecond();
}
