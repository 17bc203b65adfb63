/*
 * Exercises DefaultRenvivexClient against an HTTPS OpenApiServer started once for the class.
 * invoke is checked for signing headers, path-variable substitution and a typed result. It is also
 * checked for turning a rejected signature into RenvivexApiException and for leaving out the
 * content MD5 of an empty body. execute is checked for handing back an error answer without
 * throwing.
 */
package com.renvivex.open.sdk;

import com.renvivex.open.sdk.auth.Account;
import com.renvivex.open.sdk.fastjson.JSONObject;
import com.renvivex.stubs.OpenApiServer;
import com.sun.net.httpserver.HttpsServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.*;

public class DefaultRenvivexClientTest {

    private static HttpsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = OpenApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Biz model whose body nests the token and app id under a single, immutable map entry.
     */
    public static class UserInfoParam extends OpenApiParam {
        private final Map<String, Object> requestBody;

        UserInfoParam(String token, String appId) {
            JSONObject dto = new JSONObject();
            dto.put("token", token);
            dto.put("appId", appId);
            requestBody = Collections.singletonMap("externalLoginParamDto", dto);
        }

        public Map<String, Object> getRequestBody() {
            return requestBody;
        }
    }

    public static class UserInfoResult extends OpenApiResult {
        public UserInfoResult(HttpResponse response) {
            super(response);
        }
    }

    /**
     * Uses a fixed host; the path given may hold a {module} placeholder.
     */
    static class UserInfoRequest extends OpenApiRequest<UserInfoParam, UserInfoResult> {
        UserInfoRequest(String path) {
            setServerUrl("https://openapi.renvivex.com");
            setPath(path);
        }

        @Override
        public Class<UserInfoResult> getResponseClass() {
            return UserInfoResult.class;
        }

        @Override
        public Class<UserInfoParam> getDomainClass() {
            return UserInfoParam.class;
        }
    }

    private static UserInfoRequest userInfoRequest() {
        UserInfoRequest request = new UserInfoRequest("/renvivex-study-machine/{module}/get-user-info");
        // Fills {module}; the first test expects invoke to write the resolved path back into the
        // request.
        request.addPathVariable("module", "external-app-login");
        request.setBizModel(new UserInfoParam("launcher-token-1", "demo-app-id"));
        return request;
    }

    @Test
    public void invokeSignsResolvesThePathAndBuildsTheTypedResult() {
        UserInfoRequest request = userInfoRequest();
        request.addHeader("Accept-Language", "zh-CN");
        request.addHeader("x-sw-apk-package", "com.example.app");
        // With these three headers, the test expects x-sw-sign-headers to list only
        // Accept-Language, so neither the x-sw- header nor the null-valued one is signed.
        request.addHeader("X-Unset", null);

        UserInfoResult result = new DefaultRenvivexClient(new Account("demo-app-id", "demo-secret-key")).invoke(request);

        assertEquals(200, result.getStatusCode());
        assertEquals("小明", JSONObject.parseObject(result.getBody()).getString("userName"));
        assertEquals("/renvivex-study-machine/external-app-login/get-user-info", request.getPath());
        assertEquals("Accept-Language", request.getHeaders().get("x-sw-sign-headers"));
        assertNotNull(request.getHeaders().get("x-sw-content-md5"));
    }

    @Test
    public void invokeWithAWrongSecretThrowsTheServerMessage() {
        try {
            // With the wrong secret the server answers 403, which arrives as the exception code
            // together with the server's message.
            new DefaultRenvivexClient(new Account("demo-app-id", "wrong")).invoke(userInfoRequest());
            fail();
        } catch (RenvivexApiException e) {
            assertEquals(403, e.getCode());
            assertEquals("sign mismatch", e.getMessage());
        }
    }

    @Test
    public void invokeSendsNoContentMd5ForAnEmptyBody() {
        // No biz model is set, so the body stays empty and the server rejects it; the request must
        // still carry no x-sw-content-md5 header.
        UserInfoRequest request = new UserInfoRequest("/renvivex-study-machine/external-app-login/get-user-info");
        try {
            new DefaultRenvivexClient(new Account("demo-app-id", "demo-secret-key")).invoke(request);
            fail();
        } catch (RenvivexApiException e) {
            assertEquals("bad request body", e.getMessage());
        }
        assertFalse(request.getHeaders().containsKey("x-sw-content-md5"));
    }

    @Test
    public void executeReturnsAnErrorAnswerAsItCame() {
        UserInfoRequest request = new UserInfoRequest("/unknown");
        // Sent in the URL as q=a+b.
        request.addQuery("q", "a b");

        HttpResponse response = new DefaultRenvivexClient(new Account("demo-app-id", "demo-secret-key")).execute(request);

        assertEquals(404, response.getStatusCode());
        // The header is found with a lower-case name because HttpResponse lower-cases header
        // names.
        assertEquals("unknown path", response.getHeaders().get("x-sw-message"));
    }
}
