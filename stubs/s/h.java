// Stand-in for androidx.core.app.NotificationCompatBuilder's Api23Impl.
package s;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;

public final class h {
    private h() {
    }

    public static Notification.Action.Builder a(Icon icon, CharSequence title, PendingIntent intent) {
        return new Notification.Action.Builder(icon, title, intent);
    }

    public static Notification.Builder b(Notification.Builder builder, Icon icon) {
        return builder.setLargeIcon(icon);
    }
}
