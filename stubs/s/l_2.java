// Stand-in for androidx.core.app.NotificationCompatBuilder's Api29Impl.
package s;

import android.app.Notification;

public final class l_2 {
    private l_2() {
    }

    public static Notification.Builder a(Notification.Builder builder, boolean allow) {
        return builder.setAllowSystemGeneratedContextualActions(allow);
    }

    public static Notification.Builder b(Notification.Builder builder, Notification.BubbleMetadata data) {
        return builder.setBubbleMetadata(data);
    }

    public static Notification.Action.Builder c(Notification.Action.Builder builder, boolean isContextual) {
        return builder.setContextual(isContextual);
    }
}
