/*
 * Drives BaseObserver directly by calling onNext with a parsed Result or onError with an
 * exception, without any network. Each callback appends its name to calls. setUp installs a
 * CloudConfig LoginListener that appends to the same list, so the session handling appears in the
 * same order as the observer callbacks. Each test compares the recorded sequence with the expected
 * one.
 */
package com.selveno.bdconnector;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selveno.bdconnector.entity.Result;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import retrofit2.Response;
import storage.FileUtil;

/**
 * How BaseObserver turns reply codes, HTTP errors and transport failures into its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseObserverTest {

    private Context context;
    /**
     * One shared list records both the observer callbacks and the login-listener calls in the
     * order they happen; the tests clear it between cases.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        // The listener is set on the shared CloudConfig instance before every test, so the
        // auth-error and session-cleared calls land in calls.
        CloudConfig.getInstance().setListener(new CloudConfig.LoginListener() {
            @Override
            public void onAuthError(Context context, String msg) {
                calls.add("authError " + msg);
            }

            @Override
            public void onSessionCleared(Context context) {
                calls.add("sessionCleared");
            }
        });
    }

    /**
     * With checkResultCode true, the observer acts on reply codes itself; with false, every reply
     * reaches onSuccess, as the last case with 401 shows.
     */
    private BaseObserver<Result<String>> observer(boolean checkResultCode) {
        return new BaseObserver<Result<String>>(context, checkResultCode) {
            @Override
            public void onFinished() {
                calls.add("finished");
            }

            @Override
            public void onSuccess(Result<String> result) {
                calls.add("success " + result.getCode());
            }

            @Override
            public void onTooManyRequests() {
                calls.add("tooMany");
            }

            @Override
            public void onErrorMessage(String msg) {
                calls.add("message " + msg);
            }

            @Override
            public void onConnectError() {
                calls.add("connect");
            }

            @Override
            public void onParseError() {
                calls.add("parse");
            }
        };
    }

    private static Result<String> result(int code) {
        // Gson fills a Result from JSON text, so no setters are needed; for example result(401)
        // gives code 401, msg "m" and data "d".
        return new Gson().fromJson("{\"code\":" + code + ",\"msg\":\"m\",\"data\":\"d\"}", Result.class);
    }

    private static HttpException http(int status, String body) {
        // Wraps a Retrofit error Response with the given status and JSON body, which is how
        // Retrofit reports a non-2xx reply.
        return new HttpException(Response.error(status, ResponseBody.create(body, MediaType.get("application/json"))));
    }

    @Test
    public void replyCodesEndTheSessionOrStopOrPassOn() {
        // Tokens are saved first so that the empty access token read afterwards shows that a 401
        // reply cleared them.
        FileUtil.saveTokens("a", "r", context);
        observer(true).onNext(result(401));
        assertEquals(List.of("authError 请先登录", "finished"), calls);
        assertEquals("", FileUtil.getAccessToken(context));

        calls.clear();
        observer(true).onNext(result(413));
        assertEquals(List.of("authError 登陆过期，请重新登录", "finished"), calls);

        calls.clear();
        // A 429 reply code yields only onTooManyRequests, with no onFinished after it.
        observer(true).onNext(result(429));
        assertEquals(List.of("tooMany"), calls);

        calls.clear();
        // 500 is not a code the observer acts on, so it reaches onSuccess; with checking turned
        // off, even 401 does.
        observer(true).onNext(result(500));
        observer(false).onNext(result(401));
        assertEquals(List.of("success 500", "finished", "success 401", "finished"), calls);
    }

    @Test
    public void failuresReachTheirCallbacks() {
        // An HTTP 429 error differs from a 429 reply code: it shows a message first, then calls
        // tooMany, and ends with finished.
        observer(true).onError(http(429, "{}"));
        assertEquals(List.of("message 当前访问人数过多，请稍后重试", "tooMany", "finished"), calls);

        calls.clear();
        observer(true).onError(http(500, "{\"message\":\"服务器错误\"}"));
        // A JSON error body has its "message" shown, while a body that is not JSON goes to
        // onParseError.
        observer(true).onError(http(500, "not json"));
        assertEquals(List.of("message 服务器错误", "finished", "parse", "finished"), calls);

        calls.clear();
        observer(true).onError(new ConnectException());
        observer(true).onError(new InterruptedIOException());
        observer(true).onError(new JsonParseException("x"));
        observer(true).onError(new IllegalStateException());
        // InterruptedIOException (a timeout) counts as a connect error, and JsonParseException or
        // any other exception counts as a parse error; each is followed by finished.
        assertEquals(List.of("connect", "finished", "connect", "finished", "parse", "finished", "parse", "finished"), calls);
    }
}
