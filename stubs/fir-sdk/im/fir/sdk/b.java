/** Crash-report SDK stand-in (the real SDK is not served here): background work. */
package im.fir.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

final class b {

    private static final ExecutorService a = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "FIR");
            thread.setDaemon(true);
            return thread;
        }
    });

    static void a(Runnable task) {
        a.execute(task);
    }

    /** Waits up to millis for the tasks queued so far. */
    static void a(long millis) {
        try {
            a.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get(millis, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            ah.a("Waiting for queued reports failed", e);
        }
    }
}
