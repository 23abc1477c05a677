package app.dalrivik;

import com.google.gson.Gson;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

/**
 * kind picks the value invoke() produces: 0 for the shared-preferences object, 1 for a network
 * request, any other value for a new Gson.
 */
public final class LazyValueProvider implements Function0 {
    public LazyValueProvider(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // PreferenceStore.context must be set before kind 0 is used, or
                // getSharedPreferences fails on null.
                Context context = PreferenceStore.context;
                Intrinsics.checkNotNull(context);
                return context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
            case 1:
                // Internet-capable, not restricted network
                return new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED).build();
            default:
                // Kind 1 and other kinds construct a new object on every call.
                return new Gson();
        }
    }

    public final int kind;
}
