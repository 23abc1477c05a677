package app.service2;

import com.example.v2ray_box.bg.VPNService;

/**
 * Coroutine step that stops the VPN service's boxService.
 */
public final class ServiceStopContinuation extends y1.g_2 implements E1.p_2 {
    public final VPNService service;

    public ServiceStopContinuation(VPNService service, w1.d_2 completion) {
        super(2, completion);
        this.service = service;
    }

    @Override
    public final Object i(Object scope, Object completion) {
        ServiceStopContinuation continuation = (ServiceStopContinuation) b((M1.v_2) scope, (w1.d_2) completion);
        u1.g_2 unit = u1.g_2.a;
        continuation.e(unit);
        return unit;
    }

    @Override
    public final w1.d_2 b(Object value, w1.d_2 completion) {
        return new ServiceStopContinuation(this.service, completion);
    }

    /**
     * The result goes to q.a_2.K before the stop; u1.g_2.a is returned after it.
     */
    @Override
    public final Object e(Object result) {
        q.a_2.K(result);
        this.service.boxService.stopService();
        return u1.g_2.a;
    }
}
