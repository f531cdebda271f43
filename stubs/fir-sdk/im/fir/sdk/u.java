/** Crash-report SDK stand-in (the real SDK is not served here): reads a response. */
package im.fir.sdk;

final class u {

    /** The trimmed response text, or null when it is empty. */
    static String a(String response) {
        if (response == null || response.trim().length() == 0) {
            return null;
        }
        return response.trim();
    }
}
