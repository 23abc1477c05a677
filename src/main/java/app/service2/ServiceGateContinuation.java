/*
 * Continuation for BoxService.startService. invokeSuspend records the resumed value and calls
 * startService again with this same object, so the method continues from the step kept in label.
 */
package app.service2;

import java.io.FileNotFoundException;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ServiceGateContinuation
extends ContinuationImpl {
    /**
     * Stores the value the suspension resumed with, for the re-entered method to read.
     */
    public Object result;
    public final BoxService service;
    public int label;

    public ServiceGateContinuation(BoxService boxService, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.service = boxService;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // sign bit marks this call as a resumption
        this.label |= Integer.MIN_VALUE;
        // The false passed here is a fixed value for re-entry, not the argument of the first call.
        return this.service.startService(false, this);
    }
}
