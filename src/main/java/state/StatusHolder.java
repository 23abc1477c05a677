/*
 * Keeps one ServiceState and pushes each change to registered Function1 observers. setState runs
 * the observers on the caller's thread in the order they registered; postState defers the same
 * call to the main looper.
 */
package state;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function1;

/**
 * Holds the current service state. setState tells every observer at once; postState does the same
 * later on the main thread.
 */
public final class StatusHolder {
    private volatile ServiceState value;
    /**
     * Copy-on-write, so observe may be called during a notification; an observer added then misses
     * that pass.
     */
    private final List<Function1> observers = new CopyOnWriteArrayList<>();

    public StatusHolder(ServiceState initial) {
        this.value = initial;
    }

    /** The current state. */
    public final ServiceState getValue() {
        return this.value;
    }

    /**
     * The current value is not replayed, so a new observer hears only later changes.
     */
    public final void observe(Function1 observer) {
        this.observers.add(observer);
    }

    public final void setState(ServiceState state) {
        this.value = state;
        for (Function1 observer : this.observers) {
            observer.invoke(state);
        }
    }

    public final void postState(ServiceState state) {
        new Handler(Looper.getMainLooper()).post(() -> setState(state));
    }
}
