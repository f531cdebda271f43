/** Crash-report SDK stand-in (the real SDK is not served here): pending install info (SDK version, then key). */
package im.fir.sdk;

import android.content.Context;
import android.text.TextUtils;

final class aq {

    String first;
    String second;

    aq(Context context) {
    }

    /** The first call sets the first value, later calls the second. */
    void a(String value) {
        if (this.first == null) {
            this.first = value;
        } else {
            this.second = value;
        }
    }

    boolean e() {
        return !TextUtils.isEmpty(this.first) && !TextUtils.isEmpty(this.second);
    }
}
