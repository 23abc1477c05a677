/*
 * Wraps one bind to the VPN service as a ServiceConnection. connect binds. onServiceConnected
 * keeps the binder, registers the proxy when register is set, and then reports the status.
 * disconnect undoes the registration and the bind. The anonymous Binder made in the constructor is
 * the proxy's remote, and its onTransact unpacks each incoming call onto callback.
 */
package app.service2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.example.v2ray_box.bg.ServiceBinder;

import app.dalrivik.PreferenceStore;
import app.dalrivik.ServiceCallback;
import app.dalrivik.ServiceCallbackProxy;

/**
 * A client's connection to the VPN service. On connect the callback hears the current status; with
 * register set it also stays registered for later status changes, alerts and messages, which reach
 * it through the receiving side of ServiceCallback (transaction codes 1–4).
 */
public final class ServiceResult implements ServiceConnection {
    public final Context context;
    public final ServiceCallback callback;
    public final boolean register;
    public ServiceBinder service;
    private final ServiceCallbackProxy proxy = new ServiceCallbackProxy();

    public ServiceResult(Context context, ServiceCallback callback, boolean register) {
        this.context = context;
        this.callback = callback;
        this.register = register;
        this.proxy.remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
                // Codes outside 1 to 4 fall to the Binder's default handling.
                if (code < 1 || code > 4) {
                    return super.onTransact(code, data, reply, flags);
                }
                // The call is refused with a SecurityException unless its parcel starts with the
                // callback's interface token.
                data.enforceInterface(ServiceCallback.DESCRIPTOR);
                switch (code) {
                    case 1:
                        callback.onStatus(data.readInt());
                        break;
                    case 2:
                        // The type int is read before the string because a parcel must be read in
                        // the order it was written.
                        int type = data.readInt();
                        callback.onEvent(data.readString(), type);
                        break;
                    case 3:
                        callback.onMessage(data.readString());
                        break;
                    default:
                        callback.onStringList(data.createStringArrayList());
                }
                reply.writeNoException();
                return true;
            }
        };
    }

    /** Binds to the service, creating it if needed. */
    public final void connect() {
        this.context.bindService(new Intent(this.context, PreferenceStore.serviceClass()), this, Context.BIND_AUTO_CREATE);
    }

    public final void disconnect() {
        ServiceBinder binder = this.service;
        // Only a connection that registers, and is still bound, unregisters the proxy.
        if (binder != null && this.register) {
            binder.unregister(this.proxy);
        }
        this.service = null;
        try {
            // unbindService throws IllegalArgumentException when this connection is not bound, so
            // disconnect can be called twice or before connect.
            this.context.unbindService(this);
        } catch (IllegalArgumentException e) {
            // not bound
        }
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast holds when the service runs in this process, because the IBinder is then the
        // service's own ServiceBinder object.
        ServiceBinder serviceBinder = (ServiceBinder) binder;
        this.service = serviceBinder;
        if (this.register) {
            // Registering before reading the status leaves no gap: a change made after the read
            // still reaches the callback.
            serviceBinder.register(this.proxy);
        }
        this.callback.onStatus(serviceBinder.getStatus());
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.service = null;
    }
}
