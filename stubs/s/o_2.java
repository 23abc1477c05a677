// Stand-in for androidx.core.app.ServiceCompat (stopForeground).
package s;

import android.app.Service;

public final class o_2 {
    private o_2() {
    }

    public static void a(Service service, int flags) {
        service.stopForeground(flags);
    }
}
