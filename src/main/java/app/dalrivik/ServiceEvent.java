/*
 * Immutable pair of an alert and a message, with value equality over both fields; either field may
 * be null.
 */
package app.dalrivik;

import kotlin.jvm.internal.Intrinsics;
import state.ServiceAlert;
import state.ServiceState;

// The status part is always reported as Stopped
public final class ServiceEvent {
    public final ServiceAlert alert;
    public final String message;

    public ServiceEvent(ServiceAlert serviceAlert, String str) {
        this.alert = serviceAlert;
        this.message = str;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServiceEvent)) {
            return false;
        }
        ServiceEvent serviceEvent = (ServiceEvent) obj;
        // Alert is compared by reference, while message uses a null-safe equals.
        if (this.alert != serviceEvent.alert) {
            return false;
        }
        return Intrinsics.areEqual(this.message, serviceEvent.message);
    }

    public final int hashCode() {
        // The Stopped constant's hash is a fixed term, so the result varies only with alert and
        // message; null fields count as 0.
        int iHashCode = ServiceState.Stopped.hashCode() * 31;
        ServiceAlert serviceAlert = this.alert;
        int iHashCode2 = (iHashCode + (serviceAlert == null ? 0 : serviceAlert.hashCode())) * 31;
        String str = this.message;
        return iHashCode2 + (str != null ? str.hashCode() : 0);
    }

    public final String toString() {
        return "ServiceEvent(status=" + ServiceState.Stopped + ", alert=" + this.alert + ", message=" + this.message + ")";
    }
}
