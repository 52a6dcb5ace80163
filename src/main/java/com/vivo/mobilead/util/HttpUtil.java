/*
 * Makes blocking HttpURLConnection calls with 5 s connect and read timeouts: get sends a plain
 * GET, postJson a UTF-8 JSON POST, and both share request, which checks the status and reads the
 * whole body into memory. The connection is disconnected whether the call returns or throws.
 */
package com.vivo.mobilead.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP calls to the SDK's server; callers run them off the main thread.
 */
public class HttpUtil {
    /**
     * Milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 5000;

    /** GETs a URL; returns the body, or throws on a failed connection or a non-2xx answer. */
    public static byte[] get(String url) throws IOException {
        return request(url, null);
    }

    /** POSTs a JSON body; returns the answer's body. */
    public static String postJson(String url, String json) throws IOException {
        // The answer is decoded as UTF-8 whatever charset the server names.
        return new String(request(url, json.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    private static byte[] request(String url, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // A null body means a GET, the connection's default method.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                // The body must be written before getResponseCode, which sends the request; after
                // that the output stream can no longer be opened.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            // Any status outside 200 to 299, such as 404, throws with the code and URL in the
            // message.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                // Reads in 8 KB chunks until read returns -1 at end of stream.
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                return bytes.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
