/** Crash-report SDK stand-in (the real SDK is not served here): sync request. */
package im.fir.sdk;

final class z extends ak {

    z(k config) {
        super(config);
    }
}
