/** Crash-report SDK stand-in (the real SDK is not served here): device info. */
package im.fir.sdk;

import android.content.Context;
import android.os.Build;

final class l {

    final String a;

    l(Context context) {
        this.a = Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }
}
