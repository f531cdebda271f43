/*
 * Turns text into Base64 through android.util.Base64; for example "a" gives "YQ" rather than
 * "YQ==" because padding is dropped.
 */
package com.ixnelio.framework.encode;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 of the UTF-8 bytes in the URL-safe alphabet, without padding or line breaks, so the
 * result can stand in a query string as it is.
 */
public class YLBase64 {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
