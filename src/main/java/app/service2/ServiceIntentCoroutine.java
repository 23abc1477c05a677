/*
 * Suspend lambda that builds an Intent aimed at the service class that PreferenceStore reports for
 * the given context. It never suspends, and the Intent itself is the lambda's result rather than
 * Unit.
 */
package app.service2;

import android.content.Context;
import android.content.Intent;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.sync.SyncStrategy;
import app.dalrivik.PreferenceStore;

/**
 * Declared over Object parameters, so invoke must cast them: a first argument that is not a
 * CoroutineScope throws ClassCastException.
 */
public final class ServiceIntentCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;

    public ServiceIntentCoroutine(Context context, Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final Continuation create(Object object, Continuation<?> continuation) {
        return new ServiceIntentCoroutine(this.context, continuation);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        return ((ServiceIntentCoroutine)this.create((CoroutineScope)object, (Continuation)object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        SyncStrategy.throwOnFailure(object);
        // The target class is looked up each time the lambda runs, so a change in PreferenceStore
        // takes effect on the next run.
        Class<?> class_ = PreferenceStore.serviceClass();
        Context context = this.context;
        return new Intent(context, class_);
    }
}
