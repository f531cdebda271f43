/** Crash-report SDK stand-in (the real SDK is not served here): memory info. */
package im.fir.sdk;

import android.content.Context;

final class m {

    final String a;

    m(Context context) {
        Runtime runtime = Runtime.getRuntime();
        this.a = "free " + runtime.freeMemory() / 1024 + " KB of " + runtime.totalMemory() / 1024 + " KB";
    }
}
