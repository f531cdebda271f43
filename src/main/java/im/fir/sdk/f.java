/*
 * Runnable that performs a version check: it builds an as request from the client's k, c.a(),
 * appId and versionCode, passes its b() output to u.a, and posts a non-null result to the main
 * looper through j. Every exception goes to the client's a(Exception, callback), while a null
 * result notifies the callback of nothing.
 */
package im.fir.sdk;

import android.os.Handler;
import android.os.Looper;

final class f implements Runnable {

    final c d;
    final String a;
    final int b;
    final VersionCheckCallback c_2;

    f(c client, String appId, int versionCode, VersionCheckCallback callback) {
        this.d = client;
        this.a = appId;
        this.b = versionCode;
        this.c_2 = callback;
    }

    @Override
    public final void run() {
        try {
            String result = u.a(new as(this.d.b_3, this.d.c.a(), this.a, this.b).b());
            if (result != null && this.c_2 != null) {
                new Handler(Looper.getMainLooper()).post(new j(this.d, this.c_2, result));
            }
        } catch (w e) {
            this.d.a(e, this.c_2);
        } catch (v e) {
            this.d.a(e, this.c_2);
        } catch (Exception e) {
            this.d.a(e, this.c_2);
        }
    }
}
