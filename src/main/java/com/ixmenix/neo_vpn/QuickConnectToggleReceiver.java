/*
 * Handles the quick-toggle broadcast. If the user has not yet approved this app as a VPN, it opens
 * the app through a launch intent. Otherwise it keeps the broadcast alive with goAsync and binds
 * to a service whose intent is built by a blocking coroutine. The connection holder, a shared
 * AtomicBoolean and the PendingResult go both to the callback object and to a delayed runnable.
 * unbindAndFinish uses that flag so that only its first caller unbinds and finishes. If binding
 * fails, the receiver unbinds at once and falls back to the launch intent.
 */
package com.ixmenix.neo_vpn;

import kotlin.coroutines.EmptyCoroutineContext;
import common.Logger;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.BuildersKt;

import tasks.UnbindRunnable;

import launcher.IntentFactory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import app.service2.ServiceIntentCoroutine;
import app.service2.ServiceResult;

import app.sync.SyncStrategy;

import app.dalrivik.PreferenceStore;

import core.Result;
import kotlin.Unit;

public final class QuickConnectToggleReceiver extends BroadcastReceiver {
    /**
     * Unbinds the connection kept in the holder and then finishes the pending broadcast. The
     * compare-and-set lets only the first of the callers sharing the flag do this, so finish is
     * never called twice.
     */
    public static final void unbindAndFinish(AtomicBoolean finished, BroadcastReceiver.PendingResult pendingResult, Ref.ObjectRef holder) {
        if (!finished.compareAndSet(false, true)) return;

        try {
            final Object connectionObject = holder.element;

            // An empty holder raises the uninitialized-property exception. The outer catch passes
            // it to SyncStrategy.failure, so finish still runs.
            if (connectionObject == null) {
                Intrinsics.throwUninitializedPropertyAccessException("connection");

                throw null;
            } else {
                final ServiceResult connection = (ServiceResult) connectionObject;
                try {
                    // unbindService throws IllegalArgumentException when the connection is not
                    // registered, for example after a failed bindService. That case is ignored.
                    connection.context.unbindService(connection);
                } catch (IllegalArgumentException err) {
                    // not bound
                }
            }
        } catch (Throwable e) {
            SyncStrategy.failure(e);
        }

        // Runs even after a failure above, so the broadcast is always released once the flag has
        // been claimed.
        pendingResult.finish();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only the quick-toggle action is handled. A null intent or any other action returns
        // without doing anything.
        if (!Intrinsics.areEqual((intent != null) ? intent.getAction() : null, "com.ixmenix.neo_vpn.action.QUICK_TOGGLE"))
            return;
        final android.content.Context appContext = context.getApplicationContext();
        Intrinsics.checkNotNull(appContext);
        PreferenceStore.init(appContext);
        // VpnService.prepare returns a consent intent while the app is not yet the approved VPN.
        // In that case the app's launch intent is started instead, tagged with the source extra or
        // "unknown".
        final android.content.Intent prepareIntent = VpnService.prepare(appContext);
        if (prepareIntent != null) {
            final String src = (intent != null) ? intent.getStringExtra("source") : null;
            appContext.startActivity(IntentFactory.createLaunchIntent(appContext, (src != null) ? src : "unknown"));
            return;
        }
        // After goAsync, pendingResult.finish must be called on every path below, and
        // unbindAndFinish is what calls it.
        final android.content.BroadcastReceiver.PendingResult pendingResult = goAsync();
        final java.util.concurrent.atomic.AtomicBoolean finishRequested = new AtomicBoolean(false);
        final Handler handler = new Handler(Looper.getMainLooper());
        // The holder is filled with the connection right after the connection is built, so the
        // callback and the runnable read it through the same reference.
        final Ref.ObjectRef conn = new Ref.ObjectRef();
        final Logger callback = new Logger();
        callback.context = appContext;
        callback.finished = finishRequested;
        callback.pendingResult = pendingResult;
        callback.holder = conn;
        final ServiceResult serviceConnection = new ServiceResult(appContext, callback, false);
        conn.element = serviceConnection;
        // Holds Unit on success or the failure value from SyncStrategy.failure, which
        // Result.exceptionOrNull later tells apart.
        Object bound;
        try {
            // runBlocking holds the main thread until the coroutine produces the bind intent. A
            // throw here or from bindService becomes a failure value.
            final Object bindIntent = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new ServiceIntentCoroutine(serviceConnection.context, null));
            Intrinsics.checkNotNull(bindIntent);
            // Flag 1 is BIND_AUTO_CREATE, which creates the service if it is not already running.
            appContext.bindService((Intent) bindIntent, serviceConnection, 1);
            bound = Unit.INSTANCE;
        } catch (Throwable e) {
            bound = SyncStrategy.failure(e);
        }
        // On failure, the connection is unbound and the broadcast finished first. Then the app is
        // launched as in the no-permission case.
        if (Result.exceptionOrNull(bound) != null) {
            unbindAndFinish(finishRequested, pendingResult, conn);
            final String src = (intent != null) ? intent.getStringExtra("source") : null;
            appContext.startActivity(IntentFactory.createLaunchIntent(appContext, (src != null) ? src : "unknown"));
            return;
        }

        // Fallback after 1.5 s; unbindAndFinish only runs once
        handler.postDelayed(new UnbindRunnable(finishRequested, this, pendingResult, conn), 1500L);
    }
}
