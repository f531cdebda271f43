/** Crash-report SDK stand-in (the real SDK is not served here): start request. */
package im.fir.sdk;

final class ab extends ak {

    ab(k config) {
        super(config);
    }
}
