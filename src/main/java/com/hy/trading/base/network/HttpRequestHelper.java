/*
 * Sends HTTP GET, POST and PUT requests through one static client that is built lazily and shared
 * by every instance of this helper. Each send method calls init() first, so the first request
 * builds the client with 30-second timeouts, a fixed "device" header and StandbyDomainInterceptor.
 * release() tears the client down and clears the flag, so the next send rebuilds it. The parameter
 * helpers add an HMAC-SHA1 "sign" keyed with TradingSdkState.appKey, and one of them also
 * RSA-encrypts the signed JSON. File uploads are sent either as multipart bodies or as raw bytes
 * that FileReadTask reads before the request is built.
 */
package com.hy.trading.base.network;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.http.Callback;
import app.http.Dispatcher;
import app.http.FormBody;
import app.http.HttpClient;
import app.http.Interceptor;
import app.http.JsonBody;
import app.http.MultipartBody;
import app.http.Request;
import app.http.RequestBody;

import app.image.util.FileReadTask;
import app.image.util.ImageUtils;
import app.image.util.RsaCipher;
import app.image.util.SignUtils;
import app.image.util.TradingSdkState;

import org.json.JSONObject;

public class HttpRequestHelper {

    /**
     * Given in seconds; init() converts it to milliseconds with toMillis for both the connect and
     * read timeouts.
     */
    private static final int TIME_OUT_SECONDS = 30;
    /**
     * Null until init() runs, and set back to null by release(); every send method dereferences it
     * right after calling init().
     */
    private static HttpClient mHttpClient;
    /**
     * Guard that makes init() build the client only once until release() clears it.
     */
    public static boolean mIsInit;

    public static void init() {
        if (mIsInit) {
            return;
        }
        // 创建http请求配置项
        HttpClient.Options option = new HttpClient.Options();
        // 设置连接超时时间30秒
        option.connectTimeout = ImageUtils.toMillis(TIME_OUT_SECONDS, TimeUnit.SECONDS);
        // 设置读取超时时间30秒
        option.readTimeout = ImageUtils.toMillis(TIME_OUT_SECONDS, TimeUnit.SECONDS);
        // 设置请求头
        String headerKey = "device";
        String headerValue = "android";

        // Validates the header key before it is stored in the client's header map.
        if (ImageUtils.isEmptyString(headerKey)) {
            throw new NullPointerException("Header key is null or is empty");
        }
        // A fresh Options may have no header map or interceptor list, so each is created before it
        // is added to.
        if (option.headers == null) {
            option.headers = new HashMap<>();
        }
        ImageUtils.addToStringListMap(option.headers, headerKey, headerValue, false);

        // Registering the interceptor here puts every request from this client through its host
        // failover logic.
        StandbyDomainInterceptor standbyDomainInterceptor = new StandbyDomainInterceptor();
        if (option.interceptors == null) {
            option.interceptors = new ArrayList<>();
        }
        option.interceptors.add(standbyDomainInterceptor);

        option.logging = false;

        mHttpClient = new HttpClient(option);
        mIsInit = true;
    }

    /**
     * Shuts down the dispatcher's executor, empties the header and interceptor collections, and
     * drops the client. The next send then goes through init() again and gets a new client with a
     * new interceptor.
     */
    public static void release() {
        if (mHttpClient != null) {
            // 释放 dispatcher
            Dispatcher dispatcher = mHttpClient.dispatcher;
            if (dispatcher != null) {
                if (dispatcher.executor != null) {
                    dispatcher.executor.shutdown();
                    dispatcher.executor = null;
                }
                mHttpClient.dispatcher = null;
            }

            // 释放 headers
            Map<String, List<String>> headers = mHttpClient.headers;
            if (headers != null) {
                headers.clear();
                mHttpClient.headers = null;
            }

            // 释放 interceptors
            List<Interceptor> interceptors = mHttpClient.interceptors;
            if (interceptors != null) {
                interceptors.clear();
                mHttpClient.interceptors = null;
            }

            // 释放 HttpClient 实例
            mHttpClient = null;
        }
        // Reset even when no client existed, so init() always runs fully on its next call.
        mIsInit = false;
    }

