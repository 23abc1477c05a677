// Stand-in for androidx.core.graphics.drawable.IconCompat (fields as the decompiled callers name them).
package androidx.core.graphics.drawable;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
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
        if (a == -1 && b instanceof android.graphics.drawable.Icon) {
            return ((android.graphics.drawable.Icon) b).getResId();
        }
        throw new IllegalStateException("called getResId() on " + this);
    }
}
