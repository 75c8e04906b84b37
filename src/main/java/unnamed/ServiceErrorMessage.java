/*
 * Stores an event name, device details, an exception and a kind. Formatting into a message happens
 * only when invoke runs. Every branch combines the subject, ErrorCodes.describe(details) and
 * ThrowableUtils.format(exception) into one string.
 */
package unnamed;

// Builds an error message whose prefix depends on kind.
public final class ServiceErrorMessage implements qn5 {
    /**
     * Kinds 0 to 5 put a label before the subject. Kind 6 and every other value, including
     * negatives, put the subject first.
     */
    public final int kind;
    public final Exception exception;
    public final DeviceDetails details;
    public final String subject;

    /**
     * The arguments map to different fields: eventName becomes subject, deviceId becomes details,
     * e becomes exception, and i becomes kind.
     */
    public ServiceErrorMessage(String eventName, DeviceDetails deviceId, Exception e, int i) {
        this.kind = i;
        this.exception = e;
        this.details = deviceId;
        this.subject = eventName;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Exception e = this.exception;
        DeviceDetails deviceDetails = this.details;
        String str = this.subject;
        // Worked example: kind 2 with subject "s1", describe result D and format result F gives
        // "serviceKey:s1, error(D): F".
        switch (i) {
            case 0:
                String describe = ErrorCodes.describe(deviceDetails);
                String format = ThrowableUtils.format(e);
                StringBuilder sb = new StringBuilder("status:");
                sb.append(str);
                sb.append(", error(");
                sb.append(describe);
                sb.append("): ");
                sb.append(format);
                return sb.toString();
            case 1:
                String describe2 = ErrorCodes.describe(deviceDetails);
                String format2 = ThrowableUtils.format(e);
                StringBuilder sb2 = new StringBuilder("stage:");
                sb2.append(str);
                sb2.append(", error(");
                sb2.append(describe2);
                sb2.append("): ");
                sb2.append(format2);
                return sb2.toString();
            case 2:
                String describe3 = ErrorCodes.describe(deviceDetails);
                String format3 = ThrowableUtils.format(e);
                StringBuilder sb3 = new StringBuilder("serviceKey:");
                sb3.append(str);
                sb3.append(", error(");
                sb3.append(describe3);
                sb3.append("): ");
                sb3.append(format3);
                return sb3.toString();
            case 3:
                String describe4 = ErrorCodes.describe(deviceDetails);
                String format4 = ThrowableUtils.format(e);
                StringBuilder sb4 = new StringBuilder("subscriptionId:");
                sb4.append(str);
                sb4.append(", error(");
                sb4.append(describe4);
                sb4.append("): ");
                sb4.append(format4);
                return sb4.toString();
            case 4:
                String describe5 = ErrorCodes.describe(deviceDetails);
                String format5 = ThrowableUtils.format(e);
                // Kinds 4 and 5 build identical text. The subject is wrapped as "args:(sn:s1)",
                // and the closing parenthesis moves before ", error(".
                StringBuilder sb5 = new StringBuilder("args:(sn:");
                sb5.append(str);
                sb5.append("), error(");
                sb5.append(describe5);
                sb5.append("): ");
                sb5.append(format5);
                return sb5.toString();
            case 5:
                String describe6 = ErrorCodes.describe(deviceDetails);
                String format6 = ThrowableUtils.format(e);
                StringBuilder sb6 = new StringBuilder("args:(sn:");
                sb6.append(str);
                sb6.append("), error(");
                sb6.append(describe6);
                sb6.append("): ");
                sb6.append(format6);
                return sb6.toString();
            case 6:
                String describe7 = ErrorCodes.describe(deviceDetails);
                // For subject "s1" this gives "s1 addSchedule error(D): F", with no colon label.
                return str + " addSchedule error(" + describe7 + "): " + ThrowableUtils.format(e);
            default:
                String describe8 = ErrorCodes.describe(deviceDetails);
                // Catches every kind outside 0 to 6. For example, kind 7 or -1 both give "s1
                // deleteSchedule error(D): F".
                return str + " deleteSchedule error(" + describe8 + "): " + ThrowableUtils.format(e);
        }
    }
}
