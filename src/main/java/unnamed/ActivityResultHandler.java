/*
 * Reports the outcome of either a login flow or a share sheet back to one pending result object.
 * The mode is fixed by kind, which is 0 from the callback-manager constructor and 1 from the
 * no-argument one. In login mode, state holds the callback manager, and onSuccess, onError and
 * onCancel each answer pendingResult and then clear it. In share mode, state is an atomic flag
 * that lets the share result be delivered at most once.
 */
package unnamed;

import android.content.Intent;

import dev.fluttercommunity.plus.share.SharePlusPendingIntent;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ActivityResultHandler implements z25, hh9 {

    /**
     * Cleared after each reply so a later callback cannot answer the same request twice; null
     * means nothing is waiting.
     */
    public jd8 pendingResult;

    public final int kind;

    public Object state;

    public ActivityResultHandler(LoginCallbackManager callbackManager) {
        this.kind = 0;
        this.state = callbackManager;
    }

    @Override
    public void onSuccess(Object obj) {
        LoginOutcome loginResult = (LoginOutcome) obj;
        // The access token map is built first and the authentication token is added only when
        // present, so its key is absent rather than null.
        HashMap resultMap = TypedHolder.accessTokenToMap(loginResult.accessToken);
        AuthTokenRecord authToken = loginResult.authenticationToken;
        if (authToken != null) {
            resultMap.put("authenticationToken", authToken.token);
        }
        jd8 result = this.pendingResult;
        if (result != null) {
            result.success(resultMap);
            this.pendingResult = null;
        }
    }

    @Override
    public final boolean b(int requestCode, int resultCode, Intent intent) {
        switch (this.kind) {
            case 0:
                return ((LoginCallbackManager) this.state).handleResult(requestCode, resultCode, intent);
            default:
                boolean handled = false;
                // Request code of the share sheet.
                if (requestCode == 22643) {
                    String shareResult = SharePlusPendingIntent.a;
                    // Only the caller that flips the flag from false to true replies, but the
                    // request code still counts as handled on later calls.
                    if (((AtomicBoolean) this.state).compareAndSet(false, true)) {
                        jd8 result = this.pendingResult;
                        if (result != null) {
                            result.success(shareResult);
                            this.pendingResult = null;
                        }
                    }
                    handled = true;
                }
                return handled;
        }
    }

    @Override
    public void onError(LoginFailure error) {
        String message = error.getMessage();
        jd8 result = this.pendingResult;
        if (result != null) {
            result.error("FAILED", message, null);
            this.pendingResult = null;
        }
    }

    @Override
    public void onCancel() {
        jd8 result = this.pendingResult;
        if (result != null) {
            result.error("CANCELLED", "User has cancelled login with facebook", null);
            this.pendingResult = null;
        }
    }

    public ActivityResultHandler() {
        this.kind = 1;
    }
}
