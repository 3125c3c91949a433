/*
 * AsyncTask that uploads one local image, whose path is the first execute argument, to the fixed
 * Center/editHeadImg endpoint through UploadUtils with "normal" and true. onPostExecute runs on
 * the main thread and sends the caller's Handler a Message with uploadTag: a result of "0" gives
 * what -1 and a failure toast; anything else gives what 1 with the raw result string.
 */
package com.ixrator.llim.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

public class UploadHeadTask extends AsyncTask<String, Void, String> {
    public String requestURL = Const.BASE_URL + "Center/editHeadImg";
    private Activity context = null;
    private ProgressDialog pdialog;
    private Handler hand;
    private Long uploadTag;

    public UploadHeadTask(Activity context, Handler hand, Long uploadTag) {

        this.context = context;
        this.uploadTag = uploadTag;
        this.hand = hand;

    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(String result) {
        Message mes = new Message();
        Bundle mBundle = new Bundle();
        mBundle.putLong("uploadTag", uploadTag);
        if ("0".equalsIgnoreCase(result)) {
            mes.what = -1;
            Toast.makeText(context, "上传失败!", Toast.LENGTH_SHORT).show();
        } else {
            mes.what = 1;
            mBundle.putString("result", result);
        }
        mes.setData(mBundle);
        hand.sendMessage(mes);

    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected String doInBackground(String... params) {
        File inputFile = new File(params[0]);
        return UploadUtils.uploadFile(inputFile, requestURL, "normal", true);
    }

}
