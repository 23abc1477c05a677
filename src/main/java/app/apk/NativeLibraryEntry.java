/*
 * Pairs a found native library entry with the zip it came from, so the caller can read the entry
 * and close the zip afterwards.
 */
package app.apk;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Holds an open APK zip and the native library entry found in it. The caller closes the zip.
 */
public final class NativeLibraryEntry {
    public final int kind;
    public final boolean flag;
    /**
     * Both fields start null and are filled in after construction.
     */
    public ZipFile zipFile;
    public ZipEntry entry;

    public NativeLibraryEntry(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
