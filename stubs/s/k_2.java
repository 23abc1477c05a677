// Stand-in for androidx.core.app.NotificationCompatBuilder's Api28Impl.
package s;

import android.app.Notification;

public final class k_2 {
    private k_2() {
    }

    public static Notification.Action.Builder b(Notification.Action.Builder builder, int semanticAction) {
        return builder.setSemanticAction(semanticAction);
    }
}
