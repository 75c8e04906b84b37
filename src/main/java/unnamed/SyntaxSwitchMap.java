/*
 * Maps Syntax ordinals to switch case numbers: PROTO3 becomes 1 and every other constant 0.
 */
package unnamed;

public abstract class SyntaxSwitchMap {
    public static final int[] $SwitchMap$unnamed$Syntax;

    static {
        int[] map = new int[Syntax.values().length];
        try {
            map[Syntax.PROTO3.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$unnamed$Syntax = map;
    }
}
