/*
 * invoke maps a typed request to its result type, while execute sends a raw HTTP request.
 */
package com.renvivex.open.sdk;

public interface RenvivexClient {
    <R extends OpenApiResult, P extends OpenApiParam> R invoke(OpenApiRequest<P, R> request);

    HttpResponse execute(HttpRequest request);
}
