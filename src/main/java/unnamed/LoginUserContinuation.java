/*
 * Suspension state for ApiService.loginUser. On resume it saves the result, sets label's sign bit
 * and re-enters loginUser with null arguments and itself.
 */
package unnamed;

public final class LoginUserContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ApiService apiService;

    public LoginUserContinuation(ApiService apiService, ContinuationImpl continuation) {
        super(continuation);
        this.apiService = apiService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.apiService.loginUser(null, null, this);
    }
}
