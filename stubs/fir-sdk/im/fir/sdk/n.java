/** Crash-report SDK stand-in (the real SDK is not served here): a crash report. */
package im.fir.sdk;

import android.util.Log;
import java.io.Serializable;

final class n implements Serializable {

    final String key;
    final String trace;
    final String user;
    boolean crash;
    String extra;
    String device;
    String app;
    String memory;

    n(k config, Throwable throwable) {
        this.key = config.e;
        this.trace = Log.getStackTraceString(throwable);
        this.user = config.g == null ? null : config.g.a + " " + config.g.b;
    }

    /** Marks the report as a crash. */
    void a() {
        this.crash = true;
    }

    void a(al data) {
        this.extra = data == null ? null : data.toString();
    }

    void a(l info) {
        this.device = info.a;
    }

    void a(a info) {
        this.app = info.a();
    }

    void a(m info) {
        this.memory = info.a;
    }
}
