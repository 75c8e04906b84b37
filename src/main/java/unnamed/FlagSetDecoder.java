/*
 * Builds the set of DeviceFlag entries from DeviceFlag.ALL whose value shares at least one bit
 * with the mask; a mask of zero yields an empty set.
 */
package unnamed;

import java.util.EnumSet;

public final class FlagSetDecoder {

    public static EnumSet fromBitmask(long l) {
        EnumSet flags = EnumSet.noneOf(DeviceFlag.class);
        for (DeviceFlag flag : DeviceFlag.ALL) {
            if ((flag.getValue() & l) != 0) {
                flags.add(flag);
            }
        }
        flags.getClass();

        return flags;
    }
}
