/*
 * Turns HttpKit results into values: parseString yields the body only for 2xx statuses, and
 * parseBoolean builds on parseString.
 */
package com.ixnelio.framework.net;

import com.ixnelio.framework.log.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class ResponseHelper {
    private static final String TAG = "ResponseHelper";

    /**
     * Body text of a 2xx response, else null.
     */
    public static String parseString(HttpResponse response) {
        if (response == null || response.getEntity() == null) {
            return null;
        }
        int status = response.getStatusLine().getStatusCode();
        if (status < 200 || status >= 300) {
            Logger.e(TAG, "HTTP " + status);
            return null;
        }
        try {
            // When the entity's Content-Type names a charset, that charset takes precedence over
            // UTF-8.
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            Logger.e(TAG, "read body", e);
            return null;
        }
    }

    /**
     * Null when there was no response; otherwise whether the server answered true.
     */
    public static Boolean parseBoolean(HttpResponse response) {
        if (response == null) {
            return null;
        }
        // Any non-2xx status gives the string "null" here and so false, not null; a body of "
        // TRUE\n" gives true after trimming and the case-insensitive compare.
        return Boolean.valueOf("true".equalsIgnoreCase(String.valueOf(parseString(response)).trim()));
    }
}
