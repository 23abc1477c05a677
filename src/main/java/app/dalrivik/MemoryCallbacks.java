/*
 * Stops any running ping when the system reports that the app's UI is no longer visible. Only
 * onTrimMemory acts; configuration changes and low-memory calls are ignored.
 */
package app.dalrivik;

import kotlin.jvm.internal.Intrinsics;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

public final class MemoryCallbacks implements ComponentCallbacks2 {
    public MemoryCallbacks(BoxVpnService boxVpnService) {
        this.service = boxVpnService;
    }

    @Override // android.content.ComponentCallbacks
    public final void onConfigurationChanged(Configuration configuration) {
        Intrinsics.checkNotNullParameter(configuration, "newConfig");
    }

    @Override // android.content.ComponentCallbacks
    public final void onLowMemory() {
    }

    @Override // android.content.ComponentCallbacks2
    public final void onTrimMemory(int i) {
        // TRIM_MEMORY_UI_HIDDEN is 20 and the background levels are higher, so this fires on UI
        // hidden and every stronger level. It does not fire on the lower running-state levels.
        if (i >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Context context = BoxVpnService.appContext;
            this.service.cancelPing("app moved to background");
        }
    }

    public final BoxVpnService service;
}
