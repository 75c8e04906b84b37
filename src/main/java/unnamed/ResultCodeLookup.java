/*
 * Maps a numeric code to the first ResultCode with a matching code, scanning values in declaration
 * order and returning ResultCode.Unknown when none matches.
 */
package unnamed;

public final class ResultCodeLookup {

    public static ResultCode fromCode(int code) {
        ResultCode[] values = ResultCode.values();
        int length = values.length;

        ResultCode resultCode;
        for (int i = 0; i < length; ++i) {
            resultCode = values[i];

            if (resultCode.code == code) {
                return resultCode;
            }
        }

        resultCode = ResultCode.Unknown;
        return resultCode;
    }
}
