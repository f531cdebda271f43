/*
 * Sets up a reporting client and exposes crash reporting, version checking, and getting and
 * setting the user held in one shared k instance. The constructor resolves a key, builds its
 * collaborators around one application context and that k, then hands up to three runnables (e, g
 * and h) to b.a; h is queued only when pendingPayload.e() returns true. Reports and version checks
 * follow the same pattern: build a request on the calling thread, then hand a Runnable (d or f) to
 * b.a, with callback results posted back to the main looper.
 */
package im.fir.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public final class c {

    private final Context a;
    final k b_3;
    final a c;
    private final l d;
    final p e;

    c(Context context) {
        this(context, null);
    }

    c(Context context, String key) {
        this(context, key, true);
    }

    c(Context context, String key, boolean register) {
        if (context == null) {
            throw new NullPointerException("You must set a non-null context");
        }
        String generalKey;
        // The application context is kept rather than the caller's, so the client does not hold on
        // to a shorter-lived component such as an Activity.
        this.a = context.getApplicationContext();
        // For a null or empty key, the key comes from the manifest meta-data. If the entry is
        // missing, construction fails below.
        if (TextUtils.isEmpty(key)) {
            // fall back to the key declared in the manifest meta-data
            try {
                generalKey = this.a.getPackageManager().getApplicationInfo(this.a.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("BUG_HD_SDK_GENERAL_KEY");
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any failure of the lookup, including a missing meta-data bundle, falls back to
                // the passed key, which here is null or empty.
                generalKey = key;
            }
        } else {
            generalKey = key;
        }
        if (generalKey == null) {
            throw new NullPointerException("You must provide a BugHD General key");
        }
        this.b_3 = new k(generalKey);
        this.c = new a(this.a, this.b_3);
        this.d = new l(this.a);
        this.e = new p(this.b_3, this.a);
        if (register) {
            r.a(this);
        }
        this.e.a();
        aa startPayload = new aa(this.a, this.b_3);
        startPayload.a(this.d);
        startPayload.a(this.c);
        ab startRequest = new ab(this.b_3);
        startRequest.a(startPayload);
        b.a(new e(this, startRequest));
        y syncPayload = new y(this.b_3);
        syncPayload.a(this.d);
        syncPayload.a(this.c);
        z syncRequest = new z(this.b_3);
        syncRequest.a(syncPayload);
        b.a(new g(this, syncRequest));
        aq pendingPayload = new aq(this.a);
        pendingPayload.a(this.b_3.f);
        pendingPayload.a(this.b_3.e);
        if (pendingPayload.e()) {
            ar pendingRequest = new ar(this.a, this.b_3);
            pendingRequest.a(pendingPayload);
            b.a(new h(this, pendingRequest));
        }
    }

    /**
     * Attaches d, c and a new m to the report on the calling thread, then queues d, which sends
     * the request and keeps the report for its failure branch.
     */
    private void a(n report) {
        report.a(this.d);
        report.a(this.c);
        report.a(new m(this.a));
        o request = new o(this.b_3);
        request.a(report);
        b.a(new d(this, request, report));
    }

    // posts the failure to the callback on the main thread
    void a(Exception exception, VersionCheckCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new i(this, callback, exception));
        }
    }

    public final void a(Throwable throwable, al extra) {
        n report = new n(this.b_3, throwable);
        report.a(extra);
        a(report);
    }

    public final void a(Throwable throwable) {
        n report = new n(this.b_3, throwable);
        report.a();
        a(report);
    }

    /**
     * Returns the request's result, or null for every exception, logging w, v and other failures
     * differently, so callers cannot tell the failure kinds apart from the return value.
     */
    static String b(ak request) {
        try {
            return request.a();
        } catch (w e) {
            Log.w("FIR", "Could not send install info to BugHD, saving to disk to send later");
            return null;
        } catch (v e) {
            Log.w("FIR", "Bad response when sending data to BugHD");
            return null;
        } catch (Exception e) {
            ah.a("Problem sending error to BugHD", e);
            return null;
        }
    }

    public final void a(String appId, int versionCode, VersionCheckCallback callback) {
        // onStart runs synchronously on the caller's thread before the check is queued, so
        // callback must be non-null here even though f checks it for null later.
        callback.onStart();
        b.a(new f(this, appId, versionCode, callback));
    }

    public final t a() {
        return this.b_3.g;
    }

    public final void a(t user) {
        this.b_3.g = user;
    }
}
