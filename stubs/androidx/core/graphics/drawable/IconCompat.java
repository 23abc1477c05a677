// Stand-in for androidx.core.graphics.drawable.IconCompat (fields as the decompiled callers name them).
package androidx.core.graphics.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Icon;
import android.os.Parcelable;

public class IconCompat {
    /** Default tint mode (DEFAULT_TINT_MODE). */
    public static final PorterDuff.Mode k = PorterDuff.Mode.SRC_IN;

    /** Type: -1 platform Icon in b, 2 resource (package in b/j, id in e). */
    public int a = -1;
    public Object b;
    public byte[] c;
    public Parcelable d;
    public int e;
    public int f;
    public ColorStateList g;
    public PorterDuff.Mode h = k;
    public String i;
    public String j;

    public IconCompat(int type) {
        this.a = type;
    }

    /** getResId(): the resource id of a resource icon. */
    public int b() {
        if (a == 2) {
            return e;
        }
        if (a == -1 && b instanceof Icon) {
            return ((Icon) b).getResId();
        }
        throw new IllegalStateException("called getResId() on " + this);
    }

    /** toIcon(Context): only resource icons and wrapped platform icons occur here. */
    public Icon toIcon(Context context) {
        if (a == -1 && b instanceof Icon) {
            return (Icon) b;
        }
        // Every other icon type throws here, and the ColorStateList and PorterDuff.Mode fields are
        // never applied, whereas IconCompat's toIcon builds every type and applies its tint.
        if (a != 2) {
            throw new IllegalArgumentException("Unknown type");
        }
        String pkg = b instanceof String ? ((String) b).split(":", -1)[0] : null;
        if ((pkg == null || pkg.isEmpty()) && j != null && !j.isEmpty()) {
            pkg = j;
        }
        if ((pkg == null || pkg.isEmpty()) && context != null) {
            pkg = context.getPackageName();
        }
        // An empty package is resolved against the loading context's package by the platform.
        return Icon.createWithResource(pkg == null ? "" : pkg, e);
    }
}
