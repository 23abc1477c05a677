/*
 * Gives bound clients the live status and a RemoteCallbackList of their callbacks. BoxService's
 * writeLog sends its lines through broadcast.
 */
package com.example.v2ray_box.bg;

import android.os.Binder;
import android.os.RemoteCallbackList;

import app.dalrivik.ServiceCallback;
import kotlin.jvm.functions.Function1;
import state.StatusHolder;

/**
 * What a client gets when it binds to the VPN service: the current status, and a list of
 * registered callbacks that hear status changes, alerts and messages.
 */
public final class ServiceBinder extends Binder {
    /** Read by ServiceCallbackFunction before it broadcasts; nothing else needs setting up. */
    public static final int initFlag = 0;
    private final StatusHolder status;
    private final RemoteCallbackList<ServiceCallback> callbacks = new RemoteCallbackList<>();

    public ServiceBinder(StatusHolder status) {
        this.status = status;
    }

    public final int getStatus() {
        // Clients get the enum's ordinal, so reordering ServiceState changes the number every
        // client sees.
        return this.status.getValue().ordinal();
    }

    public final void register(ServiceCallback callback) {
        this.callbacks.register(callback);
    }

    public final void unregister(ServiceCallback callback) {
        this.callbacks.unregister(callback);
    }

    /** Calls the function with every registered callback. */
    public final synchronized void broadcast(Function1 function) {
        // RemoteCallbackList allows only one broadcast at a time. Making the method synchronized
        // means concurrent callers wait instead of failing.
        int count = this.callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                function.invoke(this.callbacks.getBroadcastItem(i));
            }
        } finally {
            // finishBroadcast runs even when the function throws, so the next broadcast can begin.
            this.callbacks.finishBroadcast();
        }
    }
}
