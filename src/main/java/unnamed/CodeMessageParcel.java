/*
 * Parcelable that carries an integer code and a string, written as one framed record with the code
 * as field 1 and the text as field 2.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class CodeMessageParcel extends gs {
    public static final Parcelable.Creator<CodeMessageParcel> CREATOR = new ParcelCreator(18);
    public final int code;
    public final String text;

    public CodeMessageParcel(int code, String str) {
        this.code = code;
        this.text = str;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        int beginHeader = w3e.m(20293, dest);
        w3e.l(dest, 1, 4);
        dest.writeInt(this.code);
        w3e.h(dest, 2, this.text);
        // Gets the value that w3e.m returned, so it pairs with that opening call and must run
        // after every field is written.
        w3e.n(beginHeader, dest);
    }
}
