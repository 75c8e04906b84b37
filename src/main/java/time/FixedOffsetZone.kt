/*
 * Zone whose ZoneId is derived from its Offset unless one is given. serializer() returns re.e_2,
 * the class named in the n_2 annotation.
 */
package time

import java.time.ZoneId
import ye.b_2
import ye.n_2

@n_2(with = re.e_2::class)
public class FixedOffsetZone(
    public val offset: Offset,
    zoneId: ZoneId
) : Zone(zoneId) {
    public constructor(offset: Offset): this(offset,offset.toZoneId())
    public companion object {
        public fun serializer(): b_2<FixedOffsetZone> = re.e_2
    }
}
