/*
 * A BaseRecord that passes its first eleven constructor arguments to the superclass and keeps the
 * last two booleans as secondFlag and thirdFlag.
 */
package unnamed;

public final class ExtendedRecord extends BaseRecord {
    public final boolean secondFlag;
    public final boolean thirdFlag;

    public ExtendedRecord(String str, RecordType recordType, long j, int i, long j2, RecordDetails recordDetails, String str2, String str3, long j3, long j4, boolean z, boolean z2, boolean z3) {
        super(str, recordType, j, i, j2, recordDetails, str2, str3, j3, j4, z);
        this.secondFlag = z2;
        this.thirdFlag = z3;
    }
}
