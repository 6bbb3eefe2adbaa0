package com.daldera.hotwallet.daldera.network;

/**
 * Adapts an OkHttpUtils string callback to OkHttpListener.
 */
public class OkHttpCallback extends OkHttpUtils.ResultCallback<String> {
    private OkHttpListener mOkHttpListener;
    public OkHttpCallback(OkHttpListener okHttpListener) {
        mOkHttpListener = okHttpListener;
    }

    @Override
    public void onSuccess(String response) {
        // The code passed to listeners is the literal "success", the value they compare against.
        mOkHttpListener.onSuccess("success",response);
    }

    @Override
    public void onFailure(Exception e) {
        mOkHttpListener.onFailure(e.getLocalizedMessage());
    }
    public interface OkHttpListener{
        void onSuccess(String respcd, String response);
        void onFailure(String message);
    }
}
