/** Crash-report SDK stand-in (the real SDK is not served here): bad response. */
package im.fir.sdk;

final class v extends Exception {
}
