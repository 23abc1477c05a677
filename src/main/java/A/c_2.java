package A;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Holds an open APK zip and the native library entry found in it. The caller closes the zip.
 */
public final class c_2 {
    public final int kind;
    public final boolean flag;
    public ZipFile e;
    public ZipEntry f;

    public c_2(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
