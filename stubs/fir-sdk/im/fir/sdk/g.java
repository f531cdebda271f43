/** Crash-report SDK stand-in (the real SDK is not served here): sends the sync request. */
package im.fir.sdk;

final class g implements Runnable {

    private final z request;

    g(c client, z request) {
        this.request = request;
    }

    @Override
    public void run() {
        c.b(this.request);
    }
}
