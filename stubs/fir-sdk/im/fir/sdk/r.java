/** Crash-report SDK stand-in (the real SDK is not served here): reports uncaught exceptions. */
package im.fir.sdk;

import android.util.Log;

final class r implements Thread.UncaughtExceptionHandler {

    private final c client;
    private final Thread.UncaughtExceptionHandler previous;

    private r(c client, Thread.UncaughtExceptionHandler previous) {
        this.client = client;
        this.previous = previous;
    }

    /** Installs the handler; one installed earlier by another client is replaced, not chained. */
    static void a(c client) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof r) {
            previous = ((r) previous).previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(new r(client, previous));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            this.client.a(throwable);
            // the previous handler usually ends the process: let the report be sent or saved first
            b.a(3000L);
        } catch (Throwable e) {
            Log.e("FIR", "Could not report the crash", e);
        }
        if (this.previous != null) {
            this.previous.uncaughtException(thread, throwable);
        }
    }
}
