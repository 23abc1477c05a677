/*
 * Runnable that stops the box process and logs the outcome; any Exception becomes a warning log
 * instead of leaving run().
 */
package app.service2;

import android.util.Log;

import app.box.BoxProcess;

public final class SingBoxStopTask implements Runnable {
    @Override
    public final void run() {
        try {
            BoxProcess.stop();
            Log.d("V2Ray/BoxService", "sing-box process stopped");
        } catch (Exception e) {
            Log.w("V2Ray/BoxService", "Error stopping sing-box process", e);
        }
    }
}
