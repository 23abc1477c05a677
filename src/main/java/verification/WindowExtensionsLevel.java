package verification;

import runtime.ClassInfo;

import androidx.window.extensions.WindowExtensionsProvider;

public abstract class WindowExtensionsLevel {
    static {
        ClassInfo.forClass(WindowExtensionsLevel.class).getSimpleName();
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
