/*
 * Keeps the resume state of a suspended call into owner.j. On resume it stores the result, sets
 * the top bit of label and reenters owner.j, passing itself.
 */
package unnamed;

import java.util.ArrayList;

public final class CommunityMomentsContinuation extends ContinuationImpl {
    public ArrayList items;
    public int label;
    public final MomentApiService owner;
    public Object result;

    public CommunityMomentsContinuation(MomentApiService momentApiService, ContinuationImpl continuation) {
        super(continuation);
        this.owner = momentApiService;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.owner.j(null, this);
    }
}
