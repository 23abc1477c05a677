// Stand-in for androidx.core.app.ServiceCompat (stopForeground).
package androidx.core.app;

import android.app.Service;

public final class ServiceCompat {
    private ServiceCompat() {
    }

    /**
     * The int overload is called at every API level, whereas ServiceCompat uses
     * stopForeground(boolean) below API 24.
     */
    public static void stopForeground(Service service, int flags) {
        service.stopForeground(flags);
    }
}
