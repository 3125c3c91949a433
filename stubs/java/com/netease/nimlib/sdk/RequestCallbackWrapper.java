/* Stand-in for the NIM SDK's RequestCallbackWrapper (the IM cloud can't be had here): folds the three results into onResult(code, result, exception); 200 is success. */
package com.netease.nimlib.sdk;

public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {

    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T param) {
        onResult(NimCloud.CODE_SUCCESS, param, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(NimCloud.CODE_LOCAL_ERROR, null, exception);
    }
}
