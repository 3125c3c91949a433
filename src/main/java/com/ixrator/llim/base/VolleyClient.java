package com.ixrator.llim.base;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口请求：参数以表单 POST 到 Const.BASE_URL + path，并带上 userkey 和 wzbuserauth。
 */
public class VolleyClient {
    private RequestQueue request;

    public VolleyClient(Context context) {
        request = Volley.newRequestQueue(context);
    }

    public RequestQueue getRequest() {
        return request;
    }

    public void post(Context context, final String path, Map<String, ?> params, final HttpCallBack callBack) {
        final Map<String, String> form = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                form.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        form.put("userkey", Tool.getUserKey());
        form.put("wzbuserauth", Tool.getWzbUserAuth());
        LogUtil.w("post " + path);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Const.BASE_URL + path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        HttpResult result;
                        try {
                            result = JSON.parseObject(response, HttpResult.class);
                        } catch (Exception e) {
                            LogUtil.e(path + " " + e.getMessage());
                            callBack.onFailure("数据解析失败");
                            return;
                        }
                        if (result == null) {
                            callBack.onFailure("数据解析失败");
                        } else if (result.getCode() == 0) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(result);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(path + " " + error);
                callBack.onFailure("网络连接失败，请稍后重试");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return form;
            }
        };
        // Sent once: a retry could repeat a transfer or a payment that the server has already taken.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        request.add(stringRequest);
    }
}
