/*
 * Kind-selected function whose payload is fixed at construction and whose argument comes at call
 * time. Kind 0 sends a stored message to a callback. Kind 1 takes a new state and wraps it in a
 * kind 2 function for the stored binder to broadcast. Kind 2 reports the stored state to one
 * callback as its ordinal. Any other kind renders one collection element as text.
 */
package app.service2;

import com.example.v2ray_box.bg.ServiceBinder;
import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import state.ServiceState;
import app.dalrivik.ServiceCallback;

public final class ServiceCallbackFunction implements Function1 {
    public final int kind;
    public final Object payload;

    public ServiceCallbackFunction(int n, Object object) {
        this.kind = n;
        this.payload = object;
    }

    @Override
    public final Object invoke(Object object) {
        Unit unit = Unit.INSTANCE;
        Object object2 = this.payload;
        switch (this.kind) {
            default: {
                // Payload is the collection being printed; comparing by reference gives the
                // placeholder when the collection contains itself, so printing it cannot recurse
                // without end.
                boolean bl = object == (AbstractCollection)object2;
                String result = bl ? "(this Collection)" : String.valueOf(object);
                return result;
            }
            case 2: {
                ServiceCallback serviceCallback = (ServiceCallback)object;
                int ordinal = ServiceBinder.initFlag;
                Intrinsics.checkNotNullParameter(serviceCallback, "callback");
                // Callbacks receive the enum position, not its name, so reordering ServiceState
                // constants changes the numbers they get.
                serviceCallback.onStatus(((ServiceState)object2).ordinal());
                return unit;
            }
            case 1: {
                ServiceState serviceState = (ServiceState)object;
                int ordinal = ServiceBinder.initFlag;
                // Kind 1 does not report directly. It builds a kind 2 function bound to this
                // state, and the binder applies it to the callbacks it broadcasts to.
                ServiceCallbackFunction serviceCallbackFunction = new ServiceCallbackFunction(2, serviceState);
                ((ServiceBinder)object2).broadcast(serviceCallbackFunction);
                return unit;
            }
            case 0: 
        }
        // Kind 0: the payload must be the message String and the argument a non-null callback.
        ServiceCallback serviceCallback = (ServiceCallback)object;
        Intrinsics.checkNotNullParameter(serviceCallback, "it");
        serviceCallback.onMessage((String)object2);
        return unit;
    }
}
