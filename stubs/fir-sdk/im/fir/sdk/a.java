/** Crash-report SDK stand-in (the real SDK is not served here): app info. */
package im.fir.sdk;

import android.content.Context;

final class a {

    private final String b;

    a(Context context, k config) {
        String version = "?";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            ah.a("No package info", e);
        }
        this.b = context.getPackageName() + " " + version;
    }

    /** Package name and version, e.g. "com.example 1.0". */
    String a() {
        return this.b;
    }
}
