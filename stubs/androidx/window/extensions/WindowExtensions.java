// Stands for androidx.window.extensions' WindowExtensions (the OEM extensions interface).
package androidx.window.extensions;

public interface WindowExtensions {
    int getVendorApiLevel();
}
