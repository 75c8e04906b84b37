/*
 * A result callback that ignores every outcome: error, notImplemented and success all do nothing
 * with their arguments.
 */
package unnamed;

import kotlin.Unit;

public final class NoOpResultCallback implements MethodChannelResult {
    @Override
    public final void error(String errorCode, String str, Object obj) {
    }

    @Override
    public final void notImplemented() {
    }

    @Override
    public final void success(Object obj) {
        Unit unit = Unit.INSTANCE;
    }
}
