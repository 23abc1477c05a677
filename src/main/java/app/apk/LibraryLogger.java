/*
 * Writes one debug log line per message, always under the LibraryLogger tag.
 */
package app.apk;

import android.util.Log;

import java.util.Locale;

/**
 * Logger of the native library lookup: formats the message and writes it to the debug log.
 */
public final class LibraryLogger {
    public void log(String format, Object... args) {
        // Locale.ROOT keeps digits and decimal marks the same whatever the device language is.
        Log.d("LibraryLogger", String.format(Locale.ROOT, format, args));
    }
}
