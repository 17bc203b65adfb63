/*
 * Mutable description of one open-API call, which WebUtils.method turns into an HttpURLConnection
 * request. Subclasses supply the result and parameter classes, and setBizModel serializes the
 * parameters into the body with a UTF-8 JSON content type. Headers, path variables and queries are
 * kept in the request's own maps, which callers and the client may add to before sending. The
 * query map is encoded only when getQueryString is called.
 */
package com.renvivex.open.sdk;

import com.renvivex.open.sdk.serialization.FastjsonSerialization;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A typed call to the open API: the biz model P goes out as the JSON body, the answer comes back
 * as R.
 */
public abstract class OpenApiRequest<P extends OpenApiParam, R extends OpenApiResult> implements HttpRequest {

    /**
     * Defaults are the POST method, an empty body and timeouts in milliseconds: 10 s to read and 5
     * s to connect, passed straight to HttpURLConnection.
     */
    private String httpMethod = "POST";
    private String serverUrl;
    private String path;
    private byte[] body = new byte[0];
    private String contentType;
    private final Map<String, String> headers = new HashMap<String, String>();
    private final Map<String, String> pathVariables = new HashMap<String, String>();
    private final Map<String, String> queries = new HashMap<String, String>();
    private int readTimeout = 10000;
    private int connectTimeout = 5000;

    public void setBizModel(P bizModel) {
        // Overwrites any body set before, and sets the content type in the same step so the two
        // stay matched.
        setBody(new FastjsonSerialization().serialize(bizModel));
        setContentType("application/json;charset=" + Constants.CHARSET_UTF8);
    }

    public abstract Class<R> getResponseClass();

    public abstract Class<P> getDomainClass();

    @Override
    public String getHttpMethod() {
        return httpMethod;
    }

    @Override
    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    @Override
    public String getServerUrl() {
        return serverUrl;
    }

    @Override
    public void setServerUrl(String url) {
        this.serverUrl = url;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void setBody(byte[] body) {
        // Null becomes an empty array, so getBody never returns null and WebUtils can test its
        // length; an empty body means nothing is written.
        this.body = body == null ? new byte[0] : body;
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * The returned map is the request's own, so puts through it, or by the client during invoke,
     * change what is sent.
     */
    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getPathVariables() {
        return pathVariables;
    }

    @Override
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public void addPathVariable(String name, String value) {
        pathVariables.put(name, value);
    }

    @Override
    public void addQuery(String name, String value) {
        queries.put(name, value);
    }

    @Override
    public String getQueryString() {
        // Entries are joined in HashMap order, with each key and value URL-encoded as UTF-8; for
        // example q -> "a b" gives q=a+b. Keys and values must be non-null, because
        // URLEncoder.encode rejects null.
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : queries.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), Constants.CHARSET_UTF8)).append('=')
                        .append(URLEncoder.encode(entry.getValue(), Constants.CHARSET_UTF8));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    @Override
    public Map<String, String> getQueries() {
        return queries;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }
}
