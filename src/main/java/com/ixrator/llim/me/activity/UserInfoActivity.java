/*
 * Shows another user's profile and the actions allowed for that user. initData reads the user id
 * from the intent, shows the local alias from the UIKit contact provider, and fetches the profile
 * from the server. handDataLogin then fills the views and picks which of the chat, delete and
 * add-friend buttons to show from the returned status. Editing the alias goes through
 * ChangeTextActivity and comes back in onActivityResult, which pushes it to the NIM FriendService.
 * Adding or deleting a friend posts to the server and closes the screen on success.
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

public class UserInfoActivity extends BaseActivity {
    private Button sure_bt;
    private Button del_bt;
    private RelativeLayout name_rl;
    private TextView name_tv;
    private TextView sign_tv;
    private ImageView sex_iv;
    private TextView other_name_tv;
    private SimpleDraweeView head_iv;
    /**
     * Stays null until the profile request succeeds; only handDataLogin and the head-image click
     * read it.
     */
    private User user;
    /**
     * The other user's account id from the "id" intent extra; it is sent as "fuid" in every server
     * request and used for the P2P session and the alias update.
     */
    private String id;
    private String alias;
    private Button btn_addFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(R.layout.activity_userinfo);
    }

    @Override
    protected void find() {
        DefaultTopView topView = new DefaultTopView(findViewById(R.id.common_top));
        topView.initLeftTop("返回", "详细资料");
        topView.top_left_ll.setOnClickListener(finishlistener);
        name_tv = ((TextView) findViewById(R.id.name_tv));
        sign_tv = ((TextView) findViewById(R.id.sign_tv));
        other_name_tv = ((TextView) findViewById(R.id.other_name_tv));
        sure_bt = ((Button) findViewById(R.id.sure_bt));
        del_bt = ((Button) findViewById(R.id.del_bt));
        sex_iv = ((ImageView) findViewById(R.id.sex_iv));
        head_iv = ((SimpleDraweeView) findViewById(R.id.head_iv));
        name_rl = ((RelativeLayout) findViewById(R.id.name_rl));
        btn_addFriend = (Button) findViewById(R.id.btn_addFriend);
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
        // The alias is read locally before the network call, so the note label is filled even if
        // the profile request fails.
        id = getIntent().getStringExtra("id");
        alias = NimUIKit.getContactProvider().getAlias(id);
        other_name_tv.setText(alias);

        httpGetUser();
    }

    private void httpGetUser() {
        showDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fuid", id);
        LogUtil.w("params###########" + params.toString());
        UIApplication.getInstance().getClient().post(this, "Friend/getFriendInfo", params, new HttpCallBack() {

            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handDataLogin(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String msg) {
                dismissDialog();
                showToast(msg);
            }
        });
    }

    protected void handDataLogin(HttpResult result) {
        // The reply's data string is parsed with fastjson into a User, replacing any previous
        // value.
        user = JSON.parseObject(result.getData(), User.class);
        name_tv.setText(user.getNick_name());
        sign_tv.setText(user.getSign_name());
        // Status 2 shows only the add-friend button, status 3 shows chat and delete, and any other
        // status hides all three.
        if (user.getStatus() == 2) {
            sure_bt.setVisibility(View.GONE);
            del_bt.setVisibility(View.GONE);
            btn_addFriend.setVisibility(View.VISIBLE);
        } else if (user.getStatus() == 3) {
            sure_bt.setVisibility(View.VISIBLE);
            del_bt.setVisibility(View.VISIBLE);
            btn_addFriend.setVisibility(View.GONE);
        } else {//其他状态
            sure_bt.setVisibility(View.GONE);
            del_bt.setVisibility(View.GONE);
            btn_addFriend.setVisibility(View.GONE);
        }
        //用户性别 0：女
        if (user.getSex() == 0) {
            sex_iv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_women));
        } else {
            sex_iv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_man));
        }
        // The head view becomes clickable only when an image URL is present, so the head_iv case
        // in onClick runs only after user has been loaded with a non-empty URL.
        if (StrUtils.isNoNull(user.getHead_img())) {
            Uri uri = Uri.parse(user.getHead_img());
            head_iv.setImageURI(uri);
            head_iv.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_bt:
                NimUIKitImpl.startP2PSession(this, id);
                break;
            case R.id.del_bt:
                showDel();
                break;
            case R.id.name_rl:
                // Request code 103 ties this launch to the check in onActivityResult; the current
                // note text is passed as "content" so the editor starts from it.
                jumpForResult(ChangeTextActivity.class, 103, "title", "备注名", "content", other_name_tv.getText().toString());
                break;
            case R.id.btn_addFriend:
                httpAddFriend();
                break;
            case R.id.head_iv:
                // Every "!normal" substring is removed from the head image URL before it is passed
                // to ImageActivity under "url".
                jump(ImageActivity.class, "url", user.getHead_img().replaceAll("!normal", ""));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 103 is handled; the label is updated right away, without
        // waiting for FriendService to report success.
        if (resultCode == RESULT_OK && requestCode == 103) {
            other_name_tv.setText(data.getStringExtra("content"));
            Map<FriendFieldEnum, Object> vs = new HashMap<>();
            vs.put(FriendFieldEnum.ALIAS, data.getStringExtra("content"));
            NIMClient.getService(FriendService.class).updateFriendFields(id, vs).setCallback(callback);
        }
    }

    private void showDel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The listener's int parameter is also named id and shadows the field, but
                // httpDelFriend reads the field, so the friend's account id is what gets sent.
                dialog.cancel();
                httpDelFriend();
            }
        })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.setTitle("删除提示");
        builder.setMessage("请问您是否确定删除该好友？");
        builder.create().show();
    }

    RequestCallbackWrapper callback = new RequestCallbackWrapper() {

        @Override
        public void onResult(int code, Object result, Throwable exception) {
            // Only success (200) and timeout (408) are logged; other codes and any exception are
            // ignored, and the UI is not changed for any code.
            if (code == 200) {
                LogUtil.e("RequestCallbackWrapper###RES_SUCCESS");
            } else if (code == 408) {
                LogUtil.e("RequestCallbackWrapper###RES_ETIMEOUT");
            }
        }
    };

    ///////////////申请好友/////////////////
    private void httpAddFriend() {
        showDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fuid", id);
        // The friend request is sent with an empty remark.
        params.put("remark", "");
        LogUtil.w("params###########" + params.toString());
        UIApplication.getInstance().getClient().post(this, "Friend/applyAddFriend", params, new HttpCallBack() {

            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handDataAdd(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String msg) {
                dismissDialog();
                showToast(msg);
            }
        });
    }

    protected void handDataAdd(HttpResult result) {
        // The response body is not read; any success callback counts as the request having been
        // sent, and the screen closes.
        showToast("好友申请发送成功");
        finish();
    }

    ///////////////删除好友/////////////////
    private void httpDelFriend() {
        showDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fuid", id);
        LogUtil.w("params###########" + params.toString());
        UIApplication.getInstance().getClient().post(this, "Friend/delFriend", params, new HttpCallBack() {

            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handDataDel(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String msg) {
                dismissDialog();
                showToast(msg);
            }
        });
    }

    /**
     * As with adding, success only shows a toast and closes the screen, without touching local NIM
     * friend data.
     */
    protected void handDataDel(HttpResult result) {
        showToast("删除好友成功!");
        finish();
    }
}
