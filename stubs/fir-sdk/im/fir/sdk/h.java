/** Crash-report SDK stand-in (the real SDK is not served here): sends the pending install request. */
package im.fir.sdk;

final class h implements Runnable {

    private final ar request;

    h(c client, ar request) {
        this.request = request;
    }

    @Override
    public void run() {
        c.b(this.request);
    }
}
