/*
 * General form of the head-image upload: execute takes four strings, the file path, the upload
 * URL, a third option passed on to UploadUtils, and a flag where only "0" turns isAll off. The
 * caller's Handler gets a Message with uploadTag: what -1 and a toast when the result is "0",
 * otherwise what 1 with the result.
 */
package com.ixrator.llim.base;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

public class UploadImageTask extends AsyncTask<String, Void, String> {
    private Activity context = null;
    private Handler hand;
    private Long uploadTag;


    public UploadImageTask(Activity context, Handler hand, Long uploadTag) {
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
        boolean isAll;
        // Fewer than four execute arguments makes this index throw.
        if (params[3].equals("0")) {
            isAll = false;
        } else {
            isAll = true;
        }
        File inputFile = new File(params[0]);
        return UploadUtils.uploadFile(inputFile, params[1], params[2], isAll);
    }
}
