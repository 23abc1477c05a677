/*
 * Client-side Binder proxy that turns each ServiceCallback call into a synchronous transact on
 * remote. Each method writes the interface token and its arguments into a fresh Parcel and sends
 * it with a fixed code: 1 onStatus, 2 onEvent, 3 onMessage, 4 onStringList. It then reads back any
 * exception from the reply and recycles both parcels. remote must be assigned before any call,
 * since no constructor sets it.
 */
package app.dalrivik;

import android.os.IBinder;
import android.os.Parcel;

import java.util.List;

public final class ServiceCallbackProxy implements ServiceCallback {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        // Returns remote as is, so it is null until the field is assigned.
        return this.remote;
    }

    @Override
    // app.dalrivik.ServiceCallback
    public final void onEvent(String str, int i) {
        try {
            Parcel parcelObtain = Parcel.obtain();
            Parcel parcelObtain2 = Parcel.obtain();
            try {
                // The receiver checks this token against DESCRIPTOR. Writes must stay in this
                // order, int then String, because the other side reads them in sequence.
                parcelObtain.writeInterfaceToken(ServiceCallback.DESCRIPTOR);
                parcelObtain.writeInt(i);
                parcelObtain.writeString(str);
                // Flags 0 makes this a blocking call that waits for the reply, not a one-way call.
                this.remote.transact(2, parcelObtain, parcelObtain2, 0);
                // Rethrows an exception that the remote side wrote into the reply; it must be read
                // before the parcel is recycled.
                parcelObtain2.readException();
            } finally {
                // Recycling in finally returns both parcels to the pool even when transact or
                // readException throws.
                parcelObtain2.recycle();
                parcelObtain.recycle();
            }
        } catch (Throwable th) {
            // Any failure, e.g. a RemoteException from transact, leaves the method unwrapped and
            // unchanged.
            throw sneakyThrow(th);
        }
    }

    @Override
    // app.dalrivik.ServiceCallback
    public final void onMessage(String str) {
        try {
            Parcel parcelObtain = Parcel.obtain();
            Parcel parcelObtain2 = Parcel.obtain();
            try {
                parcelObtain.writeInterfaceToken(ServiceCallback.DESCRIPTOR);
                parcelObtain.writeString(str);
                this.remote.transact(3, parcelObtain, parcelObtain2, 0);
                parcelObtain2.readException();
            } finally {
                parcelObtain2.recycle();
                parcelObtain.recycle();
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    // app.dalrivik.ServiceCallback
    public final void onStatus(int i) {
        try {
            Parcel parcelObtain = Parcel.obtain();
            Parcel parcelObtain2 = Parcel.obtain();
            try {
                parcelObtain.writeInterfaceToken(ServiceCallback.DESCRIPTOR);
                parcelObtain.writeInt(i);
                this.remote.transact(1, parcelObtain, parcelObtain2, 0);
                parcelObtain2.readException();
            } finally {
                parcelObtain2.recycle();
                parcelObtain.recycle();
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    // app.dalrivik.ServiceCallback
    public final void onStringList(List list) {
        try {
            Parcel parcelObtain = Parcel.obtain();
            Parcel parcelObtain2 = Parcel.obtain();
            try {
                parcelObtain.writeInterfaceToken(ServiceCallback.DESCRIPTOR);
                parcelObtain.writeStringList(list);
                this.remote.transact(4, parcelObtain, parcelObtain2, 0);
                parcelObtain2.readException();
            } finally {
                parcelObtain2.recycle();
                parcelObtain.recycle();
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions such as RemoteException without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
