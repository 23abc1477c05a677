/*
 * Value holder for one installed app as listed by LoadInstalledAppsRoutine, with equality, hashing
 * and text form over all three fields. name is checked non-null at construction; packageName is
 * not.
 */
package app.dalrivik;

import kotlin.jvm.internal.Intrinsics;
public final class AppItem {
    public final String packageName;
    public final String name;
    public final boolean isSystemApp;

    public AppItem(String str, String str2, boolean z) {
        Intrinsics.checkNotNullParameter(str2, "name");
        this.packageName = str;
        this.name = str2;
        this.isSystemApp = z;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppItem)) {
            return false;
        }
        AppItem appItem = (AppItem) obj;
        if (!Intrinsics.areEqual(this.packageName, appItem.packageName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, appItem.name)) {
            return false;
        }
        return this.isSystemApp == appItem.isSystemApp;
    }

    public final int hashCode() {
        // Uses the usual 31-multiplier combination: (packageName hash × 31 + name hash) × 31 +
        // Boolean.hashCode. Boolean.hashCode gives 1231 for true and 1237 for false, so equal
        // items hash alike as equals requires.
        return Boolean.hashCode(this.isSystemApp) + ((this.name.hashCode() + (this.packageName.hashCode() * 31)) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("AppItem(packageName=");
        sb.append(this.packageName);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", isSystemApp=");
        sb.append(this.isSystemApp);
        sb.append(")");
        return sb.toString();
    }
}
