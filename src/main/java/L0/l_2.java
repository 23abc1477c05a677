package L0;

import java.util.Comparator;

import app.dalrivik.AppItem;

/**
 * Kind 3 orders installed apps by name, ignoring case, then by package name.
 */
public final class l_2 implements Comparator<Object> {
    public final int kind;

    public l_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        AppItem a = (AppItem) first;
        AppItem b = (AppItem) second;
        int byName = a.name.compareToIgnoreCase(b.name);
        return byName != 0 ? byName : a.packageName.compareTo(b.packageName);
    }
}
