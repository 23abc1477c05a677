/*
 * Continuation for the static BoxService.awaitService. invokeSuspend stores the resumed value in
 * result and calls awaitService again with this same object, so the method can resume from the
 * step kept in label.
 */
package app.service2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ServiceAwaitContinuation
extends ContinuationImpl {
    /**
     * boxService and tag are saved state for the suspend method to carry across a suspension.
     */
    public BoxService boxService;
    public Object result;
    public final BoxService service;
    public String tag;
    public int label;

    public ServiceAwaitContinuation(BoxService boxService, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.service = boxService;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        return BoxService.awaitService(this.service, this);
    }
}
