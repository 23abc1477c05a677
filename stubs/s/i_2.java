// Stand-in for androidx.core.app.NotificationCompatBuilder's Api24Impl.
package s;

import android.app.Notification;

public final class i_2 {
    private i_2() {
    }

    public static Notification.Action.Builder a(Notification.Action.Builder builder, boolean allowGeneratedReplies) {
        return builder.setAllowGeneratedReplies(allowGeneratedReplies);
    }

    public static Notification.Builder e(Notification.Builder builder, CharSequence[] history) {
        return builder.setRemoteInputHistory(history);
    }
}
