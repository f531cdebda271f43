/** Crash-report SDK stand-in (the real SDK is not served here): the configuration. */
package im.fir.sdk;

final class k {

    final String e;
    final String f = "stand-in 1";
    t g;

    k(String generalKey) {
        this.e = generalKey;
    }
}
