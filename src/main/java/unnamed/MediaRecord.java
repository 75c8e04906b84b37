/*
 * Immutable value of five ints, two longs and two strings; writeToParcel serializes them as
 * numbered fields inside an object header that is opened before the fields and closed after them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class MediaRecord extends ParcelBase {
    public static final Parcelable.Creator<MediaRecord> CREATOR = new ParcelCreator(12);
    public final int fifthInt;
    public final int firstInt;
    public final long firstLong;
    public final String firstString;
    public final int fourthInt;
    public final int secondInt;
    public final long secondLong;
    public final String secondString;
    public final int thirdInt;

    public MediaRecord(int firstInt, int secondInt, int thirdInt, long firstLong, long secondLong, String firstString, String secondString, int fourthInt, int fifthInt) {
        this.firstInt = firstInt;
        this.secondInt = secondInt;
        this.thirdInt = thirdInt;
        this.firstLong = firstLong;
        this.secondLong = secondLong;
        this.firstString = firstString;
        this.secondString = secondString;
        this.fourthInt = fourthInt;
        this.fifthInt = fifthInt;
    }

    @Override
    public final void writeToParcel(Parcel dest, int parcelableFlags) {
        // The offset returned here is passed to finishObjectHeader after the last field, so all
        // fields must be written between these two calls.
        int headerOffset = ParcelWriter.beginObjectHeader(20293, dest);
        // Field ids run 1 to 9 in constructor order, and the size after each id matches the value:
        // 4 for an int and 8 for a long. Strings go through writeString with ids 6 and 7.
        ParcelWriter.writeHeader(dest, 1, 4);
        dest.writeInt(firstInt);
        ParcelWriter.writeHeader(dest, 2, 4);
        dest.writeInt(secondInt);
        ParcelWriter.writeHeader(dest, 3, 4);
        dest.writeInt(thirdInt);
        ParcelWriter.writeHeader(dest, 4, 8);
        dest.writeLong(firstLong);
        ParcelWriter.writeHeader(dest, 5, 8);
        dest.writeLong(secondLong);
        ParcelWriter.writeString(dest, 6, firstString);
        ParcelWriter.writeString(dest, 7, secondString);
        ParcelWriter.writeHeader(dest, 8, 4);
        dest.writeInt(fourthInt);
        ParcelWriter.writeHeader(dest, 9, 4);
        dest.writeInt(fifthInt);
        ParcelWriter.finishObjectHeader(headerOffset, dest);
    }
}
