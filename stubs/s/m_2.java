// Stand-in for androidx.core.app.NotificationCompatBuilder's Api31Impl.
package s;

import android.app.Notification;

public final class m_2 {
    private m_2() {
    }

    public static Notification.Action.Builder a(Notification.Action.Builder builder, boolean authenticationRequired) {
        return builder.setAuthenticationRequired(authenticationRequired);
    }
}
