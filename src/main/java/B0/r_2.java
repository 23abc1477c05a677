package B0;

import android.util.Log;

import java.util.Locale;

/**
 * Logger of the native library lookup: formats the message and writes it to the debug log.
 */
public final class r_2 {
    public void j(String format, Object... args) {
        Log.d("r_2", String.format(Locale.ROOT, format, args));
    }
}
