/*
 * Continuation for BoxService.stopAndAlert. invokeSuspend saves the resumed value in result and
 * calls stopAndAlert again with this object, so the method resumes from the step kept in label
 * instead of restarting.
 */
package app.service2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import state.ServiceAlert;

public final class ServiceInitContinuation
extends ContinuationImpl {
    /**
     * service, mode and tag are saved state that the suspend method fills in to keep across a
     * suspension.
     */
    public BoxService service;
    public Object result;
    public final BoxService service2;
    public ServiceAlert mode;
    public String tag;
    public int label;

    public ServiceInitContinuation(BoxService boxService, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.service2 = boxService;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // The two nulls are fixed re-entry values; the real mode and tag are the ones saved on
        // this object.
        return this.service2.stopAndAlert(null, null, this);
    }
}
