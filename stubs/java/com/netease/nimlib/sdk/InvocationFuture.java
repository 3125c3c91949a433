/*
 * Stand-in for the NIM SDK's InvocationFuture (the IM cloud can't be had here): the in-memory cloud
 * has done the work when the call returns; setCallback reports its result on the main thread.
 */
package com.netease.nimlib.sdk;

public class InvocationFuture<T> {

    private final int code;
    private final T result;

    public InvocationFuture(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        NimCloud.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (code == NimCloud.CODE_SUCCESS) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
