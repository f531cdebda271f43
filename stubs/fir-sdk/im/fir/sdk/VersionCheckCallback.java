/** Crash-report SDK stand-in (the real SDK is not served here): outcome of a version check. */
package im.fir.sdk;

public interface VersionCheckCallback {

    void onStart();

    void onSuccess(String versionJson);

    void onFail(Exception exception);
}
