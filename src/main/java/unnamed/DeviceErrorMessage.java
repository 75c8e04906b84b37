/*
 * Holds a serial number, owner, result and exception, and builds a text message from them only
 * when invoke is called, not in the constructor. The kind field chooses between two layouts of the
 * same pieces.
 */
package unnamed;

public final class DeviceErrorMessage implements KeyProvider {
    public final Exception error;
    public final ReturnResult details;
    public final String owner;
    public final int kind;
    public final String serialNumber;

    public DeviceErrorMessage(String serialNumber, String owner, ReturnResult details, Exception error, int kind) {
        this.kind = kind;
        this.serialNumber = serialNumber;
        this.owner = owner;
        this.details = details;
        this.error = error;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        final Exception exc = this.error;
        final ReturnResult returnResult = this.details;
        final String str = this.owner;
        final String str2 = this.serialNumber;
        // Both branches describe the result and format the exception the same way and differ only
        // in the fragments handed to the concat helpers. Kind 0 adds the labels "serialNumber:"
        // and ", owner:"; any other kind, negative ones included, joins serial and owner with "."
        // and has no labels.
        switch (kind) {
            case 0: {
                String resultText = ResultDescriber.describe(returnResult);
                String errorText = ExceptionFormatter.format(exc);
                return ConcatHelper.end(ConcatStarter.begin("serialNumber:", str2, ", owner:", str, ", error("), resultText, "): ", errorText);
            }
            default: {
                String resultText = ResultDescriber.describe(returnResult);
                String errorText = ExceptionFormatter.format(exc);
                return ConcatFinisher.end(ConcatHelper.begin(str2, ".", str, " error(", resultText), "): ", errorText);
            }
        }
    }
}