    /**
     * Returns a new map in which every String value has all its spaces removed, so "a b c" becomes
     * "abc". Other values are copied unchanged, and the input map is not modified.
     */
    private Map<String, Object> replaceMap(Map<String, Object> map) {
        HashMap<String, Object> newMap = new HashMap<>();
        for (String key : map.keySet()) {
            Object value = map.get(key);
            if (value instanceof String) {
                value = ((String) value).replaceAll(" ", "");
            }
            newMap.put(key, value);
        }
        return newMap;
    }

    public Map<String, Object> addParams(Map<String, Object> map) {
        return null;
    }

    public Map<String, Object> addParams3(Map<String, Object> params) {
        return params;
    }

    /**
     * A null or empty map is returned as the same reference. Otherwise a signature is computed
     * over buildQueryString(params) with appKey as the key and stored under "sign" in the
     * caller's map, so that map must be mutable. The whole map, sign included, is turned into JSON
     * and RSA-encrypted. The result holds only "rsa_params". Because the result map is created
     * before the try block, any failure returns an empty map rather than the original fields.
     */
    public Map<String, Object> onHandleParams(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return params;
        }

        Map<String, Object> map = new HashMap<>();
        try {
            String sign = SignUtils.hmacSha1Hex(
                    SignUtils.buildQueryString(params),
                    TradingSdkState.appKey
            );
            // The signature is computed before "sign" is inserted, so the encrypted JSON carries
            // both the fields and their signature.
            params.put("sign", sign);

            JSONObject jsonObject = new JSONObject(params);  // map 转 JSONObject
            String json = jsonObject.toString();
            String p = RsaCipher.INSTANCE.encryptRsa(json);
            Log.i("TradingSDK", "p:"+p);
            map.put("rsa_params", p);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Applies the same signing as onHandleParams but returns the caller's own map with "sign"
     * added. If signing throws, the map comes back without a new signature.
     */
    public Map<String, Object> onHandleParamsWithoutRSA(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return params;
        }
        try {
            String sign = SignUtils.hmacSha1Hex(
                    SignUtils.buildQueryString(params),
                    TradingSdkState.appKey
            );
            params.put("sign", sign);

            JSONObject jsonObject = new JSONObject(params);  // map 转 JSONObject
            String json = jsonObject.toString();

        } catch (Exception e) {
            e.printStackTrace();
            // 异常时直接返回原始参数
        }

        return params;
    }


    /**
     * An empty URL returns silently without invoking the callback. Otherwise the parameters are
     * attached to a GET request and executed on the shared client.
     */
    public void sendGetRequest(String url, Callback callback, Map<String, Object> params, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        init();

        Request.Builder builder = new Request.Builder();
        builder.url = url;
        builder = builder.headers(headers);
        builder.method = "GET";
        builder.params = params;
        Request request = new Request(builder);
        mHttpClient.execute(request, callback);
    }

    /**
     * connectTimeOut and readTimeOut are read as milliseconds, so passing 30 gives 30 ms, not 30
     * seconds. They are set on this request's builder, whereas init() sets the client-wide values.
     */
    public void sendGetRequest(String url, Callback callback, Map<String, Object> params, Map<String, String> headers, int connectTimeOut, int readTimeOut) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        init();

