/*
 * Runnable that runs one report request through o.a. Only a w failure hands the report to the
 * client's e field via e.a; v and other failures are just logged and the report goes no further.
 */
package im.fir.sdk;

import android.util.Log;

final class d implements Runnable {

    final o a;
    final n b;
    final c c_2;

    d(c client, o request, n report) {
        this.c_2 = client;
        this.a = request;
        this.b = report;
    }

    @Override
    public final void run() {
        try {
            this.a.a();
        } catch (w e) {
            Log.w("FIR", "Could not send error(s) to BugHD, saving to disk to send later");
            this.c_2.e.a(this.b);
        } catch (v e) {
            Log.w("FIR", "Bad response when sending data to BugHD");
        } catch (Exception e) {
            ah.a("Problem sending error to BugHD", e);
        }
    }
}
