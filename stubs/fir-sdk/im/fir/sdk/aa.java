/** Crash-report SDK stand-in (the real SDK is not served here): payload of the start request. */
package im.fir.sdk;

import android.content.Context;

final class aa {

    l device;
    a app;

    aa(Context context, k config) {
    }

    void a(l info) {
        this.device = info;
    }

    void a(a info) {
        this.app = info;
    }
}
