/*
 * Performs one blocking HTTP exchange. It builds the URL from the server URL, path and query
 * string, and copies the method, timeouts, headers and body onto an HttpURLConnection. It then
 * reads the status, headers and body into an HttpResponse. The connection is always disconnected,
 * even when reading fails.
 */
package com.renvivex.open.sdk.util;

import com.renvivex.open.sdk.HttpRequest;
import com.renvivex.open.sdk.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends an HttpRequest over HttpURLConnection.
 */
public abstract class WebUtils {

    public static HttpResponse method(HttpRequest request) throws IOException {
        // The server URL and path are joined without a separator and used as is, so any path
        // placeholders must already be replaced.
        String url = request.getServerUrl() + request.getPath();
        if (!request.getQueries().isEmpty()) {
            url += "?" + request.getQueryString();
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(request.getHttpMethod());
            conn.setConnectTimeout(request.getConnectTimeout());
            conn.setReadTimeout(request.getReadTimeout());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.getContentType() != null) {
                // This is set after the custom headers, so it replaces a Content-Type put in the
                // header map.
                conn.setRequestProperty("Content-Type", request.getContentType());
            }
            byte[] body = request.getBody();
            // An empty body opens no output stream, so no body is sent.
            if (body.length != 0) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            // This call sends the request and waits for the status line.
            int status = conn.getResponseCode();
            Map<String, String> headers = new HashMap<String, String>();
            for (String name : conn.getHeaderFields().keySet()) {
                // HttpURLConnection lists the status line under a null key, which is skipped here;
                // getHeaderField keeps only the last value of a repeated header.
                if (name != null) {
                    headers.put(name, conn.getHeaderField(name));
                }
            }
            // For 4xx and 5xx answers getInputStream throws, so the error stream is read instead;
            // it may be null, and read turns null into an empty body.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new HttpResponse(status, conn.getResponseMessage(), headers, read(in));
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in == null) {
            return bytes.toByteArray();
        }
        try {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }
}
