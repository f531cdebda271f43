/** Crash-report SDK stand-in (the real SDK is not served here): pending install request. */
package im.fir.sdk;

import android.content.Context;

final class ar extends ak {

    ar(Context context, k config) {
        super(config);
    }
}
