/*
 * Robolectric tests of the StudyStationSharedLogin flow from end to end. They cover init from
 * options or manifest meta-data, and requestSharedLogin reporting early errors or opening
 * LoginActivity. They also cover agreeing or declining there, sandbox routing, and invalidation by
 * a token change, logout or a cleared token. All tests share a static HTTPS OpenApiServer and the
 * LauncherTokenProvider, and collect callback calls in results. setUp must run in order: register
 * the provider, set its token, init with the right secret, then log out so no stored login carries
 * over from an earlier test.
 */
package com.renvivex.studystation.library.sharedlogin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renvivex.studystation.library.sharedlogin.common.Logger;
import com.renvivex.studystation.library.sharedlogin.ui.LoginActivity;
import com.renvivex.studystation.library.sharedlogin.ui.SimpleAppIconView;
import com.renvivex.stubs.LauncherTokenProvider;
import com.renvivex.stubs.OpenApiServer;
import com.sun.net.httpserver.HttpsServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// The JDK's TLS serves the open-API stand-in in this JVM; with Conscrypt installed it can't start.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StudyStationSharedLoginTest {

    /**
     * Started once for the class and stopped after the last test.
     */
    private static HttpsServer server;

    private Application context;
    /**
     * Each callback call is stored as {account, errorCode, errorMessage}; JUnit builds a new
     * instance per test, so the list starts empty.
     */
    private final List<Object[]> results = new ArrayList<>();
    private final OnSharedLoginCallback callback =
            (account, errorCode, errorMessage) -> results.add(new Object[]{account, errorCode, errorMessage});

    @BeforeClass
    public static void startServer() throws Exception {
        server = OpenApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(LauncherTokenProvider.class, LauncherTokenProvider.AUTHORITY);
        LauncherTokenProvider.setToken(context, "launcher-token-1");
        init("demo-secret-key");
        StudyStationSharedLogin.logoutSharedAccount(context);
    }

    /**
     * Tests call this again with a wrong secret so the server rejects the signature.
     */
    private static void init(String secretKey) {
        StudyStationSharedLogin.init(false, options -> {
            options.setAppId("demo-app-id");
            options.setSecretKey(secretKey);
        });
    }

    /** Starts the shared login from an app's Activity and opens the LoginActivity it asked for. */
    private LoginActivity startLogin() {
        // Starting from a real Activity lets the shadow capture the intent that requestSharedLogin
        // starts, which then builds the LoginActivity.
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        StudyStationSharedLogin.requestSharedLogin(app, callback);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private Object[] awaitResult() throws InterruptedException {
        // Polls up to 100 times at 100 ms, about 10 s in all, idling the main looper each time so
        // callbacks posted to it run; exactly one result must arrive.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void initReadsManifestMetaDataAndRefusesAMissingKey() {
        Bundle metaData = new Bundle();
        metaData.putString("SS_SHARED_LOGIN_APP_ID", "meta-app-id");
        metaData.putString("SS_SHARED_LOGIN_LOG_TAG", "MetaApp");
        // Writes the meta-data into the package info that the package manager returns for this
        // app.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
        try {
            // Without a secret key in the meta-data, init must throw with this message.
            StudyStationSharedLogin.init(context, true);
            fail();
        } catch (IllegalStateException e) {
            assertEquals("StudyStation shared login init error, secret key is not set", e.getMessage());
        }

        metaData.putString("SS_SHARED_LOGIN_SECRET_KEY", "meta-secret");
        // With the key added, the same call succeeds, and the app id, secret, log tag and Logger's
        // debug flag then come from the meta-data and the true argument.
        StudyStationSharedLogin.init(context, true);

        assertEquals("meta-app-id", StudyStationSharedLogin.getOptions().getAppId());
        assertEquals("meta-secret", StudyStationSharedLogin.getOptions().getSecretKey());
        assertTrue(StudyStationSharedLogin.getOptionsString().contains("logTag='MetaApp'"));
        assertEquals("MetaApp", Logger.tag);
        assertTrue(Logger.isDebug);
    }

    @Test
    public void requestSharedLoginReportsEarlyErrorsOrStartsLoginActivity() {
        LoginActivity activity = startLogin();
        assertNotNull(((SimpleAppIconView) activity.findViewById(R.id.appIconView)).getDrawable());
        assertEquals(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(),
                ((TextView) activity.findViewById(R.id.textViewName)).getText().toString());
        // Opening the screen alone must not call back.
        assertTrue(results.isEmpty());

        LauncherTokenProvider.setToken(context, null);
        // These early errors are read right after the call without idling the looper, so they are
        // delivered synchronously, the first at index 0.
        StudyStationSharedLogin.requestSharedLogin(context, callback);
        assertEquals(ErrorCode.NO_LOGGED_ACCOUNT, results.get(0)[1]);

        // Unregistering the authority makes the provider unreachable, which must count as an
        // unsupported device.
        ShadowContentResolver.registerProviderInternal(LauncherTokenProvider.AUTHORITY, null);
        assertFalse(StudyStationSharedLogin.isSupported(context));
        StudyStationSharedLogin.requestSharedLogin(context, callback);
        assertEquals(ErrorCode.DEVICE_NOT_SUPPORTED, results.get(1)[1]);
    }

    @Test
    public void agreeSignsInWithTheLauncherAccount() throws Exception {
        LoginActivity activity = startLogin();
        activity.findViewById(R.id.textViewAgree).performClick();
        // The loading layout shows while the call runs; the result comes later, hence awaitResult.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutLoading).getVisibility());

        Object[] result = awaitResult();

        assertEquals(ErrorCode.NO_ERROR, result[1]);
        StudyStationAccount account = (StudyStationAccount) result[0];
        assertEquals("小明", account.getNickname());
        assertEquals("https://openapi.renvivex.com/avatar/1.png", account.getAvatar());
        assertEquals("13800138000", account.getPhone());
        assertTrue(account.getExtraData().contains("实验小学"));
        // A successful login finishes the activity and leaves the shared login valid.
        assertTrue(activity.isFinishing());
        assertFalse(StudyStationSharedLogin.isSharedLoginInvalid(context));
    }

    @Test
    public void serverErrorReachesTheCallback() throws Exception {
        // The wrong secret makes the server reply "sign mismatch", which is passed through as the
        // message with a null account and UNKNOWN_ERROR.
        init("wrong-secret-key");
        startLogin().findViewById(R.id.textViewAgree).performClick();

        Object[] result = awaitResult();

        assertNull(result[0]);
        assertEquals(ErrorCode.UNKNOWN_ERROR, result[1]);
        assertEquals("sign mismatch", result[2]);
    }

    @Test
    public void sandboxEnvSendsCallsToTheSandboxHost() throws Exception {
        // This is a static flag, reset in finally so later tests use the normal host again.
        StudyStationSharedLogin.useSandboxEnv = true;
        try {
            startLogin().findViewById(R.id.textViewAgree).performClick();
            // The sandbox path shows a toast, and the server returns a different user for the
            // sandbox host.
            assertNotNull(ShadowToast.getLatestToast());

            StudyStationAccount account = (StudyStationAccount) awaitResult()[0];

            assertEquals("沙箱用户", account.getNickname());
            assertEquals("13900139000", account.getPhone());
        } finally {
            StudyStationSharedLogin.useSandboxEnv = false;
        }
    }

    @Test
    public void disagreeDeclinesAndBackIsIgnored() {
        LoginActivity activity = startLogin();
        // Back is ignored, so only the two buttons can end the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Declining calls back at once with a null account and finishes the activity.
        activity.findViewById(R.id.textViewDisagree).performClick();

        assertEquals(ErrorCode.USER_DECLINED, results.get(0)[1]);
        assertNull(results.get(0)[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharedLoginIsInvalidOnceTheTokenChangesOrAfterLogout() {
        StudyStationAccount account = new StudyStationAccount();
        account.setPhone("13800138000");
        // Once a result is stored, validity follows the launcher token: another token makes it
        // invalid and the original token makes it valid again, while logout invalidates it
        // regardless.
        StudyStationSharedLogin.setSharedLoginResult(context, account, ErrorCode.NO_ERROR, "");
        assertFalse(StudyStationSharedLogin.isSharedLoginInvalid(context));

        LauncherTokenProvider.setToken(context, "launcher-token-2");
        assertTrue(StudyStationSharedLogin.isSharedLoginInvalid(context));

        LauncherTokenProvider.setToken(context, "launcher-token-1");
        assertFalse(StudyStationSharedLogin.isSharedLoginInvalid(context));
        StudyStationSharedLogin.logoutSharedAccount(context);
        assertTrue(StudyStationSharedLogin.isSharedLoginInvalid(context));
    }

    @Test
    public void listenersAreToldWhenTheLauncherClearsItsToken() {
        // A one-element array lets the lambda count calls.
        int[] told = {0};
        OnSharedLoginInvalidListener listener = () -> told[0]++;
        StudyStationSharedLogin.addOnSharedLoginInvalidListener(context, listener);

        // Changing to a different token does not notify; only clearing it to null does, once the
        // main looper runs.
        LauncherTokenProvider.setToken(context, "launcher-token-2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, told[0]);

        LauncherTokenProvider.setToken(context, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, told[0]);

        // After removal, clearing the token again leaves the count at 1.
        StudyStationSharedLogin.removeOnSharedLoginInvalidListener(context, listener);
        LauncherTokenProvider.setToken(context, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, told[0]);
    }
}
