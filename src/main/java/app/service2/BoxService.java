/*
 * A start request moves the status from Stopped to Starting and launches ServiceReloadCoroutine,
 * which calls startService. startService checks the config and calls awaitStart, and awaitStart
 * calls awaitService, which starts the core through startCore. A failure at any step goes to
 * stopAndAlert, and success ends in Started with traffic updates running. stopService and cleanup
 * undo the start: receivers, notification, network following, then the core. Every step reads or
 * writes the status field, and runningCore records which core cleanup must stop.
 */
package app.service2;

import android.app.Service;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import androidx.lifecycle.LifecycleCoroutineScope;
import com.example.v2ray_box.bg.ServiceBinder;

import app.box.BoxProcess;
import app.dalrivik.PreferenceStore;
import app.service.ServiceSupplier;
import app.sync.SyncStrategy;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import core.ServiceCore;
import state.ServiceAlert;
import state.ServiceState;
import state.StatusHolder;

/**
 * Runs the proxy core for its host service: reads the stored config and core mode, starts that
 * core (xray or sing-box), keeps the status that bound clients hear, and stops on request or on
 * failure with an alert. Its suspending members are written in continuation-passing form: each
 * takes its caller's continuation, and its own continuation class re-enters it from the saved
 * label after a suspension.
 */
public final class BoxService {
    private static final String TAG = "V2Ray/BoxService";
    public final Service hostService;
    public final StatusHolder status = new StatusHolder(ServiceState.Stopped);
    public final ServiceBinder binder = new ServiceBinder(this.status);
    public final TrafficNotifier notification;
    public final ServiceEventReceiver receiver = new ServiceEventReceiver(0, this);
    public boolean receiverRegistered;
    public final BoxPlatform platform = new BoxPlatform();
    public String profileName = "";
    /**
     * One xray core object serves the whole life of the service; startCore and cleanup start and
     * stop this same instance.
     */
    private final ServiceCore xrayCore = new ServiceCore();
    // The core that runs now, "xray" or "singbox", or null.
    private String runningCore;

    public BoxService(Service hostService, LifecycleCoroutineScope scope) {
        this.hostService = hostService;
        this.notification = new TrafficNotifier(scope, hostService);
        this.status.observe(new ServiceCallbackFunction(1, this.binder));
    }

    /** A start request: ignored unless stopped. */
    public final void onStartCommand() {
        // Only a Stopped service starts. Setting Starting before anything else makes a second
        // request that arrives meanwhile return here.
        if (this.status.getValue() != ServiceState.Stopped) return;
        this.status.setState(ServiceState.Starting);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.v2ray_box.SERVICE_RELOAD");
        filter.addAction("com.example.v2ray_box.SERVICE_CLOSE");
        filter.addAction("android.os.action.DEVICE_IDLE_MODE_CHANGED");
        // The reload, close and idle-mode actions reach the receiver for as long as the service is
        // starting or started; stopService unregisters it.
        this.hostService.registerReceiver(this.receiver, filter, Context.RECEIVER_EXPORTED);
        this.receiverRegistered = true;
        // The start sequence runs on the IO dispatcher, so this method returns at once with the
        // status still Starting.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ServiceReloadCoroutine(this, null));
    }

