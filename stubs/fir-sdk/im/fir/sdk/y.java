/** Crash-report SDK stand-in (the real SDK is not served here): payload of the sync request. */
package im.fir.sdk;

final class y {

    l device;
    a app;

    y(k config) {
    }

    void a(l info) {
        this.device = info;
    }

    void a(a info) {
        this.app = info;
    }
}
