/*
 * Holds the same finished flag, pending broadcast result and holder as the status callback, so
 * whichever of the two runs first releases the binding and finishes the broadcast. Its run only
 * forwards to unbindAndFinish.
 */
package tasks;

import android.content.BroadcastReceiver;

import com.ixmenix.neo_vpn.QuickConnectToggleReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Ref;

/**
 * The quick toggle's timeout: releases the binding and the broadcast if no status came in time.
 * unbindAndFinish does nothing when the callback has already finished.
 */
public final class UnbindRunnable implements Runnable {
    private final AtomicBoolean finished;
    private final BroadcastReceiver.PendingResult pendingResult;
    private final Ref.ObjectRef holder;

    public UnbindRunnable(AtomicBoolean finished, QuickConnectToggleReceiver receiver, BroadcastReceiver.PendingResult pendingResult, Ref.ObjectRef holder) {
        this.finished = finished;
        this.pendingResult = pendingResult;
        this.holder = holder;
    }

    @Override
    public void run() {
        QuickConnectToggleReceiver.unbindAndFinish(this.finished, this.pendingResult, this.holder);
    }
}