        Request.Builder builder = new Request.Builder();
        builder.url = url;
        builder = builder.headers(headers);
        builder.method = "GET";
        builder.params = params;
        // 设置连接超时时间（毫秒）
        builder.connectTimeout = ImageUtils.toMillis(connectTimeOut, TimeUnit.MILLISECONDS);
        // 设置读取超时时间（毫秒）
        builder.readTimeout = ImageUtils.toMillis(readTimeOut, TimeUnit.MILLISECONDS);
        Request request = new Request(builder);
        mHttpClient.execute(request, callback);
    }

    /**
     * Returns without touching the callback when the URL is empty, params is null or empty, or
     * file is null. Each parameter becomes its own multipart part. The file goes in one extra part
     * named fileName, and inside that part's body it is keyed by file.getName().
     */
    public void sendPostFileRequest(String url, Callback callback, Map<String, Object> params, String fileName, File file, Map<String, String> headers) {
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty() || file == null) {
            return;
        }
        init();
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            RequestBody body = new RequestBody.Builder().add(key, value).build();
            MultipartBody.Part part = new MultipartBody.Part(key, body);
            multipartBuilder.parts.add(part);
        }

        RequestBody.Builder fileBodyBuilder = new RequestBody.Builder();
        // The file part is always sent as generic binary, whatever the file's real type.
        fileBodyBuilder.mediaType = "application/octet-stream";
        RequestBody fileBody = fileBodyBuilder
                .add(file.getName(), file)
                .build();
        MultipartBody.Part part = new MultipartBody.Part(fileName, fileBody);
        multipartBuilder.parts.add(part);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url = url;
        requestBuilder = requestBuilder
                .headers(headers)
                .addRsaHeader("device");
        MultipartBody multipartBody = new MultipartBody(multipartBuilder);
        requestBuilder.method = "POST";
        requestBuilder.body = multipartBody;
        Request request = new Request(requestBuilder);
        mHttpClient.execute(request, callback);
    }

    /**
     * Parameters are sent as a JSON body; sendPostRequest sends the same map form-encoded instead.
     */
    public void sendPostJsonRequest(String url, Callback callback, Map<String, Object> params, Map<String, String> heads) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        init();
        RequestBody requestBody = new JsonBody.Builder()
                .params(params)
                .build();
        Request.Builder builder = new Request.Builder();
        builder.url = url;
        Request request = new Request(builder
                .headers(heads)
                .post(requestBody));
        mHttpClient.execute(request, callback);
    }

    public void sendPostRequest(String url, Callback callback, Map<String, Object> params, Map<String, String> heads) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        init();
        RequestBody requestBody = new FormBody.Builder()
                .params(params)
                .build();
        Request.Builder builder = new Request.Builder();
        builder.url = url;
        Request request = new Request(builder
                .headers(heads)
                .post(requestBody));
        mHttpClient.execute(request, callback);
    }

    public void sendPutJsonRequest(String url, Callback callback, Map<String, Object> params, Map<String, String> heads) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        init();
        RequestBody requestBody = new JsonBody.Builder()
                .params(params)
                .build();
        Request.Builder builder = new Request.Builder();
        builder.url = url;
        Request request = new Request(builder
                .headers(heads)
                .put(requestBody));
        mHttpClient.execute(request, callback);
    }

    /**
     * The byte array is sent as given with a protobuf media type; data is not checked for null or
     * emptiness.
     */
    public void sendPostProtobufRequest(String url, Callback callback, byte[] data, Map<String, String> heads) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        init();
        RequestBody.Builder bodyBuilder = new RequestBody.Builder();
        bodyBuilder.mediaType = "application/x-protobuf";
        bodyBuilder.content = data;
        RequestBody requestBody = new RequestBody(bodyBuilder);
        Request.Builder builder = new Request.Builder();
        builder.url = url;
        builder = builder.headers(heads);
        builder.method = "POST";
        builder.body = requestBody;
        Request request = new Request(builder);
        mHttpClient.execute(request, callback);
    }

    public void sendPutRequest(String url, Callback callback, Map<String, Object> params, Map<String, String> heads) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        init();
        RequestBody requestBody = new FormBody.Builder()
                .params(params)
                .build();
        Request.Builder builder = new Request.Builder();
        builder.url = url;
        Request request = new Request(builder
                .headers(heads)
                .put(requestBody));
        mHttpClient.execute(request, callback);
    }

    /**
     * Only the Base64 data is checked here, not the URL. Malformed Base64 makes Base64.decode
     * throw IllegalArgumentException, which the catch block prints and passes to the callback as
     * onFailure(-1, message, e). The decoded bytes are sent as a JPEG body with only the RSA
     * header.
     */
    public void sendPutFileRequestForBase64(String url, String base64FileData, Callback callback) {
        if (TextUtils.isEmpty(base64FileData)) {
            return;
        }
        init();
        try {
            byte[] fileBytes = Base64.decode(base64FileData, Base64.DEFAULT);
            RequestBody.Builder bodyBuilder = new RequestBody.Builder();
            bodyBuilder.mediaType = "image/jpeg";
            bodyBuilder.content = fileBytes;
            RequestBody requestBody = new RequestBody(bodyBuilder);
            Request.Builder builder = new Request.Builder();
            builder.url = url;
            builder = builder.addRsaHeader("device");
            builder.method = "PUT";
            builder.body = requestBody;
            Request request = new Request(builder);
            mHttpClient.execute(request, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(-1, e.getMessage(), e);
            }
        }
    }

    /**
     * The file is read by a FileReadTask, and the PUT is built and executed inside onSuccess, so
     * it is sent only after the bytes are available. A read error is logged and passed to the
     * callback as onFailure(-1, message, null).
     */
    public void sendPutFileRequest(String url, File file, Callback callback) {
        if (TextUtils.isEmpty(url) || file == null) {
            return;
        }
        init();
        try {
            new FileReadTask(new FileReadTask.ReadCallback() {
                @Override
                public void onSuccess(byte[] fileBytes) {
                    RequestBody.Builder bodyBuilder = new RequestBody.Builder();
                    bodyBuilder.mediaType = "image/jpeg";
                    bodyBuilder.content = fileBytes;
                    RequestBody requestBody = new RequestBody(bodyBuilder);
                    Request.Builder builder = new Request.Builder();
                    builder.url = url;
                    builder = builder.addRsaHeader("device");
                    builder.method = "PUT";
                    builder.body = requestBody;
                    Request request = new Request(builder);
                    mHttpClient.execute(request, callback);
                }

                @Override
                public void onError(String errorMessage) {
                    Log.e("TradingSDK", errorMessage);
                    if (callback != null) {
                        callback.onFailure(-1, errorMessage, null);
                    }
                }
            }).execute(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like sendPutFileRequest but with an MP4 media type. Both a read error and an exception
     * thrown while starting the read are passed to the callback as onFailure(-1, message, null).
     * Those paths cast the callback, so a non-null callback must be an
     * AbsBaseRequest.RequestCallback.
     */
    public void sendPutVideoRequest(String url, File file, Callback callback) {
        if (TextUtils.isEmpty(url) || file == null) {
            return;
        }
        init();
        try {
            new FileReadTask(new FileReadTask.ReadCallback() {
                @Override
                public void onSuccess(byte[] fileBytes) {
                    RequestBody.Builder bodyBuilder = new RequestBody.Builder();
                    bodyBuilder.mediaType = "video/mp4";
                    bodyBuilder.content = fileBytes;
                    RequestBody requestBody = new RequestBody(bodyBuilder);
                    Request.Builder builder = new Request.Builder();
                    builder.url = url;
                    builder = builder.addRsaHeader("device");
                    builder.method = "PUT";
                    builder.body = requestBody;
                    Request request = new Request(builder);
                    mHttpClient.execute(request, callback);
                }

                @Override
                public void onError(String errorMessage) {
                    Log.e("TradingSDK", errorMessage);
                    if (callback != null) {
                        ((AbsBaseRequest.RequestCallback) callback).onFailure(-1, errorMessage, null);
                    }
                }
            }).execute(file);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                ((AbsBaseRequest.RequestCallback) callback).onFailure(-1, e.getMessage(), null);
            }
        }
    }
}
