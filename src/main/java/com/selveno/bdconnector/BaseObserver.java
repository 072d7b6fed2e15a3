/*
 * Turns an RxJava stream of responses into a small set of callbacks for subclasses. onNext checks
 * Result codes when checkResultCode is set: 401 and 413 go to onAuthError, 429 goes to
 * onTooManyRequests, and everything else goes to onSuccess followed by onFinished. onError sorts
 * the throwable into an HTTP error-body message, a 429 notice, or an ErrorType that dispatchError
 * maps onto onConnectError or onParseError, and then calls onFinished. onAuthError clears cached
 * data and notifies the LoginListener held by CloudConfig.
 */
package com.selveno.bdconnector;

import android.content.Context;

import com.selveno.bdconnector.entity.ErrResult;
import com.selveno.bdconnector.entity.Result;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.text.ParseException;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.HttpException;

import storage.FileUtil;

public abstract class BaseObserver<T> implements Observer<T> {

    public final Context context;
    /**
     * When false, Result codes are not checked and every value goes straight to onSuccess.
     */
    public final boolean checkResultCode;

    public BaseObserver(Context context) {
        this(context, true);
    }

    public BaseObserver(Context context, boolean checkResultCode) {
        this.context = context;
        this.checkResultCode = checkResultCode;
    }

    /**
     * 处理请求结束，无论成功还是失败
     */
    public abstract void onFinished();

    /**
     * 处理请求成功的数据
     */
    public abstract void onSuccess(T t);

    /**
     * 访问人数过多
     */
    public void onTooManyRequests() {

    }

    /**
     * 处理请求失败，提示msg信息
     */
    public void onErrorMessage(String msg) {

    }

    /**
     * 连接异常，网络不稳定等问题
     */
    public void onConnectError() {

    }

    /**
     * 数据解析异常或未知错误
     */
    public void onParseError() {

    }

    public enum ErrorType {
        PARSE_ERROR,
        BAD_NETWORK,
        CONNECT_ERROR,
        CONNECT_TIMEOUT,
        UNKNOWN_ERROR
    }

    /**
     * Parse and unknown errors both reach onParseError, while the three network kinds share
     * onConnectError.
     */
    public void dispatchError(ErrorType error, String msg) {
        switch (error) {
            case PARSE_ERROR:
                onParseError();
                break;
            case CONNECT_ERROR:
                onConnectError();
                break;
            case BAD_NETWORK:
                onConnectError();
                break;
            case CONNECT_TIMEOUT:
                onConnectError();
                break;
            default:
                onParseError();
                break;
        }
    }

    /**
     * Ends with onFinished because the onNext branches that call it return before reaching their
     * own onFinished.
     */
    public final void onAuthError(String msg) {
        FileUtil.clearCacheData(context);

        // 通知登录回调
        if (CloudConfig.getInstance().getListener() != null) {
            CloudConfig.getInstance().getListener().onAuthError(context, msg);
        }

        onFinished();
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            ResponseBody responseBody = exception.response().errorBody();
            // For 429 the error body is not read; the fixed message is reported first, then
            // onTooManyRequests is called.
            if (exception.code() == 429) {
                onErrorMessage("当前访问人数过多，请稍后重试");
                onTooManyRequests();
            } else {
                if (responseBody != null) {
                    String str = "";
                    try {
                        // If reading fails, str stays empty and Gson then parses the empty string
                        // to null, so the unknown-error message is reported as well.
                        str = responseBody.string();
                    } catch (IOException ex) {
                        onErrorMessage(ex.toString());
                    }
                    try {
                        // A body that is not JSON makes Gson throw, and the raw body text is
                        // appended to the message passed with the parse error.
                        ErrResult result = new Gson().fromJson(str, ErrResult.class);
                        if (result == null) {
                            onErrorMessage("未知错误");
                        } else {
                            onErrorMessage(result.getMessage());
                        }
                    } catch (Exception ex) {
                        dispatchError(ErrorType.PARSE_ERROR, ex.toString() + "\n" + str);
                    }
                } else {
                    onErrorMessage("error Body is null");
                }
            }
        } else if (e instanceof ConnectException || e instanceof UnknownHostException
                || e instanceof UnknownServiceException) {
            dispatchError(ErrorType.CONNECT_ERROR, e.getMessage());
        } else if (e instanceof InterruptedIOException) {
            dispatchError(ErrorType.CONNECT_TIMEOUT, e.getMessage());
        } else if (e instanceof JsonParseException || e instanceof JSONException
                || e instanceof ParseException) {
            dispatchError(ErrorType.PARSE_ERROR, e.toString());
        } else {
            dispatchError(ErrorType.UNKNOWN_ERROR, e.getMessage());
        }
        onFinished();
    }

    @Override
    public void onNext(T t) {
        // Exceptions thrown by onSuccess or onFinished are caught and printed, so they never reach
        // onError, and onFinished is skipped when onSuccess throws.
        try {
            if (t instanceof Result && checkResultCode) {
                Result res = (Result) t;
                int code = res.getCode();
                if (code == 401) {
                    onAuthError("请先登录");
                    return;
                } else if (code == 413) {
                    onAuthError("登陆过期，请重新登录");
                    return;
                } else if (code == 429) {
                    // This path returns without calling onFinished.
                    onTooManyRequests();
                    return;
                }
            }
            onSuccess(t);
            onFinished();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete() {

    }

}
