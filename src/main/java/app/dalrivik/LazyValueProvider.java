package app.dalrivik;

import android.content.Context;
import android.net.NetworkRequest;

/**
 * kind picks the value g() produces: 0 for the shared-preferences object, 1 for a network request,
 * any other value for a new r1.b_2(1).
 */
public final class LazyValueProvider implements E1.a_2 {
    public LazyValueProvider(int i) {
        this.kind = i;
    }

    @Override // E1.a_2
    public final Object g() {
        switch (this.kind) {
            case 0:
                // PreferenceStore.context must be set before kind 0 is used, or
                // getSharedPreferences fails on null.
                Context context = PreferenceStore.context;
                F1.h.b(context);
                return context.getSharedPreferences("FlutterSharedPreferences", 0);
            case 1:
                // Internet-capable, not restricted network
                return new NetworkRequest.Builder().addCapability(12).addCapability(13).build();
            default:
                // Kind 1 and other kinds construct a new object on every call.
                return new r1.b_2(1);
        }
    }

    public final int kind;
}
