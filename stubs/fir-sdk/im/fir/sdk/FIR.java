/** Crash-report SDK stand-in (the real SDK is not served here): entry point. */
package im.fir.sdk;

import android.content.Context;

public final class FIR {

    private FIR() {
    }

    /** Creates the client, which reads the key from the manifest and installs the crash handler. */
    public static void init(Context context) {
        new c(context);
    }
}
