/*
 * Coroutine that cancels itself with a CoroutineTimeoutException describing the timeout when run,
 * and reports timeoutMillis in its name.
 */
package unnamed;

public final class TimeoutCoroutine extends ScopedCoroutine implements Runnable {

    public final long timeoutMillis;

    public TimeoutCoroutine(long timeoutMillis, Continuation2 continuation) {
        super(continuation.getContext(), continuation);
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public final String nameString() {
        StringBuilder sb = new StringBuilder();
        // The base name comes first, followed by "(timeMillis=" and the timeout.
        sb.append(super.nameString());
        sb.append("(timeMillis=");
        return Log2.closeWithLong(sb, this.timeoutMillis, ')');
    }

    @Override
    public final void run() {
        CoroutineEnvironment context = this.context;
        DelaySupport.delayOf(context);
        // If the context has a coroutine name, it is used to prefix the message.
        CoroutineNameElement nameElement = (CoroutineNameElement) context.get(CoroutineNameElement.KEY);
        String coroutineName;
        if (nameElement != null) {
            coroutineName = nameElement.name;
        } else {
            coroutineName = null;
        }
        String message = StringFormat.surround(timeoutMillis, "Timed out waiting for ", "");
        if (coroutineName != null) {
            StringBuilder builder = Log2.builderOf("Coroutine \"", coroutineName, "\" ");
            // With a name, the message reads Coroutine "name" followed by the text with its first
            // letter lowercased, e.g. Coroutine "fetch" timed out waiting for ...; the length
            // check avoids charAt on an empty message.
            if (message.length() > 0) {
                message = Character.toLowerCase(message.charAt(0)) + message.substring(1);
            }
            message = builder.append(message).toString();
        }
        // The exception is built with this coroutine, which is then cancelled with it.
        cancelWith(new CoroutineTimeoutException(message, this));
    }
}
