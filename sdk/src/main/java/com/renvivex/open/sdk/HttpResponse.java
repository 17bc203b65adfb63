/*
 * Holds one HTTP answer as read by WebUtils.method. The constructor copies the given headers into
 * its own map with each name lower-cased under Locale.ROOT, so a lookup such as
 * get("x-sw-message") works whatever case the server used.
 */
package com.renvivex.open.sdk;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Status, reason phrase, headers (names lower-cased) and body of an HTTP response.
 */
public class HttpResponse {

    private final int statusCode;
    private final String phrase;
    private final Map<String, String> headers = new HashMap<String, String>();
    private final byte[] body;

    public HttpResponse(int statusCode, String phrase, Map<String, String> headers, byte[] body) {
        this.statusCode = statusCode;
        this.phrase = phrase;
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // If two names differ only in case, the one iterated later overwrites the other.
            this.headers.put(entry.getKey().toLowerCase(Locale.ROOT), entry.getValue());
        }
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getPhrase() {
        return phrase;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }
}
