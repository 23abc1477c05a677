/*
 * Binder interface for three notification cancel calls. Its descriptor is built at load time by
 * replacing dollar signs with dots.
 */
package notification;

import android.os.IInterface;

public interface NotificationSideChannel extends IInterface {
    public static final String DESCRIPTOR = "android$support$v4$app$INotificationSideChannel".replace('$', '.');

    void cancelAll();

    void cancel();

    void cancelAllNotifications();
}
