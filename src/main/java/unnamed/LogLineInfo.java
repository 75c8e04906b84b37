/*
 * Serializable description of one log line passed between the Flutter and native sides: direction,
 * priority, source location, time and message. Instances come from one of two constructors. The
 * mask-checked one treats direction as optional and defaults it to FlutterToNative. The
 * native-side one fixes direction to NativeToFlutter and blanks the location parts it has no
 * values for. equals, hashCode and toString cover all ten fields.
 */
package unnamed;

@Serializable3
public final class LogLineInfo {
    public final String direction;
    public final String priority;
    public final String packageName;
    public final String fileName;
    public final String className;
    public final String methodName;
    public final int lineNumber;
    public final Integer columnNumber;
    public final long timeMillis;
    public final String message;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LogLineInfo)) {
            return false;
        }
        LogLineInfo otherLog = (LogLineInfo) other;
        // Compares all ten fields in declaration order. lineNumber and timeMillis are compared
        // with ==, and the rest through ObjectUtils.areEqual, so columnNumber may be null on both
        // sides.
        if (!ObjectUtils.areEqual(this.direction, otherLog.direction)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.priority, otherLog.priority)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.packageName, otherLog.packageName)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.fileName, otherLog.fileName)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.className, otherLog.className)) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.methodName, otherLog.methodName)) {
            return false;
        }
        if (this.lineNumber != otherLog.lineNumber) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.columnNumber, otherLog.columnNumber)) {
            return false;
        }
        if (this.timeMillis != otherLog.timeMillis) {
            return false;
        }
        if (!ObjectUtils.areEqual(this.message, otherLog.message)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // direction and message are dereferenced directly, so a null in either throws
        // NullPointerException here. The mask-checked constructor does not check for this.
        int n = CaptureSessionUtils.mixHash(CaptureSessionUtils.mixHash(CaptureSessionUtils.mixHash(CaptureSessionUtils.mixHash(CaptureSessionUtils.mixHash(this.direction.hashCode() * 31, 31, this.priority), 31, this.packageName), 31, this.fileName), 31, this.className), 31, this.methodName);
        n = Diagnostics.mixIntHash(this.lineNumber, n, 31);
        Integer colNum = this.columnNumber;
        // A null columnNumber counts as 0 before timeMillis is mixed in. message's hash is added
        // last, without another multiplication by 31.
        n = Log2.mixLongHash((n + (colNum == null ? 0 : colNum.hashCode())) * 31, 31, this.timeMillis);
        return this.message.hashCode() + n;
    }

    @Override
    public final String toString() {
        StringBuilder sb = CaptureSessionUtils.startBuilder("LogLineInfo(direction=", this.direction, ", priority=", this.priority, ", packageName=");
        CaptureSessionUtils.appendFields(sb, this.packageName, ", fileName=", this.fileName, ", className=");
        CaptureSessionUtils.appendFields(sb, this.className, ", methodName=", this.methodName, ", lineNumber=");
        sb.append(this.lineNumber);
        sb.append(", columnNumber=");
        sb.append(this.columnNumber);
        sb.append(", timeMillis=");
        sb.append(this.timeMillis);
        sb.append(", message=");
        sb.append(this.message);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Bit 0 of index marks direction as present. When that bit is clear, direction becomes
     * FlutterToNative whatever the argument is.
     */
    public LogLineInfo(int index, String direction, String priority, String packageName, String fileName, String className, String methodName, int lineNum, Integer columnNumber, long timeMillis, String message) {
        String dir;
        if ((index & 1) == 0) {
            dir = "FlutterToNative";
        } else {
            dir = direction;
        }
        // 1022 is bits 1 to 9, one for each of the other nine fields, and all of them are
        // required. Index 1022 keeps every field and defaults direction. Index 1023 also takes the
        // given direction. Index 1020 lacks priority's bit (value 2) and goes to
        // throwMissingFields.
        if ((1022 == (index & 1022))) {

            this.direction = dir;
            this.priority = priority;
            this.packageName = packageName;
            this.fileName = fileName;
            this.className = className;
            this.methodName = methodName;
            this.lineNumber = lineNum;
            this.columnNumber = columnNumber;
            this.timeMillis = timeMillis;
            this.message = message;
            return;
        }

        SerializationUtils.throwMissingFields(index, 1022, LogLineInfoSerializer.INSTANCE.d());
        throw null;
    }


    public LogLineInfo(String priority, String fileName, Integer columnNumber, long timeMillis, String message) {
        // A null fileName fails here with NullPointerException. Native-side records carry only a
        // file name and an optional column, so packageName, className and methodName are empty and
        // lineNumber is 0.
        fileName.getClass();
        this.direction = "NativeToFlutter";
        this.priority = priority;
        this.packageName = "";
        this.fileName = fileName;
        this.className = "";
        this.methodName = "";
        this.lineNumber = 0;
        this.columnNumber = columnNumber;
        this.timeMillis = timeMillis;
        this.message = message;
    }


    public static final LogLineInfoCompanion Companion = new LogLineInfoCompanion();
}
