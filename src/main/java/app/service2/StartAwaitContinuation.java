/*
 * Continuation for BoxService.awaitStart. invokeSuspend keeps the resumed value in result and
 * re-enters awaitStart with this same object, so the method resumes from label.
 */
package app.service2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StartAwaitContinuation
extends ContinuationImpl {
    public Object result;
    public final BoxService service;
    public BoxService service2;
    public int label;

    public StartAwaitContinuation(BoxService boxService, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.service = boxService;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // The false argument is a fixed re-entry value; progress comes from this continuation, not
        // from the argument.
        return this.service.awaitStart(false, this);
    }
}
