/*
 * Sorts AppItem lists for display.
 */
package app.dalrivik;

import java.util.Comparator;

/**
 * Kind 3 orders installed apps by name, ignoring case, then by package name.
 */
public final class AppItemComparator implements Comparator<Object> {
    public final int kind;

    public AppItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        // Both arguments must be AppItem, or the casts throw ClassCastException.
        AppItem a = (AppItem) first;
        AppItem b = (AppItem) second;
        // Ignoring case puts "alpha" before "Beta"; equal names fall back to the case-sensitive
        // package name, so two apps compare as 0 only when both match.
        int byName = a.name.compareToIgnoreCase(b.name);
        return byName != 0 ? byName : a.packageName.compareTo(b.packageName);
    }
}
