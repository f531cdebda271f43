/** Crash-report SDK stand-in (the real SDK is not served here): logging. */
package im.fir.sdk;

import android.util.Log;

final class ah {

    static void a(String message, Exception e) {
        Log.e("FIR", message, e);
    }
}
