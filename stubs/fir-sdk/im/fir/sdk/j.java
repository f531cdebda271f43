/** Crash-report SDK stand-in (the real SDK is not served here): reports a version check's answer on the main thread. */
package im.fir.sdk;

final class j implements Runnable {

    private final VersionCheckCallback callback;
    private final String result;

    j(c client, VersionCheckCallback callback, String result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        this.callback.onSuccess(this.result);
    }
}
