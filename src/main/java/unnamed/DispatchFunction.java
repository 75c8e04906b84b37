/*
 * One function object whose kind, fixed at construction, picks one of many small behaviours
 * applied to the single argument. It can mark a cancellable state, unwrap or build a ValueHolder,
 * or trim a ParamsRecord. Kinds 9 to 28 each read one ItemFields field. Kind 8 and the default
 * kind register getter and setter pairs on an EntryList3 through EntryBinder.bind2, and kind 8
 * builds its getters from this same class.
 */
package unnamed;

import java.util.Map;

import kotlin.Unit;

public final class DispatchFunction implements Action2 {
    public final int kind;

    public DispatchFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must have the type the kind expects; a mismatch fails with
        // ClassCastException when the function is invoked, not when it is built.
        switch (this.kind) {
            // Kinds 0 to 3 do the same thing: set cancelled on the state and return Unit.
            case 0:
                ((CancelableState) obj).cancelled = true;
                return Unit.INSTANCE;
            case 1:
                ((CancelableState) obj).cancelled = true;
                return Unit.INSTANCE;
            case 2:
                ((CancelableState) obj).cancelled = true;
                return Unit.INSTANCE;
            case 3:
                ((CancelableState) obj).cancelled = true;
                return Unit.INSTANCE;
            case 4:
                // Returns the same object when it is a ValueHolder; any other object, and null,
                // gives null instead of throwing.
                return obj instanceof ValueHolder ? (ValueHolder) obj : null;
            case 5:
                // Builds a fresh default holder on every call: an ItemFields with all forty values
                // null inside a ResultConfig whose other two parts are null. The trailing 6 is
                // passed to ValueHolder as given.
                return new ValueHolder(new ResultConfig(new ItemFields(
                        null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null, null, null), null, null), null, 6);
            case 6:
                // A null record leaves all four locals null, so the check below is skipped and
                // null is returned.
                ParamsRecord paramsRecord = (ParamsRecord) obj;
                String str = paramsRecord != null ? paramsRecord.text : null;
                Map map = paramsRecord != null ? paramsRecord.attributes : null;
                Integer num = paramsRecord != null ? paramsRecord.firstNumber : null;
                Integer num2 = paramsRecord != null ? paramsRecord.secondNumber : null;
                // When any other value is set, keep only the text, or drop the record if the text is empty
                if (map != null || num != null || num2 != null) {
                    if (str != null && str.length() != 0) {
                        paramsRecord = new ParamsRecord(14, str, null);
                    } else {
                        paramsRecord = null;
                    }
                }
                // For example, text "a" with firstNumber 3 yields a new ParamsRecord(14, "a",
                // null), while text "" with firstNumber 3 yields null. A record with only text set
                // is returned as the same instance.
                return paramsRecord;
            case 7:
                // Unlike kind 4, a null or non-ValueHolder argument throws here.
                return ((ValueHolder) obj).value;
            case 8:
                // Binds twenty-three pairs. Every DispatchFunction kind from 9 to 28 appears
                // exactly once as a getter, alongside three DispatchFunction2 getters. New getter
                // and setter objects are created on each invocation.
                EntryList3 entryList3 = (EntryList3) obj;
                EntryBinder.bind2(entryList3, new DispatchFunction(14), new ValueSetter(4));
                EntryBinder.bind2(entryList3, new DispatchFunction(16), new ValueSetter(15));
                EntryBinder.bind2(entryList3, new DispatchFunction(26), new ValueSetter(20));
                EntryBinder.bind2(entryList3, new DispatchFunction(27), new ValueSetter(21));
                EntryBinder.bind2(entryList3, new DispatchFunction(28), new ValueSetter(22));
                EntryBinder.bind2(entryList3, new DispatchFunction(20), new ValueSetter(18));
                EntryBinder.bind2(entryList3, new DispatchFunction2(1), new ValueSetter(29));
                EntryBinder.bind2(entryList3, new DispatchFunction2(13), new ValueSetter2(10));
                EntryBinder.bind2(entryList3, new DispatchFunction2(22), new ValueSetter2(15));
                EntryBinder.bind2(entryList3, new DispatchFunction(9), new ValueSetter(3));
                EntryBinder.bind2(entryList3, new DispatchFunction(10), new ValueSetter(5));
                EntryBinder.bind2(entryList3, new DispatchFunction(11), new ValueSetter(6));
                EntryBinder.bind2(entryList3, new DispatchFunction(12), new ValueSetter(7));
                EntryBinder.bind2(entryList3, new DispatchFunction(13), new ValueSetter(8));
                EntryBinder.bind2(entryList3, new DispatchFunction(15), new ValueSetter(9));
                EntryBinder.bind2(entryList3, new DispatchFunction(17), new ValueSetter(10));
                EntryBinder.bind2(entryList3, new DispatchFunction(18), new ValueSetter(11));
                EntryBinder.bind2(entryList3, new DispatchFunction(19), new ValueSetter(12));
                EntryBinder.bind2(entryList3, new DispatchFunction(21), new ValueSetter(13));
                EntryBinder.bind2(entryList3, new DispatchFunction(22), new ValueSetter(14));
                EntryBinder.bind2(entryList3, new DispatchFunction(23), new ValueSetter(16));
                EntryBinder.bind2(entryList3, new DispatchFunction(24), new ValueSetter(17));
                EntryBinder.bind2(entryList3, new DispatchFunction(25), new ValueSetter(19));
                return Unit.INSTANCE;
            case 9:
                // Each of kinds 9 to 28 returns one ItemFields field. For example, kind 14 returns
                // first and is paired in kind 8 with ValueSetter(4).
                ItemFields itemFields = (ItemFields) obj;
                return itemFields.eleventh;
            case 10:
                ItemFields itemFields2 = (ItemFields) obj;
                return itemFields2.twelfth;
            case 11:
                ItemFields itemFields3 = (ItemFields) obj;
                return itemFields3.thirteenth;
            case 12:
                ItemFields itemFields4 = (ItemFields) obj;
                return itemFields4.fourteenth;
            case 13:
                ItemFields itemFields5 = (ItemFields) obj;
                return itemFields5.fifteenth;
            case 14:
                ItemFields itemFields6 = (ItemFields) obj;
                return itemFields6.first;
            case 15:
                ItemFields itemFields7 = (ItemFields) obj;
                return itemFields7.twentySecond;
            case 16:
                ItemFields itemFields8 = (ItemFields) obj;
                return itemFields8.second;
            case 17:
                ItemFields itemFields9 = (ItemFields) obj;
                return itemFields9.twentyThird;
            case 18:
                ItemFields itemFields10 = (ItemFields) obj;
                return itemFields10.twentyFourth;
            case 19:
                ItemFields itemFields11 = (ItemFields) obj;
                return itemFields11.twentyFifth;
            case 20:
                ItemFields itemFields12 = (ItemFields) obj;
                return itemFields12.sixth;
            case 21:
                ItemFields itemFields13 = (ItemFields) obj;
                return itemFields13.twentySixth;
            case 22:
                ItemFields itemFields14 = (ItemFields) obj;
                return itemFields14.twentySeventh;
            case 23:
                ItemFields itemFields15 = (ItemFields) obj;
                return itemFields15.thirtySeventh;
            case 24:
                ItemFields itemFields16 = (ItemFields) obj;
                return itemFields16.twentyNinth;
            case 25:
                ItemFields itemFields17 = (ItemFields) obj;
                return itemFields17.fortieth;
            case 26:
                ItemFields itemFields18 = (ItemFields) obj;
                return itemFields18.third;
            case 27:
                ItemFields itemFields19 = (ItemFields) obj;
                return itemFields19.fourth;
            case 28:
                ItemFields itemFields20 = (ItemFields) obj;
                return itemFields20.fifth;
            default:
                // Reached by every kind not listed above, such as 29 or -1. It binds eight
                // DispatchFunction2 and ValueSetter2 pairs and returns Unit.
                EntryList3 entryList32 = (EntryList3) obj;
                EntryBinder.bind2(entryList32, new DispatchFunction2(11), new ValueSetter2(7));
                EntryBinder.bind2(entryList32, new DispatchFunction2(16), new ValueSetter2(8));
                EntryBinder.bind2(entryList32, new DispatchFunction2(17), new ValueSetter2(9));
                EntryBinder.bind2(entryList32, new DispatchFunction2(18), new ValueSetter2(11));
                EntryBinder.bind2(entryList32, new DispatchFunction2(19), new ValueSetter2(12));
                EntryBinder.bind2(entryList32, new DispatchFunction2(12), new ValueSetter2(4));
                EntryBinder.bind2(entryList32, new DispatchFunction2(14), new ValueSetter2(5));
                EntryBinder.bind2(entryList32, new DispatchFunction2(15), new ValueSetter2(6));
                return Unit.INSTANCE;
        }
    }
}
