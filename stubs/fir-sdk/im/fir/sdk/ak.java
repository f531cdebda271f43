/** Crash-report SDK stand-in (the real SDK is not served here): base of the requests. No report service exists here, so sending always fails. */
package im.fir.sdk;

abstract class ak {

    final k config;
    Object payload;

    ak(k config) {
        this.config = config;
    }

    /** Sets the payload. */
    final void a(Object payload) {
        this.payload = payload;
    }

    /** Sends the request: fails without touching the network. */
    String a() throws Exception {
        throw new w("could not send: no report service");
    }
}
