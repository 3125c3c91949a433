/*
 * Shows the same agreement page and, once the checkbox is ticked, lets the user swap the agreement
 * for a panel with a Meiqia customer-service button. That button checks WRITE_EXTERNAL_STORAGE
 * first. If the permission is missing it is requested, and onRequestPermissionsResult runs the
 * check again after a grant or shows a message after a denial. conversation sets global Meiqia
 * options and builds client details from the logged-in user. It binds the chat to the user's uid
 * and opens the chat screen.
 */
package com.ixrator.llim.me.unionnum.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseFragment;
import com.ixrator.llim.base.Const;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.MQGlideImageLoader4;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.login.unit.User;
import com.meiqia.core.MQManager;
import com.meiqia.core.callback.SimpleCallback;
import com.meiqia.meiqiasdk.imageloader.MQImage;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.meiqia.meiqiasdk.util.MQUtils;

import java.util.HashMap;

public class UnionNumAgreementFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    private Button btn_auth_unionnum;
    private CheckBox cb_agree;
    private WebView webView;
    private Bundle bundle;
    private LinearLayout ll_meiqia;
    private Button btn_meiqia;
    private RelativeLayout rl_content;

    /**
     * Marks the storage-permission request so onRequestPermissionsResult can tell its answer
     * apart.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 987;


    public static UnionNumAgreementFragment newInstance(Bundle bundle) {
        UnionNumAgreementFragment fragment = new UnionNumAgreementFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void find() {
        btn_auth_unionnum = (Button) view.findViewById(R.id.btn_auth_unionnum);
        cb_agree = (CheckBox) view.findViewById(R.id.cb_agree);
        webView = (WebView) view.findViewById(R.id.webView);
        ll_meiqia = (LinearLayout) view.findViewById(R.id.ll_meiqia);
        btn_meiqia = (Button) view.findViewById(R.id.btn_meiqia);
        rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
    }

    @Override
    public void reFresh() {

    }

    @Override
    public void setListener() {
        btn_auth_unionnum.setOnClickListener(this);
        btn_meiqia.setOnClickListener(this);
        cb_agree.setOnCheckedChangeListener(this);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bundle = getArguments();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_unionnum_agreement;
    }

    @Override
    protected void initData() {
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // A timestamp query parameter gives every load a distinct URL, so no cached copy of the
        // agreement is reused.
        webView.loadUrl(Const.UNIONNUM_AGREE_URL + "?time=" + System.currentTimeMillis());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_auth_unionnum:
                // Hides the agreement content and shows the customer-service panel; nothing in
                // this class switches back.
                ll_meiqia.setVisibility(View.VISIBLE);
                rl_content.setVisibility(View.GONE);
                break;
            case R.id.btn_meiqia:
                //跳转至人工客服界面
                gotoMeiQia();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_agree:
                if (isChecked) {
                    btn_auth_unionnum.setEnabled(true);
                } else {
                    btn_auth_unionnum.setEnabled(false);
                }
                break;
        }
    }

    /**
     * 联系美洽客服
     */
    private void gotoMeiQia() {
        conversationWrapper();
    }

    private void conversationWrapper() {
        // The fragment's own requestPermissions is used, so the answer is delivered to this
        // fragment's onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            conversation();
        }
    }

    private void conversation() {
        // 全局设置：会话页面显示客户头像
        MQConfig.isShowClientAvatar = true;
        //修改默认图片加载器
        MQImage.setImageLoader(new MQGlideImageLoader4());

        User user = Tool.getUser();
        final HashMap<String, String> clientInfo = new HashMap<>();
        // Without a logged-in user, clientInfo stays empty and the chat opens with no client
        // details.
        if (user != null) {
            LogUtil.i("******meiqia*****" + user.getPhone());
            clientInfo.put("name", user.getNick_name());// 设置用户昵称
            clientInfo.put("avatar", user.getHead_img());//设置用户头像
            // A sex value of 1 maps to the male label; every other value, including unset ones,
            // maps to the female label.
            clientInfo.put("gender", user.getSex() == 1 ? "男" : "女");
            clientInfo.put("tel", user.getPhone());
            // The chat is bound to the user's uid. Both callbacks open the same chat with the same
            // clientInfo, so a binding failure is not shown to the user.
            MQManager.getInstance(context).setCurrentClient(user.getUid(), new SimpleCallback() {
                @Override
                public void onSuccess() {
                    Intent intent = new MQIntentBuilder(getActivity()).setClientInfo
                            (clientInfo).build();
                    startActivity(intent);
                }

                @Override
                public void onFailure(int code, String message) {
                    Intent intent = new MQIntentBuilder(getActivity()).setClientInfo
                            (clientInfo).build();
                    startActivity(intent);
                }
            });
        } else {
            // 通过 clientInfo 自定义私有信息参数
            Intent intent = new MQIntentBuilder(getActivity()).setClientInfo
                    (clientInfo).build();
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                // An empty grantResults, as when the request is cancelled, counts as a denial. On
                // a grant, conversationWrapper rechecks the permission and then opens the chat.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    conversationWrapper();
                } else {
                    // Tells the user that storage permission is needed; the chat is not opened.
                    MQUtils.show(getActivity(), R.string.mq_sdcard_no_permission);
                }
                break;
        }
    }


}
