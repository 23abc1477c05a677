/*
 * Runnable that stops the held service; every value of kind leads to the same stopService call.
 */
package app.service2;

public final class ServiceTaskRunnable implements Runnable {
    public final int kind;
    public final BoxService service;

    public ServiceTaskRunnable(BoxService boxService, int n) {
        this.kind = n;
        this.service = boxService;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                this.service.stopService();
                return;
            }
            case 0: 
        }
        this.service.stopService();
    }
}
