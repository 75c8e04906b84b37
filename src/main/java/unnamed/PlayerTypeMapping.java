package unnamed;

/** Maps {@link PlayerType} constants to switch case indices. */
public abstract class PlayerTypeMapping {
    /**
     * Indexed by ordinal. MEDIA_PLAYER gives 1, LOW_LATENCY gives 2, and any other constant gives
     * 0.
     */
    public static final int[] $SwitchMap$unnamed$PlayerType;

    static {
        int[] map = new int[PlayerType.values().length];
        // A NoSuchFieldError leaves that slot at 0 instead of failing class initialization.
        try {
            map[PlayerType.MEDIA_PLAYER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // constant not present
        }
        try {
            map[PlayerType.LOW_LATENCY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // constant not present
        }
        $SwitchMap$unnamed$PlayerType = map;
    }
}
