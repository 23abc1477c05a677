/*
 * Counts started activities on the shared service so that pinging stops once none are visible.
 * onActivityStarted raises the service's activeActivityCount and onActivityStopped lowers it; the
 * other lifecycle callbacks only enforce non-null arguments and change nothing. The count lives on
 * the service, so every tracker built on the same service adds to one total.
 */
package app.dalrivik;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public ActivityTracker(BoxVpnService boxVpnService) {
        this.service = boxVpnService;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(bundle, "outState");
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Increments with no upper bound; each start is expected to be matched by a later stop.
        this.service.activeActivityCount++;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        BoxVpnService boxVpnService = this.service;
        // Floors the count at zero: a stop with no matching start, e.g. count 0, gives -1, which
        // is clamped back to 0.
        int i = boxVpnService.activeActivityCount - 1;
        if (i < 0) {
            i = 0;
        }
        boxVpnService.activeActivityCount = i;
        // Fires on every stop that leaves the count at 0, including the clamped case. For example,
        // count 1 going to 0 cancels the ping, and a further stop clamps 0 to 0 and cancels again.
        if (i == 0) {
            boxVpnService.cancelPing("all activities stopped");
        }
    }

    public final BoxVpnService service;
}
