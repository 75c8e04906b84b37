/*
 * Serializes and deserializes BirdGuideVisitStatistics as a structure of six list elements, all
 * described by one descriptor built in the static block. a() and c() fetch each element's
 * serializer from BirdGuideVisitStatistics.childSerializers through getValue(). b() returns those
 * same six serializers in index order, and d() hands out the descriptor. Writing skips a list that
 * mn6.b finds equal to ue4.g, unless output.f requests it. Reading records each element index seen
 * in a bitmask that is passed to the constructor.
 */
package unnamed;

import java.util.List;

public final class BirdGuideVisitStatisticsSerializer implements rq5 {

    public static final BirdGuideVisitStatisticsSerializer INSTANCE;

    private static final hka descriptor;

    static {

        BirdGuideVisitStatisticsSerializer instance = new BirdGuideVisitStatisticsSerializer();
        INSTANCE = instance;

        // Six elements are registered below in index order, from lastDayTwoHourly at 0 to
        // lastYearHourly at 5. The flag is true for all of them, and a() writes every one only
        // under a condition.
        fh9 pluginDescriptor = new fh9(
                "com.melsatra.sdk.http.api.bird.BirdGuideVisitStatistics",
                instance,
                6);

        pluginDescriptor.k("lastDayTwoHourly", true);
        pluginDescriptor.k("lastWeekDaily", true);
        pluginDescriptor.k("lastThreeMonthsWeekly", true);
        pluginDescriptor.k("lastYearMonthly", true);
        pluginDescriptor.k("allTimeQuarterly", true);
        pluginDescriptor.k("lastYearHourly", true);

        descriptor = pluginDescriptor;
    }

    @Override
    public final void a(mf4 encoder, Object value) {
        BirdGuideVisitStatistics self = (BirdGuideVisitStatistics)value;
        // getClass() makes a null argument fail with NullPointerException before the structure is
        // opened.
        self.getClass();

        List lastYearHourly = self.lastYearHourly;
        List allTimeQuarterly = self.allTimeQuarterly;
        List lastYearMonthly = self.lastYearMonthly;
        List lastThreeMonthsWeekly = self.lastThreeMonthsWeekly;
        List lastWeekDaily = self.lastWeekDaily;
        List lastDayTwoHourly = self.lastDayTwoHourly;
        hka serialDesc = descriptor;
        rq2 output = encoder.c(serialDesc);
        // Element serializers come from the payload class's shared array, and entry i serves
        // element i here, in b() and in c().
        hh7[] serializers = BirdGuideVisitStatistics.childSerializers;
        // A list is omitted when mn6.b reports it equal to ue4.g and output.f returns false. Any
        // other list is written with output.p, and so is every list when f returns true.
        if (output.f(serialDesc) || !mn6.b(lastDayTwoHourly, ue4.g)) {
            output.p(serialDesc, 0, (xa7)serializers[0].getValue(), lastDayTwoHourly);
        }

        if (output.f(serialDesc) || !mn6.b(lastWeekDaily, ue4.g)) {
            output.p(serialDesc, 1, (xa7)serializers[1].getValue(), lastWeekDaily);
        }

        if (output.f(serialDesc) || !mn6.b(lastThreeMonthsWeekly, ue4.g)) {
            output.p(serialDesc, 2, (xa7)serializers[2].getValue(), lastThreeMonthsWeekly);
        }

        if (output.f(serialDesc) || !mn6.b(lastYearMonthly, ue4.g)) {
            output.p(serialDesc, 3, (xa7)serializers[3].getValue(), lastYearMonthly);
        }

        if (output.f(serialDesc) || !mn6.b(allTimeQuarterly, ue4.g)) {
            output.p(serialDesc, 4, (xa7)serializers[4].getValue(), allTimeQuarterly);
        }

        if (output.f(serialDesc) || !mn6.b(lastYearHourly, ue4.g)) {
            output.p(serialDesc, 5, (xa7)serializers[5].getValue(), lastYearHourly);
        }

        output.a(serialDesc);
    }

    @Override
    public final xa7[] b() {
        hh7[] serializers = BirdGuideVisitStatistics.childSerializers;
        // Returns the six childSerializers values in index order, so position i lines up with
        // element i of the descriptor.
        xa7[] strategies = new xa7[]{
                (xa7)serializers[0].getValue(),
                (xa7)serializers[1].getValue(),
                (xa7)serializers[2].getValue(),
                (xa7)serializers[3].getValue(),
                (xa7)serializers[4].getValue(),
                (xa7)serializers[5].getValue()
        };
        return strategies;
    }

    @Override
    public final Object c(z73 decoder) {

        hka serialDesc = descriptor;
        qq2 input = decoder.c(serialDesc);

        boolean loop = true;
        List lastDayTwoHourly = null;
        List lastWeekDaily = null;
        List lastThreeMonthsWeekly = null;
        List lastYearMonthly = null;
        List allTimeQuarterly = null;
        List lastYearHourly = null;
        int bitmask = 0;
        hh7[] serializers = BirdGuideVisitStatistics.childSerializers;

        while(loop) {
            // The loop pulls element indices until input.j returns -1. Each read passes the
            // current list to input.q and sets bit i for index i. For example, receiving only
            // lastWeekDaily and lastYearHourly leaves bitmask at 0b100010, which is 34.
            int index = input.j(serialDesc);
            switch (index) {
                case 0:
                    lastDayTwoHourly = (List)input.q(serialDesc, 0, (xa7)serializers[0].getValue(), lastDayTwoHourly);
                    bitmask |= 0b1;
                    continue;
                case 1:
                    lastWeekDaily = (List)input.q(serialDesc, 1, (xa7)serializers[1].getValue(), lastWeekDaily);
                    bitmask |= 0b10;
                    continue;
                case 2:
                    lastThreeMonthsWeekly = (List)input.q(serialDesc, 2, (xa7)serializers[2].getValue(), lastThreeMonthsWeekly);
                    bitmask |= 0b100;
                    continue;
                case 3:
                    lastYearMonthly = (List)input.q(serialDesc, 3, (xa7)serializers[3].getValue(), lastYearMonthly);
                    bitmask |= 0b1000;
                    continue;
                case 4:
                    allTimeQuarterly = (List)input.q(serialDesc, 4, (xa7)serializers[4].getValue(), allTimeQuarterly);
                    bitmask |= 0b10000;
                    continue;
                case 5:
                    lastYearHourly = (List)input.q(serialDesc, 5, (xa7)serializers[5].getValue(), lastYearHourly);
                    bitmask |= 0b100000;
                    continue;
                case -1:
                    loop = false;
                    continue;
                default:
                    // An index other than 0 to 5 or -1 goes to ol5.k, and null is returned instead
                    // of a statistics object.
                    ol5.k(index);
                    return null;
            }
        }

        input.a(serialDesc);

        // Lists whose elements never arrived are still null here, with their bits clear in
        // bitmask.
        return new BirdGuideVisitStatistics(
                bitmask,
                lastDayTwoHourly,
                lastWeekDaily,
                lastThreeMonthsWeekly,
                lastYearMonthly,
                allTimeQuarterly,
                lastYearHourly);
    }

    @Override
    public final hka d() {
        return descriptor;
    }
}
