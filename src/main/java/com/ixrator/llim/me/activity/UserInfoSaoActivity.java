/*
 * Shows another user's profile, fetched from the server by the uid and sign passed in the Intent,
 * and offers friend actions chosen by the returned status. The locally stored alias is shown at
 * once from the NIM contact provider, while name, signature, gender icon, avatar and buttons are
 * filled only when the Friend/getFriendInfoBySign reply arrives. Chat opens a NIM peer-to-peer
 * session, and adding or deleting a friend posts to the server and closes the screen on success.
 * Editing the alias goes through ChangeTextActivity with request code 103, and the returned text
 * is both shown and written back to NIM's friend record.
 */
package com.ixrator.llim.me.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseActivity;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.login.unit.User;
import com.ixrator.llim.view.DefaultTopView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;

import java.util.HashMap;
import java.util.Map;

public class UserInfoSaoActivity extends BaseActivity {
    private SimpleDraweeView head_iv;
    private TextView name_tv, sign_tv, other_name_tv;
    private ImageView sex_iv;
    private Button sure_bt, del_bt;
    /**
     * Parsed profile from the server, null until httpGetUser succeeds; the avatar click that reads
     * it is only wired after that point.
     */
    private User user;
    /**
     * Target user's uid from the Intent extra "uid"; it is used for the server lookup, the NIM
     * alias and friend update, the add and delete calls, and the chat session.
     */
    private String id;
    private String sign;
    private String ewmstr;
    private String alias;
    private RelativeLayout name_rl;
    private Button btn_addFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_userinfo);
    }

    @Override
    protected void find() {
        DefaultTopView defaultTopView = new DefaultTopView(findViewById(R.id.common_top));
        defaultTopView.initLeftTop("返回", "详细资料");
        defaultTopView.top_left_ll.setOnClickListener(finishlistener);
        name_tv = findViewById(R.id.name_tv);
        sign_tv = findViewById(R.id.sign_tv);
        other_name_tv = findViewById(R.id.other_name_tv);
        sure_bt = findViewById(R.id.sure_bt);
        del_bt = findViewById(R.id.del_bt);
        sex_iv = findViewById(R.id.sex_iv);
        head_iv = findViewById(R.id.head_iv);
        name_rl = findViewById(R.id.name_rl);
        btn_addFriend = findViewById(R.id.btn_addFriend);
    }

    @Override
    public void setListener() {
        sure_bt.setOnClickListener(this);
        del_bt.setOnClickListener(this);
        name_rl.setOnClickListener(this);
        btn_addFriend.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("uid");
        sign = getIntent().getStringExtra("sign");
        // The alias is read from NIM's local contact data, not from the server reply, so it can be
        // shown before the request finishes.
        alias = NimUIKit.getContactProvider().getAlias(id);
        other_name_tv.setText(alias);
        httpGetUser();
    }

    private void httpGetUser() {
        // The progress dialog opened here is dismissed in each callback branch, success or either
        // kind of failure.
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", id);
        map.put("sign", sign);
        LogUtil.w("params###########" + map.toString());
        UIApplication.getInstance().getClient().post(this, "Friend/getFriendInfoBySign", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handDataLogin(result);
            }

            @Override
            public void onFailure(HttpResult obj) {
                dismissDialog();
                showToast(obj.getMessage());
            }

            @Override
            public void onFailure(String error) {
                dismissDialog();
                showToast(error);
            }
        });
    }

    protected void handDataLogin(HttpResult result) {
        // result.getData() is parsed as JSON into User, and the status then picks the buttons: 2
        // shows only the add-friend button, 3 shows chat and delete, and any other value hides all
        // three.
        user = JSON.parseObject(result.getData(), User.class);
        name_tv.setText(user.getNick_name());
        sign_tv.setText(user.getSign_name());
        if (user.getStatus() == 2) {
            sure_bt.setVisibility(View.GONE);
            del_bt.setVisibility(View.GONE);
            btn_addFriend.setVisibility(View.VISIBLE);
        } else if (user.getStatus() == 3) {
            sure_bt.setVisibility(View.VISIBLE);
            del_bt.setVisibility(View.VISIBLE);
            btn_addFriend.setVisibility(View.GONE);
        } else {
            sure_bt.setVisibility(View.GONE);
            del_bt.setVisibility(View.GONE);
            btn_addFriend.setVisibility(View.GONE);
        }
        // Gender 0 selects the female icon; every other value, including unexpected ones, falls
        // through to the male icon.
        if (user.getSex() == 0) {
            sex_iv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_women));
        } else {
            sex_iv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_man));
        }
        // The avatar is loaded and made clickable only when a head image URL is present, so a user
        // without one gives no way into the full-size viewer.
        if (StrUtils.isNoNull(user.getHead_img())) {
            Uri uri = Uri.parse(user.getHead_img());
            head_iv.setImageURI(uri);
            head_iv.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_addFriend:
                httpAddFriend();
                break;
            case R.id.head_iv:
                // Every "!normal" occurrence is removed from the avatar URL before the viewer
                // opens, e.g. "a.jpg!normal" becomes "a.jpg".
                jump(ImageActivity.class, "url", user.getHead_img().replaceAll("!normal", ""));
                break;
            case R.id.del_bt:
                showDel();
                break;
            case R.id.sure_bt:
                NimUIKitImpl.startP2PSession(UserInfoSaoActivity.this, id);
                break;
            case R.id.name_rl:
                // Request code 103 ties this launch to the branch in onActivityResult; the current
                // alias text is passed as the starting content.
                jumpForResult(ChangeTextActivity.class, 103, "title", "备注名", "content", other_name_tv.getText().toString());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for code 103 is handled; the new alias is shown first and then sent to
        // NIM as the ALIAS field for this uid, so the label changes even if the remote update
        // fails.
        if (resultCode == RESULT_OK) {
            if (requestCode == 103) {
                other_name_tv.setText(data.getStringExtra("content"));
                Map<FriendFieldEnum, Object> map = new HashMap<>();
                map.put(FriendFieldEnum.ALIAS, data.getStringExtra("content"));
                NIMClient.getService(FriendService.class)
                        .updateFriendFields(id, map)
                        .setCallback(callback);
            }
        }
    }

    /**
     * Completion handler for the alias update: only codes 200 and 408 are logged, and any other
     * code passes with no log or user feedback.
     */
    RequestCallbackWrapper callback = new RequestCallbackWrapper() {
        @Override
        public void onResult(int code, Object result, Throwable exception) {
            if (code == 200) {
                LogUtil.e("RequestCallbackWrapper###RES_SUCCESS");
            } else if (code == 408) {
                LogUtil.e("RequestCallbackWrapper###RES_ETIMEOUT");
            }
        }
    };

    private void showDel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Delete sits on the negative button and cancel on the positive; only the delete handler
        // calls httpDelFriend, after closing the dialog. The int id parameter shadows the field
        // only inside this listener, and httpDelFriend still reads the field.
        builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                httpDelFriend();
            }
        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setTitle("删除提示");
        builder.setMessage("请问您是否确定删除该好友？");
        builder.create().show();
    }

    private void httpAddFriend() {
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("fuid", id);
        // The friend request always carries an empty remark; this screen offers no input for one.
        map.put("remark", "");
        LogUtil.w("params###########" + map.toString());
        UIApplication.getInstance().getClient().post(this, "Friend/applyAddFriend", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handDataAdd(result);
            }

            @Override
            public void onFailure(HttpResult obj) {
                dismissDialog();
                showToast(obj.getMessage());
            }

            @Override
            public void onFailure(String error) {
                dismissDialog();
                showToast(error);
            }
        });
    }

    protected void handDataAdd(HttpResult result) {
        showToast("好友申请发送成功");
        // After a successful request the screen closes right after the toast instead of reloading
        // the profile.
        finish();
    }

    private void httpDelFriend() {
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
        // Only the uid is sent for deletion, under the key fuid.
        map.put("fuid", id);
        LogUtil.w("params###########" + map.toString());
        UIApplication.getInstance().getClient().post(this, "Friend/delFriend", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handDataDel(result);
            }

            @Override
            public void onFailure(HttpResult obj) {
                dismissDialog();
                showToast(obj.getMessage());
            }

            @Override
            public void onFailure(String error) {
                dismissDialog();
                showToast(error);
            }
        });
    }

    protected void handDataDel(HttpResult result) {
        showToast("删除好友成功!");
        // As with adding, success closes the screen rather than refreshing it.
        finish();
    }

}
