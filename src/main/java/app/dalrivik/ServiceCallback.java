package app.dalrivik;

import android.os.IInterface;

import java.util.List;

// Binder interface for callbacks sent to the service client
public interface ServiceCallback extends IInterface {
    /**
     * Callers match on this descriptor: every proxy call writes it as the interface token, and the
     * receiving side checks it, so both ends must use the same string.
     */
    public static final String DESCRIPTOR = "com.example.v2ray_box.IServiceCallback";

    void onStatus(int status);

    void onEvent(String message, int alert);

    void onMessage(String message);

    void onStringList(List list);
}
