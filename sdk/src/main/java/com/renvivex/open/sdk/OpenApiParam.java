package com.renvivex.open.sdk;

/**
 * Base class of a request's parameters (the biz model), sent as the JSON body.
 */
public abstract class OpenApiParam {
}
