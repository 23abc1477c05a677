// Stand-in for androidx.core.app.NotificationCompat.Action.
package s;

import android.app.PendingIntent;
import android.os.Bundle;
import androidx.core.graphics.drawable.IconCompat;

public class d_2 {
    public final Bundle a;
    public IconCompat b;
    public final n_2[] c;
    public final boolean d;
    public final boolean e;
    public int f;
    public final CharSequence g;
    public final PendingIntent h;

    public d_2(IconCompat icon, CharSequence title, PendingIntent intent, Bundle extras,
            n_2[] remoteInputs, n_2[] dataOnlyRemoteInputs) {
        // dataOnlyRemoteInputs is dropped and both booleans are fixed true; Action takes them as
        // arguments.
        this.e = true;
        this.b = icon;
        if (icon != null && icon.a == 2) {
            this.f = icon.b();
        }
        this.g = e_2.a(title);
        this.h = intent;
        this.a = extras != null ? extras : new Bundle();
        this.c = remoteInputs;
        this.d = true;
    }
}
