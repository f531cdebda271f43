/** Crash-report SDK stand-in (the real SDK is not served here): crash report request (payload n). */
package im.fir.sdk;

final class o extends ak {

    o(k config) {
        super(config);
    }
}
