/*
 * Thread factory that names each thread prefix-N, with N taken from a shared AtomicInteger; e.g. a
 * counter at 0 yields "prefix-1" and then "prefix-2".
 */
package app.dalrivik;

import android.content.Context;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public NamedThreadFactory(String str, AtomicInteger atomicInteger) {
        this.prefix = str;
        this.threadCounter = atomicInteger;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        Context context = BoxVpnService.appContext;
        int iIncrementAndGet = this.threadCounter.incrementAndGet();
        StringBuilder sb = new StringBuilder();
        sb.append(this.prefix);
        sb.append('-');
        sb.append(iIncrementAndGet);
        Thread thread = new Thread(runnable, sb.toString());
        // Daemon threads do not keep the process alive. Setting normal priority overrides the
        // priority the new thread would inherit from its creator.
        thread.setDaemon(true);
        thread.setPriority(Thread.NORM_PRIORITY);
        return thread;
    }

    public final String prefix;
    public final AtomicInteger threadCounter;
}
