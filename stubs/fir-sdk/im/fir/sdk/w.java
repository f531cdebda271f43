/** Crash-report SDK stand-in (the real SDK is not served here): the data could not be sent. */
package im.fir.sdk;

final class w extends Exception {

    w(String message) {
        super(message);
    }
}
