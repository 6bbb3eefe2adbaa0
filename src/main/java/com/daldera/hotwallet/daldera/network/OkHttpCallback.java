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
        // The code passed to listeners is the literal "sucess", so any listener that checks it
        // must compare against that exact spelling.
        mOkHttpListener.onSuccess("sucess",response);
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
