/*
 * A single factory method, used by the tile's click when VPN consent is missing, with "tile" as
 * the source.
 */
package launcher;

import android.content.Context;
import android.content.Intent;

import com.ixmenix.neo_vpn.MainActivity;

/** Intents that open the app from outside its UI (tile, widget, toggle broadcast). */
public final class IntentFactory {
    /** Opens MainActivity in a new task; the "source" extra tells where the request came from. */
    public static Intent createLaunchIntent(Context context, String source) {
        // NEW_TASK is needed when the context is not an activity, as with the tile service.
        return new Intent(context, MainActivity.class)
                .putExtra("source", source)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
