/** Crash-report SDK stand-in (the real SDK is not served here): user info attached to reports. */
package im.fir.sdk;

import java.io.Serializable;

public final class t implements Serializable {

    public String a; // user id
    public String b; // user name
}
