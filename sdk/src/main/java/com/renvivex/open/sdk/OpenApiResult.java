/*
 * Wraps the HttpResponse and exposes its status and body. getBody decodes the raw bytes as UTF-8
 * on every call, and malformed input is replaced rather than rejected.
 */
package com.renvivex.open.sdk;

import java.nio.charset.Charset;

/**
 * Result of an invoke; every subclass keeps the public (HttpResponse) constructor.
 */
public class OpenApiResult {

    private final HttpResponse response;

    public OpenApiResult(HttpResponse response) {
        this.response = response;
    }

    public int getStatusCode() {
        return response.getStatusCode();
    }

    public String getBody() {
        return new String(response.getBody(), Charset.forName(Constants.CHARSET_UTF8));
    }
}
