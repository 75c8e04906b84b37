/*
 * PlayerCommand subclass whose constructor only passes its message string up.
 */
package unnamed;

public final class MessageException2 extends PlayerCommand {
    public MessageException2(String m) {
        super(m);
    }
}
