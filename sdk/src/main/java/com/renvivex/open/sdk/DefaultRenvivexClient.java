/*
 * Turns a typed request into a typed result. invoke first lets setParam add the x-sw- headers and
 * the signature, then sends the request through execute, rejects any non-200 reply in errorDetect,
 * and finally builds the result reflectively from the HttpResponse. The account field supplies the
 * app id, secret and sign type for every request. A single static AntPathMatcher is shared by all
 * instances to resolve path templates.
 */
package com.renvivex.open.sdk;

import com.renvivex.open.sdk.auth.Account;
import org.springframework.util.AntPathMatcher;
import com.renvivex.open.sdk.util.RenvivexStringUtils;
import com.renvivex.open.sdk.util.SignUtils;
import com.renvivex.open.sdk.util.WebUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Signs each request with the account's app id and secret, sends it, and turns any non-200
 * response into a RenvivexApiException.
 */
public class DefaultRenvivexClient implements RenvivexClient {

    private Account account;


    public DefaultRenvivexClient(Account account) {
        this.account = account;
    }

    private static AntPathMatcher PATH_MATCHER = new AntPathMatcher();

    @Override
    public <R extends OpenApiResult, P extends OpenApiParam> R invoke(OpenApiRequest<P, R> request) {

        // 设置请求参数
        setParam(request);
        // 发送http请求
        HttpResponse resp = execute(request);
        // 错误处理
        errorDetect(resp);
        // 处理响应

        try {
            // The response class must declare a public constructor taking exactly one
            // HttpResponse. An inaccessible or missing constructor is reported as code 400, and
            // any other reflective failure is wrapped as it stands.
            return request.getResponseClass().getConstructor(HttpResponse.class).newInstance(resp);
        } catch (IllegalAccessException e) {
            throw new RenvivexApiException(400, "构造函数" + request.getResponseClass() + "(com.renvivex.open.sdk.HttpResponse) 不是共有的");
        } catch (NoSuchMethodException e) {
            throw new RenvivexApiException(400, "没有找到共有构造函数" + request.getResponseClass() + "(com.renvivex.open.sdk.HttpResponse)");
        } catch (Exception e) {
            throw new RenvivexApiException(e);
        }

    }

    /**
     * 错误处理
     * @param resp
     */
    private void errorDetect(HttpResponse resp) {
        // Only exactly 200 counts as success, so other 2xx codes throw too. The message comes from
        // the x-sw-message header and falls back to the HTTP reason phrase when that header is
        // empty.
        if (resp.getStatusCode() != 200) {
            String message = resp.getHeaders().get("x-sw-message");
            if (RenvivexStringUtils.isEmpty(message)) {
                message = resp.getPhrase();
            }
            throw new RenvivexApiException(resp.getStatusCode(), message);
        }
    }

    /**
     * 生成请求参数
     * @param request
     * @param <R>
     * @param <P>
     */
    private <R extends OpenApiResult, P extends OpenApiParam> void setParam(OpenApiRequest<P, R> request){
        // The path variables are resolved first so the signed x-sw-req-path header carries the
        // concrete path. extraHeaders is taken before any x-sw- header is added, so
        // x-sw-sign-headers lists only the caller's own non-null header names.
        String realPath = pattern2path(request.getPathVariables(), request.getPath());
        Map<String, String> extraHeaders = extraHeaders(request.getHeaders());
        request.addHeader("x-sw-app-id", account.getAppId());
        request.addHeader("x-sw-req-path", realPath);
        request.addHeader("x-sw-version", "2");
        request.addHeader("x-sw-timestamp",String.valueOf(System.currentTimeMillis()));
        request.addHeader("x-sw-sign-headers", RenvivexStringUtils.setJoin(extraHeaders.keySet(), ","));
        request.addHeader("x-sw-sign-type", account.getSignType());
        // A null body would throw here. An empty body gets no content MD5 header.
        if (request.getBody().length != 0){
            request.addHeader("x-sw-content-md5",md5(request.getBody()));
        }

        // Signing must come after every other header is added, because the signature covers all
        // current headers and queries.
        request.addHeader("x-sw-sign",sign(request));
        // The template path is overwritten only after signing, so execute sends the resolved path.
        request.setPath(realPath);
    }

    private String md5(byte[] body) {
        return SignUtils.getContentMD5(body);
    }

    /**
     * For example, {x-sw-app-id=a, accept=json, foo=null} yields {accept=json}.
     */
    private Map<String, String> extraHeaders(Map<String, String> headers) {
        Map<String, String> extraHeaders =  new HashMap<String, String>();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey().startsWith("x-sw-")) {
                continue;
            }
            if (entry.getValue() == null) {
                continue;
            }
            extraHeaders.put(entry.getKey(), entry.getValue());
        }
        return extraHeaders;
    }


    private <R extends OpenApiResult, P extends OpenApiParam> String sign(OpenApiRequest<P, R> request) {
        // Queries go in first, so a header with the same name overrides the query value. Any
        // x-sw-sign already present is dropped so it never feeds into its own signature.
        Map<String, String> signParam = new HashMap<String, String>(request.getQueries());
        signParam.putAll(request.getHeaders());
        signParam.remove("x-sw-sign");
        String sign = null;
        try {
            sign = SignUtils.signRequest(signParam, account.getAppSecret(), account.getSignType());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sign;
    }

    @Override
    public HttpResponse execute(HttpRequest request) {
        try {
            // Only IOException is wrapped; runtime failures from WebUtils propagate unchanged.
            return WebUtils.method(request);
        } catch (IOException e) {
            throw new RenvivexApiException(e);
        }
    }

    private String pattern2path(Map<String,String> pathVars, String pattern){
        // With no path variables the template is returned unchanged, even if it still contains
        // placeholders.
        if (pathVars.isEmpty()){
            return pattern;
        }
        // Matching the template against itself maps each variable to its own placeholder text. For
        // example, /users/{id} gives id -> {id}, and with pathVars {id=42} the loop yields
        // /users/42. A template variable without an entry in pathVars makes String.replace throw
        // NullPointerException.
        Map<String,String> varMap =  PATH_MATCHER.extractUriTemplateVariables(pattern,pattern);
        String path = pattern;
        for (Map.Entry<String,String> entry : varMap.entrySet()){
            path = path.replace(entry.getValue(), pathVars.get(entry.getKey()));
        }
        return path;
    }
}
