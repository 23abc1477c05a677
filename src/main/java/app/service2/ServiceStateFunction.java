/*
 * Function applied to each service callback that reports one event: the profile string and the
 * alert's ordinal, passed through onEvent.
 */
package app.service2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import state.ServiceAlert;
import app.dalrivik.ServiceCallback;

public final class ServiceStateFunction implements Function1 {
    public final ServiceAlert mode;
    public final String profile;

    public ServiceStateFunction(ServiceAlert serviceAlert, String string) {
        this.mode = serviceAlert;
        this.profile = string;
    }

    @Override
    public final Object invoke(Object object) {
        ((ServiceCallback)object).onEvent(this.profile, this.mode.ordinal());
        return Unit.INSTANCE;
    }
}
