package app.dalrivik;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Coroutine that lists installed apps and passes their serialized list to the callback.
 */
public final class LoadInstalledAppsRoutine extends y1.g_2 implements E1.p_2 {
    public LoadInstalledAppsRoutine(S0.d_2 resultCallback, w1.d_2 continuation) {
        this.callback = resultCallback;
        super(2, continuation);
    }

    @Override // y1.g_2
    public final w1.d_2 b(Object obj, w1.d_2 continuation) {
        return new LoadInstalledAppsRoutine(this.callback, continuation);
    }

    @Override // y1.g_2
    public final Object e(Object obj) {
        q.a_2.K(obj);
        S0.d_2 resultCallback = this.callback;

        try {
            PackageManager packageManager = BoxVpnService.packageManager;
            // When packageManager or appContext is null, the callback is never invoked.
            if (packageManager != null) {
                Context context = BoxVpnService.appContext;
                if (context != null) {
                    // The PackageInfoFlags overload exists only from API 33, so the int overload
                    // is used on older versions.
                    Iterable installedPackages = Build.VERSION.SDK_INT >= 33 ?
                            packageManager.getInstalledPackages(PackageManager.PackageInfoFlags.of(12288L)) :
                            packageManager.getInstalledPackages(12288);
                    F1.h.b(installedPackages);
                    ArrayList<AppItem> installedPackageList = new ArrayList<>();
                    for (Object element : installedPackages) {
                        PackageInfo packageInfo = (PackageInfo) element;
                        ApplicationInfo applicationInfo = packageInfo.applicationInfo;

                        // The app's own package is excluded, and so are packages without
                        // applicationInfo.
                        if (!F1.h.a(packageInfo.packageName, context.getPackageName())) {
                            if (applicationInfo != null) {
                                String[] strArr = packageInfo.requestedPermissions;
                                // Only apps that request network access, plus the "android" system package
                                if ((strArr != null && v1.f_2.P(strArr, "android.permission.INTERNET")) || F1.h.a(packageInfo.packageName, "android")) {
                                    String packageName = packageInfo.packageName;
                                    F1.h.d(packageName, "packageName");
                                    // isSystemApp is true when the lowest bit of
                                    // applicationInfo.flags is set.
                                    installedPackageList.add(new AppItem(packageName, applicationInfo.loadLabel(packageManager).toString(), (applicationInfo.flags & 1) == 1));
                                }
                            }
                        }
                    }

                    // Entries are sorted only when there is more than one.
                    if (installedPackageList.size() > 1) {
                        L0.l_2 comparator = new L0.l_2(3);
                        if (installedPackageList.size() > 1) {
                            Collections.sort(installedPackageList, comparator);
                        }
                    }
                    resultCallback.c(BoxVpnService.serializer.g(installedPackageList));
                }
            }
        } catch (Throwable th) {
            // Any throwable is caught here. The callback then receives nothing.
            q.a_2.q(th);
        }
        return u1.g_2.a;
    }

    @Override // E1.p_2
    public final Object i(Object obj, Object obj2) {
        LoadInstalledAppsRoutine routine = (LoadInstalledAppsRoutine) b((M1.v_2) obj,
                (w1.d_2) obj2);
        u1.g_2 unit = u1.g_2.a;
        routine.e(unit);
        return unit;
    }

    public final S0.d_2 callback;
}
