/*
 * Blocking HTTP GET and form-POST helpers that all funnel into call(). call() sets the timeouts,
 * an optional Authorization header and, for a POST, a UTF-8 form body. The public methods differ
 * only in how they build that header and body: none, Basic from a user and password, or Bearer
 * from a token. Any failure, including an HTTP status of 400 or above, is logged or swallowed and
 * comes back as an empty string. Each call blocks the calling thread until the reply arrives or a
 * timeout ends it.
 */
package zendator.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP calls to the backend. Each returns the reply's body, or "" on any failure (never
 * null), so callers may test the text directly.
 */
public class GetDataFromUrl {

    public static String GetData(String url) {
        return call(url, null, null);
    }

    /**
     * As GetData(url), but "" at once when the device is offline.
     */
    public static String GetData(Context context, String url) {
        // Checking connectivity first means no connection is attempted while offline; the check
        // needs the context, which the one-argument GetData lacks.
        if (!new ConnectionDetector(context).isConnectingToInternet()) {
            return "";
        }
        return GetData(url);
    }

    /**
     * POSTs the map form-encoded.
     */
    public static String PostData(Map<String, String> form, String url) {
        return call(url, null, encode(form));
    }

    /**
     * POSTs the map form-encoded with HTTP Basic authorization.
     */
    public static String PostDataAuth(Map<String, String> form, String user, String password, String url) {
        // NO_WRAP keeps the encoded "user:password" on one line, since a line break inside a
        // header value would split the header.
        String basic = Base64.encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return call(url, "Basic " + basic, encode(form));
    }

    /**
     * POSTs an empty form with a Bearer token.
     */
    public static String PostDataBearer(String token, String url) {
        // An empty body, not null, makes call() send a POST with no form fields.
        return call(url, "Bearer " + token, "");
    }

    private static String encode(Map<String, String> form) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : form.entrySet()) {
                // Pairs are joined with '&' in the map's iteration order; for example, {a=1, b=x
                // y} becomes a=1&b=x+y.
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(URLString.isNull(entry.getValue()), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run; whatever body was built so far is still returned.
            Log.e("GetDataFromUrl", e.toString());
        }
        return body.toString();
    }

    /**
     * A GET when body is null, else a POST of the form-encoded body.
     */
    private static String call(String url, String authorization, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
            // 15 s to connect and 30 s between reads; either timeout ends in the catch and returns
            // "".
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            if (body != null) {
                // Any non-null body, even an empty one, makes this a POST.
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Error statuses return "" without reading the error stream.
            if (connection.getResponseCode() >= 400) {
                return "";
            }
            return readAll(connection.getInputStream());
        } catch (Exception e) {
            Log.e("GetDataFromUrl", url + " " + e);
            return "";
        } finally {
            if (connection != null) {
                // The disconnect runs on every path, including the early returns.
                connection.disconnect();
            }
        }
    }

    static String readAll(InputStream in) throws java.io.IOException {
        // The try-with-resources closes the caller's stream once it has been read to the end.
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            // The whole body is decoded as UTF-8, whatever charset the reply declares.
            return bytes.toString("UTF-8");
        }
    }
}
