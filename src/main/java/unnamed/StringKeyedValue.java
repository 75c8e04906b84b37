/*
 * A PlayerCommand built from a full name, adding no behaviour.
 */
package unnamed;

public final class StringKeyedValue extends PlayerCommand {
    public StringKeyedValue(String fullName) {
        super(fullName);
    }
}
