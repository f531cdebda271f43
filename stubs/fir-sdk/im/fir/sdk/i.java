/** Crash-report SDK stand-in (the real SDK is not served here): reports a failed version check on the main thread. */
package im.fir.sdk;

final class i implements Runnable {

    private final VersionCheckCallback callback;
    private final Exception exception;

    i(c client, VersionCheckCallback callback, Exception exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        this.callback.onFail(this.exception);
    }
}
