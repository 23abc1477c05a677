// Stand-in for androidx.core.graphics.drawable.IconCompat's Api23Impl (IconCompat to platform Icon).
package x;

import android.content.Context;
import android.graphics.drawable.Icon;
import androidx.core.graphics.drawable.IconCompat;

public final class b_2 {
    private b_2() {
    }

    /** toIcon(IconCompat, Context): only resource icons and wrapped platform icons occur here. */
    public static Icon c(IconCompat icon, Context context) {
        if (icon.a == -1 && icon.b instanceof Icon) {
            return (Icon) icon.b;
        }
        if (icon.a != 2) {
            throw new IllegalArgumentException("Unknown type");
        }
        String pkg = icon.b instanceof String ? ((String) icon.b).split(":", -1)[0] : null;
        if ((pkg == null || pkg.isEmpty()) && icon.j != null && !icon.j.isEmpty()) {
            pkg = icon.j;
        }
        if ((pkg == null || pkg.isEmpty()) && context != null) {
            pkg = context.getPackageName();
        }
        // An empty package is resolved against the loading context's package by the platform.
        return Icon.createWithResource(pkg == null ? "" : pkg, icon.e);
    }
}
