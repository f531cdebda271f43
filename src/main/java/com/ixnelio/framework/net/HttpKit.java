/*
 * All public calls go through execute, which opens one HttpURLConnection, sets the headers and
 * writes any body. It then copies the whole reply into a ByteArrayEntity before disconnecting, so
 * the returned response stays readable afterwards. I/O failures are logged and become null. Error
 * statuses are not failures, so a 404 comes back as a response with its error body.
 */
package com.ixnelio.framework.net;

import com.ixnelio.framework.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

/**
 * HTTP calls over HttpURLConnection, answered as HttpClient responses whose entity holds the whole
 * body. Every call returns null when the request fails.
 */
public class HttpKit {
    private static final String TAG = "HttpKit";
    /**
     * 15 000 ms, used both as the connect timeout and as the read timeout, which limits each wait
     * for data rather than the whole transfer.
     */
    private static final int TIMEOUT = 15 * 1000;

    public static HttpResponse get(String url, Header[] headers) {
        return execute("GET", url, headers, null);
    }

    public static HttpResponse postForm(String url, List<NameValuePair> params) {
        try {
            // The form is encoded as UTF-8; the encoding exception this constructor can throw is
            // an IOException, so it is logged and answered with null like a failed request.
            return execute("POST", url, null, new UrlEncodedFormEntity(params, "UTF-8"));
        } catch (IOException e) {
            Logger.e(TAG, url, e);
            return null;
        }
    }

    public static HttpResponse put(String url, Header[] headers, HttpEntity entity) {
        return execute("PUT", url, headers, entity);
    }

    /**
     * Body of a successful GET, else null.
     */
    public static String getStringResponse(String url) {
        return ResponseHelper.parseString(get(url, null));
    }

    private static HttpResponse execute(String method, String url, Header[] headers, HttpEntity entity) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method);
            if (headers != null) {
                for (Header header : headers) {
                    // Headers are set before the body is written, because HttpURLConnection
                    // refuses request properties once it is connected.
                    conn.setRequestProperty(header.getName(), header.getValue());
                }
            }
            if (entity != null) {
                // A Content-Type passed in headers wins; the entity's own type is used only when
                // none was given.
                if (entity.getContentType() != null && conn.getRequestProperty("Content-Type") == null) {
                    conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                }
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                try {
                    entity.writeTo(out);
                } finally {
                    out.close();
                }
            }
            // getResponseCode sends the request if it has not gone yet, and it throws IOException
            // when no reply arrives, which ends in the catch below.
            int status = conn.getResponseCode();
            // For status 400 and above the body is in the error stream, which may be null; read
            // then gives an empty body.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, conn.getResponseMessage());
            ByteArrayEntity body = new ByteArrayEntity(read(in));
            body.setContentType(conn.getContentType());
            response.setEntity(body);
            return response;
        } catch (IOException e) {
            Logger.e(TAG, method + " " + url, e);
            return null;
        } finally {
            // Runs after the body has been copied into the entity, so disconnecting here never
            // cuts off what the caller reads.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
        }
        return out.toByteArray();
    }
}
