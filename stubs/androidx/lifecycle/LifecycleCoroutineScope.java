// Stand-in for androidx.lifecycle's LifecycleCoroutineScope: the scope of a lifecycle owner,
// cancelled when the owner is destroyed.
package androidx.lifecycle;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

public final class LifecycleCoroutineScope implements CoroutineScope {
    /**
     * This scope is never cancelled; the real one uses SupervisorJob.
     */
    private final CoroutineContext context = JobKt.Job(null).plus(Dispatchers.getMain());

    @Override
    public CoroutineContext getCoroutineContext() {
        return context;
    }
}
