// Stands for androidx.window.extensions' WindowExtensionsProvider on a device without OEM window
// extensions: there are none to return.
package androidx.window.extensions;

public class WindowExtensionsProvider {
    public static WindowExtensions getWindowExtensions() {
        throw new UnsupportedOperationException("no window extensions on this device");
    }
}