    /** Shows "Starting...", checks the stored config, then starts the core through awaitStart. */
    public final Object startService(boolean reload, Continuation completion) {
        ServiceGateContinuation cont;
        // A resume comes back with this method's own continuation, its label's top bit set, and
        // clearing that bit gives the saved label. Any other completion is a fresh call, which
        // gets a new continuation wrapping it.
        if (completion instanceof ServiceGateContinuation && (((ServiceGateContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            cont = (ServiceGateContinuation) completion;
            cont.label -= Integer.MIN_VALUE;
        } else {
            cont = new ServiceGateContinuation(this, (ContinuationImpl) completion);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (cont.label) {
            case 0:
                // A fresh call enters with label 0. Each later case first rethrows the failure, if
                // any, that its suspension resumed with.
                SyncStrategy.throwOnFailure(cont.result);
                cont.label = 1;
                // The label is set before the call, so a suspension here resumes at case 1.
                // Without a suspension the switch falls through to case 1.
                if (BuildersKt.withContext(Dispatchers.getMain(), (Function2) new StartServiceCoroutine(this, null), cont) == suspended) return suspended;
                // fall through
            case 1:
                SyncStrategy.throwOnFailure(cont.result);
                // A blank stored config ends the start with the EmptyConfiguration alert, and that
                // call's result is returned as this method's own; case 2 handles its resume.
                if (StringsKt.isBlank(PreferenceStore.getConfig())) {
                    cont.label = 2;
                    return stopAndAlert(ServiceAlert.EmptyConfiguration, null, cont);
                }
                this.profileName = PreferenceStore.getName();
                cont.label = 3;
                if (BuildersKt.withContext(Dispatchers.getMain(), (Function2) new StartServiceSetupCoroutine(this, null), cont) == suspended) return suspended;
                // fall through
            case 3:
                SyncStrategy.throwOnFailure(cont.result);
                cont.label = 4;
                // The last step's result is returned as this method's, so this method suspends or
                // finishes together with awaitStart.
                return awaitStart(reload, cont);
            case 2:
            case 4:
                SyncStrategy.throwOnFailure(cont.result);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    /** Starts the core; once it runs, reports Started, shows "Connected" and starts the traffic updates. */
    public final Object awaitStart(boolean reload, Continuation completion) {
        StartAwaitContinuation cont;
        if (completion instanceof StartAwaitContinuation && (((StartAwaitContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            cont = (StartAwaitContinuation) completion;
            cont.label -= Integer.MIN_VALUE;
        } else {
            cont = new StartAwaitContinuation(this, (ContinuationImpl) completion);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Object started;
        switch (cont.label) {
            case 0:
                SyncStrategy.throwOnFailure(cont.result);
                // The receiver is kept in the continuation because the code after a suspension
                // reads it from there, not from this.
                cont.service2 = this;
                cont.label = 1;
                started = awaitService(this, cont);
                if (started == suspended) return suspended;
                break;
            case 1:
                SyncStrategy.throwOnFailure(cont.result);
                started = cont.result;
                break;
            case 2:
                SyncStrategy.throwOnFailure(cont.result);
                cont.service2.startTraffic();
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        BoxService box = cont.service2;
        // False means awaitService has already stopped with an alert, so nothing more is reported.
        if (!Boolean.TRUE.equals(started)) return Unit.INSTANCE;
        box.status.postState(ServiceState.Started);
        cont.label = 2;
        // Traffic updates start only after the connected step has run on the main thread; case 2
        // does the same when that step suspends.
        if (BuildersKt.withContext(Dispatchers.getMain(), (Function2) new ConnectedLogCoroutine(box, null), cont) == suspended) return suspended;
        box.startTraffic();
        return Unit.INSTANCE;
    }

    /** Starts the stored core mode's core with the stored config; true when it runs, else alerts and stops. */
    public static Object awaitService(BoxService box, Continuation completion) {
        ServiceAwaitContinuation cont;
        if (completion instanceof ServiceAwaitContinuation && (((ServiceAwaitContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            cont = (ServiceAwaitContinuation) completion;
            cont.label -= Integer.MIN_VALUE;
        } else {
            cont = new ServiceAwaitContinuation(box, (ContinuationImpl) completion);
        }
        switch (cont.label) {
            case 0:
                SyncStrategy.throwOnFailure(cont.result);
                String engine = PreferenceStore.getEngine();
                try {
                    // Any engine other than "singbox", including none, starts the xray core. A
                    // start that returns normally yields TRUE at once, with no suspension.
                    box.startCore(engine, PreferenceStore.getConfig());
                    return Boolean.TRUE;
                } catch (Exception e) {
                    // Box and engine go into the continuation because the log line after a resume
                    // reads them from there.
                    cont.boxService = box;
                    cont.tag = engine;
                    cont.label = 1;
                    // The exception's message, which may be null, goes with the StartService
                    // alert.
                    if (box.stopAndAlert(ServiceAlert.StartService, e.getMessage(), cont) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                    }
                }
                break;
            case 1:
                SyncStrategy.throwOnFailure(cont.result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        Log.w(TAG, cont.tag + " core did not start for " + cont.boxService.profileName);
        return Boolean.FALSE;
    }

    /** Stops with an alert: clients hear the alert, then the state turns Stopped and the host stops. */
    public final Object stopAndAlert(ServiceAlert alert, String message, Continuation completion) {
        ServiceInitContinuation cont;
        if (completion instanceof ServiceInitContinuation && (((ServiceInitContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            cont = (ServiceInitContinuation) completion;
            cont.label -= Integer.MIN_VALUE;
        } else {
            cont = new ServiceInitContinuation(this, (ContinuationImpl) completion);
        }
        switch (cont.label) {
            case 0:
                SyncStrategy.throwOnFailure(cont.result);
                // The started-by-user flag is cleared before anything else, so it is already false
                // even if the later stop step fails.
                PreferenceStore.preferences().edit().putBoolean("flutter.started_by_user", false).apply();
                cont.service = this;
                cont.mode = alert;
                cont.tag = message;
                cont.label = 1;
                // StopServiceCoroutine runs on the main dispatcher, and this method finishes or
                // suspends along with it.
                if (BuildersKt.withContext(Dispatchers.getMain(), (Function2) new StopServiceCoroutine(this, alert, message, null), cont) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                }
                break;
            case 1:
                SyncStrategy.throwOnFailure(cont.result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        Log.w(TAG, "stopped with " + cont.mode + ": " + cont.tag);
        return Unit.INSTANCE;
    }

    /**
     * If the core's start throws, runningCore is left as it was and the network is not followed.
     * The exception then reaches awaitService before anything here changes.
     */
    private void startCore(String engine, String config) throws Exception {
        if ("singbox".equals(engine)) {
            BoxProcess.start(config);
        } else {
            this.xrayCore.start(config);
        }
        // runningCore is recorded only after a successful start, so cleanup stops the core that
        // actually runs, even if the stored engine changes later.
        this.runningCore = engine;
        ConnectivityManager connectivity = this.hostService.getSystemService(ConnectivityManager.class);
        // Following begins here and not earlier, so network reports reach clients only while a
        // core runs.
        BoxPlatform.follow(this, connectivity);
        writeLog(engine + " core started");
    }

    /** Connects the notification's traffic updates, which screen off and on disconnect and connect. */
    final void startTraffic() {
        // The flag keeps repeated starts from registering the notification receiver twice.
        if (!this.notification.receiverRegistered) {
            IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_OFF");
            filter.addAction("android.intent.action.SCREEN_ON");
            this.hostService.registerReceiver(this.notification, filter, Context.RECEIVER_EXPORTED);
            this.notification.receiverRegistered = true;
        }
        this.notification.statusTracker.connect();
    }

    /** Sends a message line to every bound client. */
    final void writeLog(String message) {
        // Only callbacks registered now hear this line; clients that register later never get it.
        this.binder.broadcast(new ServiceCallbackFunction(0, message));
    }

    /**
     * Stops the running core; with unfollowNetwork also stops following the device's default
     * network. A reload keeps following it.
     */
    public final void cleanup(boolean unfollowNetwork, boolean stopCore) {
        if (unfollowNetwork) {
            // Following null unregisters the network callback and empties the platform's network
            // list.
            BoxPlatform.follow(null, this.hostService.getSystemService(ConnectivityManager.class));
        }
        // With no running core this part does nothing, so calling cleanup twice stops the core
        // once.
        if (stopCore && this.runningCore != null) {
            // The choice uses runningCore rather than the stored engine, which may have changed
            // since the start.
            if ("singbox".equals(this.runningCore)) {
                new SingBoxStopTask().run();
            } else {
                new ServiceSupplier(1, this.xrayCore).invoke();
            }
            this.runningCore = null;
        }
    }

    /** Stops a started service: unregister, close the notification, stop the core, report Stopped. */
    public final void stopService() {
        // Only a Started service stops here. Stopping is set first, so a second call made while
        // stopping returns at once.
        if (this.status.getValue() != ServiceState.Started) return;
        this.status.setState(ServiceState.Stopping);
        if (this.receiverRegistered) {
            // unregisterReceiver throws for a receiver that is not registered, hence the flag.
            this.hostService.unregisterReceiver(this.receiver);
            this.receiverRegistered = false;
        }
        // Receivers and the notification go first, then the core and the network following.
        // Stopped is set only once all of that is torn down, and stopSelf comes last.
        this.notification.stop();
        cleanup(true, true);
        PreferenceStore.preferences().edit().putBoolean("flutter.started_by_user", false).apply();
        this.status.setState(ServiceState.Stopped);
        this.hostService.stopSelf();
    }
}
