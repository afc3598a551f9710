/*
 * Base of every trading request. A subclass names its address as setBaseUrl() + setUrl(); the
 * senders sign the parameters and RSA-encrypt them (except sendPostJsonRequestWithoutRSA and the
 * raw file uploads) and send them through HttpRequestHelper. Each reply goes through
 * decryptResponseSource and is kept in result; a JSON code of 200 reaches the CallBack's
 * onRequestSuccess with the body parsed into the ResponseBean type the CallBack asks for, an empty
 * 2xx reply (a storage upload) reaches it as a bean without data, and anything else, a transport
 * failure included, reaches onRequestDefeat.
 */
package com.hy.trading.base.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.hy.trading.base.network.bean.ResponseBean;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import app.http.Callback;
import app.http.Response;

public abstract class AbsBaseRequest {

    private static final Gson GSON = new Gson();

    private final HttpRequestHelper helper = new HttpRequestHelper();

    private CallBack callBack;

    /**
     * The last reply body, after decryptResponseSource.
     */
    public String result = "";

    public abstract String setBaseUrl();

    public abstract String setUrl();

    /**
     * Turns a reply body into the text that is parsed; the body as it came by default.
     */
    public String decryptResponseSource(String source) {
        return source;
    }

    public CallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private String address() {
        return setBaseUrl() + setUrl();
    }

    public void sendGetRequest(Map<String, Object> params) {
        helper.sendGetRequest(address(), new RequestCallback(), helper.onHandleParams(params), null);
    }

    public void sendGetRequest(Map<String, Object> params, int connectTimeOut, int readTimeOut) {
        helper.sendGetRequest(address(), new RequestCallback(), helper.onHandleParams(params), null,
                connectTimeOut, readTimeOut);
    }

    public void sendGetRequest(Map<String, Object> params, Map<String, String> headers) {
        helper.sendGetRequest(address(), new RequestCallback(), helper.onHandleParams(params), headers);
    }

    public void sendPostRequest(Map<String, Object> params) {
        helper.sendPostRequest(address(), new RequestCallback(), helper.onHandleParams(params), null);
    }

    public void sendPostJsonRequest(Map<String, Object> params) {
        sendPostJsonRequest(params, null);
    }

    public void sendPostJsonRequest(Map<String, Object> params, Map<String, String> headers) {
        helper.sendPostJsonRequest(address(), new RequestCallback(), helper.onHandleParams(params), headers);
    }

    public void sendPutRequest(Map<String, Object> params) {
        sendPutRequest(params, null);
    }

    public void sendPutRequest(Map<String, Object> params, Map<String, String> headers) {
        helper.sendPutRequest(address(), new RequestCallback(), helper.onHandleParams(params), headers);
    }

    public void sendPostJsonRequestWithoutRSA(Map<String, Object> params) {
        helper.sendPostJsonRequest(address(), new RequestCallback(), helper.onHandleParamsWithoutRSA(params), null);
    }

    public void sendAliYunFilePutRequest(File file) {
        helper.sendPutFileRequest(address(), file, new RequestCallback());
    }

    public void sendAliYunVideoPutRequest(File file) {
        helper.sendPutVideoRequest(address(), file, new RequestCallback());
    }

    /**
     * The answer of one request. T is the type the reply is parsed into: a ResponseBean type
     * (ResponseBean<Boolean>, ResponseBean<LoginDataBean>, ...); with any other or no type argument
     * the reply comes as a ResponseBean whose data is plain JSON values.
     */
    public abstract static class CallBack<T> {

        public abstract void onRequestSuccess(T data);

        public abstract void onRequestDefeat(ResponseBean<?> data);

        Type replyType() {
            Class<?> type = getClass();
            while (type.getSuperclass() != CallBack.class) {
                type = type.getSuperclass();
            }
            if (type.getGenericSuperclass() instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
                if (argument == ResponseBean.class || argument instanceof ParameterizedType
                        && ((ParameterizedType) argument).getRawType() == ResponseBean.class) {
                    return argument;
                }
            }
            return ResponseBean.class;
        }
    }

    /**
     * Hands HttpClient's outcome (delivered on the main thread) to the request's CallBack.
     */
    public class RequestCallback implements Callback {

        @Override
        @SuppressWarnings("unchecked")
        public void onResponse(Response response) {
            String body = decryptResponseSource(response.body);
            result = body == null ? "" : body;
            CallBack target = callBack;
            if (target == null) {
                return;
            }
            Object bean;
            ResponseBean<?> defeat = null;
            if (TextUtils.isEmpty(body)) {
                bean = new ResponseBean<>(response.code, response.message, null);
                if (response.code < 200 || response.code >= 300) {
                    defeat = (ResponseBean<?>) bean;
                }
            } else {
                try {
                    ResponseBean<?> envelope = GSON.fromJson(body, ResponseBean.class);
                    if (envelope.getCode() == 200) {
                        bean = GSON.fromJson(body, target.replyType());
                    } else {
                        defeat = envelope;
                        bean = null;
                    }
                } catch (RuntimeException e) {
                    // Not the JSON envelope (an error page), or data not of the asked type.
                    bean = null;
                    defeat = response.code >= 200 && response.code < 300
                            ? new ResponseBean<>(-100, "接口数据错误，请稍后重试", null)
                            : new ResponseBean<>(response.code, response.message, null);
                }
            }
            if (defeat != null) {
                target.onRequestDefeat(defeat);
            } else {
                target.onRequestSuccess(bean);
            }
        }

        @Override
        public void onFailure(int code, String message, Exception e) {
            if (callBack != null) {
                callBack.onRequestDefeat(new ResponseBean<>(code, message, null));
            }
        }
    }
}
