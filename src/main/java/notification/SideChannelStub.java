/*
 * Implements the side-channel interface with empty cancel methods. asBinder returns whatever
 * IBinder is stored in the public mCache field, which is null until assigned.
 */
package notification;

import android.os.IBinder;

public final class SideChannelStub implements NotificationSideChannel {
    public IBinder mCache;

    public SideChannelStub() {
    }

    @Override
    public final IBinder asBinder() {
        return this.mCache;
    }

    @Override
    public void cancelAll() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public void cancelAllNotifications() {
    }
}
