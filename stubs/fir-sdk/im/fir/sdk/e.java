/** Crash-report SDK stand-in (the real SDK is not served here): sends the start request. */
package im.fir.sdk;

final class e implements Runnable {

    private final ab request;

    e(c client, ab request) {
        this.request = request;
    }

    @Override
    public void run() {
        c.b(this.request);
    }
}
