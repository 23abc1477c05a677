/*
 * Coroutine body that lists installed apps for a Flutter method call and answers it with a JSON
 * string. It queries the PackageManager held on BoxVpnService and keeps apps that request the
 * INTERNET permission, plus the "android" package, excluding this app's own package. Each kept app
 * becomes an AppItem, the list is sorted, and the serialized result goes to the
 * MethodChannel.Result given at construction. create and invoke follow the Kotlin suspend-lambda
 * pattern, where each run uses a fresh instance carrying the same callback.
 */
package app.dalrivik;

import app.sync.SyncStrategy;
import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;

public final class LoadInstalledAppsRoutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public LoadInstalledAppsRoutine(MethodChannel.Result resultCallback, Continuation continuation) {
        super(2, continuation);
        this.callback = resultCallback;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadInstalledAppsRoutine(this.callback, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed value carries a failure, before any work is done.
        SyncStrategy.throwOnFailure(obj);
        MethodChannel.Result resultCallback = this.callback;

        try {
            PackageManager packageManager = BoxVpnService.packageManager;
            // If either the static PackageManager or the app context is still null, the body is
            // skipped and the callback is never answered.
            if (packageManager != null) {
                Context context = BoxVpnService.appContext;
                if (context != null) {
                    // API 33 added the PackageInfoFlags overload, and older releases take int
                    // flags. GET_PERMISSIONS fills requestedPermissions, which the filter below
                    // reads. MATCH_UNINSTALLED_PACKAGES also returns packages that were removed
                    // but kept their data.
                    Iterable installedPackages = Build.VERSION.SDK_INT >= 33 ?
                            packageManager.getInstalledPackages(PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS | PackageManager.MATCH_UNINSTALLED_PACKAGES)) :
                            packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS | PackageManager.MATCH_UNINSTALLED_PACKAGES);
                    Intrinsics.checkNotNull(installedPackages);
                    ArrayList<AppItem> installedPackageList = new ArrayList<>();
                    for (Object element : installedPackages) {
                        PackageInfo packageInfo = (PackageInfo) element;
                        ApplicationInfo applicationInfo = packageInfo.applicationInfo;

                        // Skips the calling app itself and any entry without ApplicationInfo,
                        // since the label and flags come from it.
                        if (!Intrinsics.areEqual(packageInfo.packageName, context.getPackageName())) {
                            if (applicationInfo != null) {
                                String[] strArr = packageInfo.requestedPermissions;
                                // Only apps that request network access, plus the "android" system package
                                if ((strArr != null && ArraysKt.contains(strArr, "android.permission.INTERNET")) || Intrinsics.areEqual(packageInfo.packageName, "android")) {
                                    String packageName = packageInfo.packageName;
                                    Intrinsics.checkNotNullExpressionValue(packageName, "packageName");
                                    // Bit 1 of ApplicationInfo.flags is FLAG_SYSTEM; e.g. flags
                                    // 0x3 gives true, 0x2 gives false.
                                    installedPackageList.add(new AppItem(packageName, applicationInfo.loadLabel(packageManager).toString(), (applicationInfo.flags & 1) == 1));
                                }
                            }
                        }
                    }

                    // Sorting is skipped for zero or one item; otherwise the order comes from
                    // AppItemComparator with kind 3.
                    if (installedPackageList.size() > 1) {
                        AppItemComparator comparator = new AppItemComparator(3);
                        if (installedPackageList.size() > 1) {
                            Collections.sort(installedPackageList, comparator);
                        }
                    }
                    // An empty filtered list still yields a success answer carrying the serialized
                    // empty list.
                    resultCallback.success(BoxVpnService.serializer.toJson(installedPackageList));
                }
            }
        } catch (Throwable th) {
            // Any error from the query, the labels or serialization goes to SyncStrategy.failure
            // and stops here; the callback then gets neither success nor error.
            SyncStrategy.failure(th);
        }
        return Unit.INSTANCE;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Builds a new instance through create and runs its body directly with Unit, returning
        // Unit whatever the outcome.
        LoadInstalledAppsRoutine routine = (LoadInstalledAppsRoutine) create((CoroutineScope) obj,
                (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        routine.invokeSuspend(unit);
        return unit;
    }

    public final MethodChannel.Result callback;
}
