/** Crash-report SDK stand-in (the real SDK is not served here): extra data for a report. */
package im.fir.sdk;

import java.util.HashMap;

public final class al extends HashMap<String, String> {
}
