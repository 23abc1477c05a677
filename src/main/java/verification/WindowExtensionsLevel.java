/*
 * Reports the vendor API level of the WindowManager extensions on the device. It returns 0 when
 * the extensions classes are missing or the call is unsupported.
 */
package verification;

import kotlin.jvm.internal.Reflection;

import androidx.window.extensions.WindowExtensionsProvider;

public abstract class WindowExtensionsLevel {
    static {
        Reflection.getOrCreateKotlinClass(WindowExtensionsLevel.class).getSimpleName();
    }

    public static int getVendorApiLevel2() {
        int level;
        try {
            level = WindowExtensionsProvider.getWindowExtensions().getVendorApiLevel();
        } catch (NoClassDefFoundError | UnsupportedOperationException ignored) {
            level = 0;
        }
        return level;
    }
}
