/*
 * Base RxJava observer that passes each emitted value to a subclass's onSuccess and turns each
 * error into a toast message chosen by the error's type. A subclass supplies onSuccess and
 * onFinish. onFinish runs after every onNext and once at the end of onError, but never from
 * onComplete, so it marks the end of a result or a failure rather than the end of the stream.
 */
package app.wechat;

import io.reactivex.rxjava3.core.Observer;

import android.content.Context;

import app.toast.ToastUtil;

import io.reactivex.rxjava3.disposables.Disposable;

import com.selveno.bdbase.entity.WXResult;
import com.selveno.bdconnector.BaseObserver.ErrorType;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.text.ParseException;

import com.google.gson.JsonParseException;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class BaseObserver<T> implements Observer<T> {

    /**
     * Hands the context to ToastUtil, so showMessage can later show toasts from onError; this must
     * happen before any error is reported.
     */
    public BaseObserver(Context context) {
        ToastUtil.setAppContext(context);
    }

    @Override
    public void onSubscribe(Disposable d) {
        //execute before subscribe enqueue
    }

    @Override
    public void onNext(T t) {
        // onSuccess runs before onFinish, so a subclass can use onFinish as cleanup after the
        // value is handled. With several emissions, onFinish runs once per value.
        onSuccess(t);
        onFinish();
    }

    @Override
    public void onComplete() {
        //execute after dispatched the result
    }

    @Override
    public void onError(Throwable throwable) {
        //execute if err occurs
        if (throwable instanceof HttpException) {
            // An HTTP error response carries a body, which is read as the JSON error shape of
            // WXResult, and its errmsg is shown unchanged.
            ResponseBody errBody = ((HttpException) throwable).response()
                    .errorBody();
            if (errBody != null) {
                String body = "";
                try {
                    // If reading fails, the exception text is shown and parsing still runs on the
                    // empty string, so a second toast may follow.
                    body = errBody.string();
                } catch (IOException e) {
                    showMessage(e.toString());
                }
                try {
                    WXResult wxResult = new Gson().fromJson(body, WXResult.class);
                    if (wxResult == null) {

                        showMessage("null");
                    } else {
                        showMessage(wxResult.getErrmsg());
                    }
                } catch (Exception e) {
                    // Malformed JSON ends here, with the raw body appended after a new line so the
                    // toast shows what was received.
                    showError(ErrorType.PARSE_ERROR, e.toString() + "\n" + body);
                }
            } else {
                showMessage("error Body is null");
            }
        } else if (throwable instanceof ConnectException
                || throwable instanceof UnknownHostException
                || throwable instanceof UnknownServiceException) {
            showError(ErrorType.CONNECT_ERROR, throwable.getMessage());
        } else if (throwable instanceof InterruptedIOException) {
            showError(ErrorType.CONNECT_TIMEOUT, throwable.getMessage());
        } else if (throwable instanceof JsonParseException
                || throwable instanceof JSONException
                || throwable instanceof ParseException) {
            showError(ErrorType.PARSE_ERROR, throwable.toString());
        } else {
            showError(ErrorType.UNKNOWN_ERROR, throwable.getMessage());
        }
        onFinish();
    }

    /**
     * Prefixes the message with a Chinese label for the kind of error. UNKNOWN_ERROR and any other
     * value share the generic label. The method is public, so subclasses may also call it
     * directly.
     */
    public void showError(ErrorType et, String message) {
        switch (et) {
            case CONNECT_ERROR:
                showMessage("连接错误：" + message);
                break;
            case CONNECT_TIMEOUT:
                showMessage("连接超时：" + message);
                break;
            case BAD_NETWORK:
                showMessage("找不到网络：" + message);
                break;
            case PARSE_ERROR:
                showMessage("数据转换错误：" + message);
                break;
            case UNKNOWN_ERROR:
            default:
                showMessage("出错了：" + message);
                break;
        }
    }

    public void showMessage(String message) {
        ToastUtil.showToast(message);
    }

    public abstract void onSuccess(final T data);

    public abstract void onFinish();

}
