/*
 * A mutable HTTP request with its method, server URL, path, body, content type and timeouts, plus
 * header, path-variable and query maps filled one entry at a time. The client reads these maps to
 * sign the request and substitute path placeholders.
 */
package com.renvivex.open.sdk;

import java.util.Map;

public interface HttpRequest {

    String getHttpMethod();

    void setHttpMethod(String httpMethod);

    String getServerUrl();

    void setServerUrl(String url);

    String getPath();

    void setPath(String path);

    void setBody(byte[] body);

    byte[] getBody();

    String getContentType();

    void setContentType(String contentType);

    Map<String, String> getHeaders();

    Map<String, String> getPathVariables();

    void addHeader(String name, String value);

    void addPathVariable(String name, String value);

    void addQuery(String name, String value);

    String getQueryString();

    Map<String, String> getQueries();


    int getReadTimeout();

    void setReadTimeout(int readTimeout);

    int getConnectTimeout();

    void setConnectTimeout(int connectTimeout);
}
