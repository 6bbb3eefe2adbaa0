/*
 * Wraps one shared OkHttp client for GET and POST calls and brings every outcome back to the main
 * thread. Each public method builds a Request and hands it to enqueue. The async response is
 * checked, turned into a String or a Gson object according to the callback's type argument, and
 * delivered through the main-looper handler as onSuccess or onFailure. JSON posts are
 * AES-encrypted with BaseApplication.seed unless sent through postnoAes.
 */
package com.daldera.hotwallet.daldera.network;

import android.os.Handler;
import android.os.Looper;

import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.utils.AesUtil;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * OkHttp 网络请求封装，回调在主线程执行
 */
public class OkHttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread started the
     * call.
     */
    private static final Handler mDelivery = new Handler(Looper.getMainLooper());
    private static final Gson mGson = new Gson();

    /**
     * GET 请求，params 不为空时拼在 url 后面
     */
    public static void get(String url, List<Param> params, ResultCallback callback) {
        if (params != null && params.size() > 0) {
            // For example, url "a?x=1" with params k=v and m=w becomes "a?x=1&k=v&m=w"; keys and
            // values are appended as given, without URL encoding.
            StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? "&" : "?");
            for (int i = 0; i < params.size(); i++) {
                sb.append(i == 0 ? "" : "&").append(params.get(i).key).append("=").append(params.get(i).value);
            }
            url = sb.toString();
        }
        enqueue(new Request.Builder().url(url).build(), callback);
    }

    /**
     * 带 token 请求头的 GET 请求
     */
    public static void getbyToken(String url, String token, ResultCallback callback) {
        enqueue(new Request.Builder().url(url).addHeader("token", token).build(), callback);
    }

    /**
     * POST json，请求体用 AES 加密（密钥 BaseApplication.seed）
     */
    public static void post(String url, String json, ResultCallback callback) {
        post(url, json, null, callback);
    }

    /**
     * POST json，请求体用 AES 加密，token 不为空时加在请求头
     */
    public static void post(String url, String json, String token, ResultCallback callback) {
        String body;
        try {
            // An encryption error is reported through onFailure on the main thread, and no request
            // is sent.
            body = AesUtil.encrypt(BaseApplication.seed, json);
        } catch (Exception e) {
            sendFailure(callback, e);
            return;
        }
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, body));
        // A null token means no header; an empty string still adds an empty token header.
        if (token != null) {
            builder.addHeader("token", token);
        }
        enqueue(builder.build(), callback);
    }

    /**
     * POST 表单
     */
    public static void post(String url, List<Param> params, ResultCallback callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // params must not be null here, unlike in get.
        for (Param param : params) {
            builder.add(param.key, param.value);
        }
        enqueue(new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    /**
     * POST json，不加密
     */
    public static void postnoAes(String url, String json, ResultCallback callback) {
        enqueue(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build(), callback);
    }

    private static void enqueue(Request request, final ResultCallback callback) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendFailure(callback, e);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // Any non-2xx status becomes an IOException so it goes to onFailure; the body
                    // is closed first because it will not be read.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code());
                    }
                    String string = response.body().string();
                    // String callbacks get the body as is; any other type goes through Gson, and a
                    // parse error also ends in onFailure.
                    if (callback.mType == String.class) {
                        sendSuccess(callback, string);
                    } else {
                        sendSuccess(callback, mGson.fromJson(string, callback.mType));
                    }
                } catch (Exception e) {
                    sendFailure(callback, e);
                }
            }
        });
    }

    private static void sendSuccess(final ResultCallback callback, final Object object) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(object);
            }
        });
    }

    private static void sendFailure(final ResultCallback callback, final Exception e) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    /**
     * 请求结果回调，T 为 String 时直接返回响应内容，否则用 Gson 解析成 T
     */
    public static abstract class ResultCallback<T> {
        Type mType;

        public ResultCallback() {
            // Works only for a subclass that names a concrete type argument, such as new
            // ResultCallback<String>() {...}; a raw subclass has no ParameterizedType superclass,
            // and the cast throws.
            Type superclass = getClass().getGenericSuperclass();
            // canonicalize gives a Type that both Gson and the == String.class check in enqueue
            // can use.
            mType = $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
        }

        public abstract void onSuccess(T response);

        public abstract void onFailure(Exception e);
    }

    public static class Param {
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
