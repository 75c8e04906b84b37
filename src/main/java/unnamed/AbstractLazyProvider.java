/*
 * Declares an abstract base for KeyProvider implementations that adds no members of its own.
 */
package unnamed;

public abstract class AbstractLazyProvider implements KeyProvider
{
}
