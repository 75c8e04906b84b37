/*
 * Runs a handler on an element and reports any failure to the context's coroutine exception
 * handler instead of throwing. Failures from several handlers can be merged into one exception.
 * Also deletes a file tree, children first.
 */
package unnamed;

import java.io.File;

public abstract class UndeliveredHandling {
    public static final void handleUndelivered(Action2 action, Object element, kw2 context) {
        CodecException exception = invokeOrCapture(action, element, null);
        if (exception != null) {
            ExceptionHandlers.handleCoroutineException(context, exception);
        }
    }

    public static final CodecException invokeOrCapture(Action2 action, Object element, CodecException codecException) {
        try {
            action.invoke(element);
            return codecException;
        } catch (Throwable throwable) {
            // With an earlier exception, a new failure is added to it as suppressed and the
            // earlier one is returned. When the new throwable is that exception's own cause, or
            // when there is none, a fresh CodecException wrapping it is returned instead.
            if (codecException != null && codecException.getCause() != throwable) {
                ExceptionFormatter.addSuppressed(codecException, throwable);
                return codecException;
            }
            return new CodecException("Exception in undelivered element handler for " + element, 19, throwable);
        }
    }

    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles gives null when the directory can't be listed; nothing is then deleted and
            // false comes back.
            if (files == null) {
                return false;
            }
            boolean allDeleted = true;
            for (File child : files) {
                // The recursive call comes first so every child is still attempted after an
                // earlier failure; with allDeleted first, short-circuiting would skip the rest.
                allDeleted = deleteRecursively(child) && allDeleted;
            }
            file.delete();
            return allDeleted;
        }
        file.delete();
        return true;
    }
}
