/*
 * Function applied to a service callback: kind 0 sends it an empty string list through
 * onStringList, and any other kind does nothing and returns Unit.
 */
package app.service2;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import app.dalrivik.ServiceCallback;

public final class NetworkCallbackFunction implements Function1 {
    public final int kind;

    public NetworkCallbackFunction(int n) {
        this.kind = n;
    }

    @Override
    public final Object invoke(Object object) {
        // Only kind 0 casts the argument to ServiceCallback; other kinds never touch it.
        switch (this.kind) {
            default: {
                return Unit.INSTANCE;
            }
            case 0: 
        }
        ((ServiceCallback)object).onStringList(EmptyList.INSTANCE);
        return Unit.INSTANCE;
    }
}
