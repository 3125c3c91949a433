/*
 * Shows the signed-in user's profile header, wallet and chain totals, and a three-column grid of
 * feature tiles whose set depends on the cached user's agent flag. Both onResume and
 * pull-to-refresh re-fetch the profile and the account figures. The profile fetch rewrites the
 * cached "user" value and rebuilds the tiles. A tile tap is dispatched on the tile's title text;
 * several tiles first chain HTTP posts (user settings, then union-number or shop details) and pick
 * the next screen from status fields in the reply, passing the raw JSON strings on in a Bundle.
 * Camera and storage permissions are requested at runtime, and their results resume the scanner or
 * the customer-service chat.
 */
package com.ixrator.llim.me.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.qrcode.ScannerActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseFragment;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.LogUtil;
import com.ixrator.llim.base.MQGlideImageLoader4;
import com.ixrator.llim.base.StatusBarUtil;
import com.ixrator.llim.base.StrUtils;
import com.ixrator.llim.base.Tool;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.login.unit.User;
import com.ixrator.llim.me.activity.AboutActivity;
import com.ixrator.llim.me.activity.MeInfoActivity;
import com.ixrator.llim.me.activity.SettingActivity;
import com.ixrator.llim.me.address.activity.AddressListActivity;
import com.ixrator.llim.me.agent.activity.AgentMainActivity;
import com.ixrator.llim.me.agent.activity.AgentResultingActivity;
import com.ixrator.llim.me.liantiao.activity.GetLianTiaoActivity;
import com.ixrator.llim.me.liantiao.activity.LianTiaoActivity;
import com.ixrator.llim.me.member.activity.MemberListActivity;
import com.ixrator.llim.me.safe.activity.PayPasswordOkActivity;
import com.ixrator.llim.me.safe.activity.RealNameActivity;
import com.ixrator.llim.me.unionnum.activity.MchDetailManageActivity;
import com.ixrator.llim.me.unionnum.activity.MchOpenActivity;
import com.ixrator.llim.me.unionnum.activity.MchResultFailedActivity;
import com.ixrator.llim.me.unionnum.activity.MchResultingAgentActivity;
import com.ixrator.llim.me.unionnum.activity.UnionNumFunctionAlreadyOpenActivity;
import com.ixrator.llim.me.unionnum.activity.UnionNumFunctionNotOpenActivity;
import com.ixrator.llim.me.unionnum.activity.UnionNumRealOneActivity;
import com.ixrator.llim.me.unionnum.activity.UnionNumRealResultFailedActivity;
import com.ixrator.llim.me.unionnum.activity.UnionNumRealResultingActivity;
import com.ixrator.llim.me.unionnum.unit.MchInfo;
import com.ixrator.llim.me.unionnum.unit.UnionNum;
import com.ixrator.llim.me.unit.AccountInfo;
import com.ixrator.llim.me.unit.UserConfig;
import com.ixrator.llim.me.wall.activity.WallActivity;
import com.ixrator.llim.view.CustomRefreshHeader;
import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.core.callback.SimpleCallback;
import com.meiqia.meiqiasdk.imageloader.MQImage;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.meiqia.meiqiasdk.util.MQUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * setListener and initData both use views looked up in find, so find must have run before either
 * of them; the grid adapter and its list are created in initData, and handUser later refreshes
 * that same list.
 */
public class MeFragment extends BaseFragment {
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recycler_view;
    private RelativeLayout info_rl;
    private SimpleDraweeView head_iv;
    private TextView name_tv;
    private TextView school_tv;
    private RelativeLayout wall_rl;
    private RelativeLayout lt_rl;
    private ImageView member_iv;
    private TextView wall_num_tv;
    private TextView lt_num_tv;
    /**
     * Backed by the data list below; obtainData refills that same list instance, so the adapter
     * picks up changes after notifyDataSetChanged without being rebuilt.
     */
    private MeAdapter adapter;
    private List<ItemInfo> data;
    /**
     * Reassigned from Tool.getUser in obtainData, goToUnionOrMch and handUser; startMchDetail
     * reads its uid, and on that path goToUnionOrMch has just set it to a non-null user.
     */
    private User user;
    /**
     * Request code used for both scanner launches, from itemClick and from
     * onRequestPermissionsResult.
     */
    private int RESULT_REQUEST_CODE = 3;

    @Override
    protected void find() {
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Three columns: the 10-tile agent list lays out as rows of 3, 3, 3 and 1, and the 9-tile
        // list fills exactly three rows.
        recycler_view.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        info_rl = (RelativeLayout) view.findViewById(R.id.info_rl);
        head_iv = (SimpleDraweeView) view.findViewById(R.id.head_iv);
        name_tv = (TextView) view.findViewById(R.id.name_tv);
        school_tv = (TextView) view.findViewById(R.id.school_tv);
        wall_rl = (RelativeLayout) view.findViewById(R.id.wall_rl);
        lt_rl = (RelativeLayout) view.findViewById(R.id.lt_rl);
        member_iv = (ImageView) view.findViewById(R.id.member_iv);
        wall_num_tv = (TextView) view.findViewById(R.id.wall_num_tv);
        lt_num_tv = (TextView) view.findViewById(R.id.lt_num_tv);
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setRefreshHeader(new CustomRefreshHeader(getActivity()));
        // These ClassicsHeader labels are static fields, so assigning them here changes the text
        // of every ClassicsHeader in the process, not only views in this fragment.
        ClassicsHeader.REFRESH_HEADER_PULLING = "下拉可以刷新";
        ClassicsHeader.REFRESH_HEADER_REFRESHING = "正在刷新...";
        ClassicsHeader.REFRESH_HEADER_LOADING = "正在加载...";
        ClassicsHeader.REFRESH_HEADER_RELEASE = "释放立即刷新";
        ClassicsHeader.REFRESH_HEADER_FINISH = "刷新完成";
        ClassicsHeader.REFRESH_HEADER_FAILED = "刷新失败";
        ClassicsHeader.REFRESH_HEADER_SECONDARY = "释放进入二楼";
        ClassicsHeader.REFRESH_HEADER_UPDATE = "上次更新 M-d HH:mm";
        ClassicsHeader.REFRESH_HEADER_UPDATE = "'Last update' M-d HH:mm";
    }

    @Override
    public void setListener() {
        // All three header areas share this fragment as their listener; onClick tells them apart
        // by view id.
        info_rl.setOnClickListener(this);
        wall_rl.setOnClickListener(this);
        lt_rl.setOnClickListener(this);
        // A pull runs both requests, but only httpWall's callbacks call finishRefresh, so the
        // spinner stops when the account request ends, whatever happens to the profile request.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                handUser();
                httpWall();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }
        });
    }

    @Override
    protected void initData() {
        // Must exist before obtainData, which clears and refills it rather than creating a new
        // list.
        data = new ArrayList<>();
        obtainData();
        adapter = new MeAdapter(R.layout.item_me_fragment, data);
        // The tapped tile is read back from the adapter by position, and itemClick dispatches on
        // its title, not on its position, so reordering the tiles does not change what each one
        // opens.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ItemInfo info = (ItemInfo) adapter.getItem(position);
                itemClick(info);
            }
        });
        recycler_view.setAdapter(adapter);
        // Both init callbacks are empty, so neither success nor failure of the chat SDK setup
        // shows up anywhere in this fragment.
        MQConfig.init(getActivity(), "YOUR_MEIQIA_APP_KEY", new OnInitCallback() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only when the tab becomes visible, giving the status bar light text for this page's
        // header.
        if (isVisibleToUser) {
            StatusBarUtil.toStatusBarTextLight(getActivity());
        }
    }

    private void itemClick(ItemInfo info) {
        // Cases match the exact title strings built in obtainData; a title that matches none of
        // them reaches the default branch and only shows a toast.
        switch (info.getTitle()) {
            case "扫一扫":
                // A result of 1 means the camera is usable now (always the case below Android M),
                // so the scanner opens at once; 0 means a request was just made and
                // onRequestPermissionsResult will open the scanner if it is granted.
                int cheackPermission = cheackPermission();
                if (cheackPermission == 1) {
                    Intent intent = new Intent(getActivity(), ScannerActivity.class);
                    intent.putExtra("is_enable_scan_from_pic", false);
                    // Started through the host activity, so the scanner's result is delivered to
                    // that activity's onActivityResult rather than straight to this fragment.
                    getActivity().startActivityForResult(intent, RESULT_REQUEST_CODE);
                } else if (cheackPermission == -1) {
                    showDialogTipUserGoToAppSettting("相机权限");
                }
                break;
            case "会员特权":
                jump(MemberListActivity.class);
                break;
            case "赚链条":
                jump(GetLianTiaoActivity.class);
                break;
            case "联盟号管理":
                goToUnionOrMch();
                break;
            case "收货地址":
                jump(AddressListActivity.class);
                break;
            case "支付安全":
                startRealActivity();
                break;
            case "商户开通":
                startAgent();
                break;
            case "设置":
                jump(SettingActivity.class);
                break;
            case "客服":
                gotoMeiQia();
                break;
            case "关于":
                jump(AboutActivity.class);
                break;
            default:
                showToast("暂未开通");
                break;
        }
    }

    /**
     * Re-reads the cached user at tap time: types 1 and 2 both lead to the shop flow, 3 to the
     * union-number flow, and a null user, type 0 or any other value does nothing and shows
     * nothing.
     */
    private void goToUnionOrMch() {
        user = Tool.getUser();
        if (user != null && user.getType() != 0) {
            switch (user.getType()) {
                case 1:
                    startMch();
                    break;
                case 2:
                    startMch();
                    break;
                case 3:
                    startUnionNum();
                    break;
            }
        }
    }

    private void startAgent() {
        jump(AgentMainActivity.class);
    }


    /**
     * The agent flag 1 inserts the "商户开通" tile between "支付安全" and "设置", giving 10 tiles instead of
     * 9; title and img are paired by index, so the two arrays must keep the same length and order.
     */
    private void obtainData() {
        user = Tool.getUser();
        String[] title;
        int[] img;
        if (user != null && user.getIs_agent() == 1) {
            title = new String[]{"扫一扫", "会员特权", "赚链条", "联盟号管理", "收货地址", "支付安全", "商户开通", "设置", "客服", "关于"};
            img = new int[]{R.mipmap.me_icon_sao, R.mipmap.me_icon_member, R.mipmap.me_icon_ll,
                    R.mipmap.me_icon_lmh, R.mipmap.me_icon_address, R.mipmap.me_icon_safe, R.mipmap.me_icon_agent,
                    R.mipmap.me_icon_set, R.mipmap.me_icon_meiqia, R.mipmap.me_icon_about};
        } else {
            title = new String[]{"扫一扫", "会员特权", "赚链条", "联盟号管理", "收货地址", "支付安全", "设置", "客服", "关于"};
            img = new int[]{R.mipmap.me_icon_sao, R.mipmap.me_icon_member, R.mipmap.me_icon_ll,
                    R.mipmap.me_icon_lmh, R.mipmap.me_icon_address, R.mipmap.me_icon_safe,
                    R.mipmap.me_icon_set, R.mipmap.me_icon_meiqia, R.mipmap.me_icon_about};
        }
        // Clearing first means each handUser success replaces the tiles rather than appending a
        // second copy.
        data.clear();
        for (int i = 0; i < title.length; i++) {
            ItemInfo info = new ItemInfo();
            info.setTitle(title[i]);
            info.setImg(img[i]);
            data.add(info);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.frag_me;
    }

    /**
     * Reloads the profile and the account figures every time the fragment resumes, so edits made
     * on the screens opened from here show up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.w("MeFragment######################onResume");
        handUser();
        httpWall();
    }

    /**
     * Posts an empty map; on success the raw data is saved under "user" and then read back through
     * Tool.getUser, so the header shows the same copy that other code will later read from the
     * cache.
     */
    private void handUser() {
        HashMap<String, Object> map = new HashMap<>();
        UIApplication.getInstance().getClient().post(getActivity(), "Center/getUserInfo", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                //保存用户信息
                UIApplication.getInstance().saveValue("user", result.getData());
                user = Tool.getUser();
                // The avatar is only replaced when the URL passes StrUtils.isNoNull, so an empty
                // URL leaves the image already on screen in place.
                if (StrUtils.isNoNull(user.getHead_img())) {
                    Uri uri = Uri.parse(user.getHead_img());
                    head_iv.setImageURI(uri);
                }
                name_tv.setText(user.getNick_name());
                school_tv.setText(user.getSign_name());
                // The member badge is visible only for level 1; every other level hides it.
                if (user.getLevel() == 1) {
                    member_iv.setVisibility(View.VISIBLE);
                } else {
                    member_iv.setVisibility(View.GONE);
                }

                // The agent flag may have changed on the server, so the tile list is rebuilt and
                // the adapter told to redraw the same list.
                obtainData();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpResult result) {
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String HttpStatus) {
                showToast(HttpStatus);
            }
        });
    }

    @Override
    public void reFresh() {
        // Unlike onResume, this reloads only the account figures, not the profile or the tiles.
        LogUtil.w("MeFragment######################reFresh");
        httpWall();
    }

    @Override
    public void onClick(View v) {
        // Only these three header areas are registered in setListener, so the default toast is
        // reached only if another view is given this listener.
        switch (v.getId()) {
            case R.id.info_rl://个人资料
                jump(MeInfoActivity.class);
                break;
            case R.id.wall_rl://小钱包
                jump(WallActivity.class);
                break;
            case R.id.lt_rl://链条
                jump(LianTiaoActivity.class);
                break;
            default:
                showToast("暂未开通");
                break;
        }
    }


    /**
     * 美洽
     */
    private void gotoMeiQia() {
        conversationWrapper();
    }

    /**
     * 申请存储权限，已授权则进入客服会话
     */
    private void conversationWrapper() {
        // Storage access is checked before every chat launch; when it is missing, the request uses
        // code 987, and a grant comes back through onRequestPermissionsResult, which calls this
        // method again.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            conversation();
        }
    }

    /**
     * 开启美洽服务
     */
    private void conversation() {
        // 显示顾客头像
        MQConfig.isShowClientAvatar = true;
        // 设置图片加载工具
        MQImage.setImageLoader(new MQGlideImageLoader4());
        // This local user hides the field of the same name; when the cache is empty, the chat
        // opens with an empty clientInfo map and no client id.
        User user = Tool.getUser();
        final HashMap clientInfo = new HashMap<>();
        if (user != null) {
            LogUtil.i("******meiqia*****" + user.getPhone());
            clientInfo.put("name", user.getNick_name());
            clientInfo.put("avatar", user.getHead_img());
            // Sex 1 maps to "男", and every other value, including 0 or unknown codes, maps to "女".
            clientInfo.put("gender", user.getSex() == 1 ? "男" : "女");
            clientInfo.put("tel", user.getPhone());
            // 设置用户 id
            MQManager.getInstance(context).setCurrentClient(user.getUid(), new SimpleCallback() {
                // Success and failure of setting the client id both open the same chat screen with
                // the same clientInfo, so a failed id binding does not block the chat.
                @Override
                public void onSuccess() {
                    // 启动聊天界面
                    Intent intent = new MQIntentBuilder(getActivity()).setClientInfo(clientInfo).build();
                    startActivity(intent);
                }

                @Override
                public void onFailure(int code, String message) {
                    // 启动聊天界面
                    Intent intent = new MQIntentBuilder(getActivity()).setClientInfo(clientInfo).build();
                    startActivity(intent);
                }
            });
        } else {
            // 启动聊天界面
            Intent intent = new MQIntentBuilder(getActivity()).setClientInfo(clientInfo).build();
            startActivity(intent);
        }
    }

    /**
     * 从服务器获取配置
     */
    private void startUnionNum() {
        // Runs two posts in sequence, settings first and then alliance details; the dialog shown
        // here is dismissed by whichever callback ends the chain, so each failure path must
        // dismiss it too.
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
        UIApplication.getInstance().getClient().post(getActivity(), "Center/getUserSet", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                // Kept final so the nested callback can put the raw settings JSON into the Bundle
                // alongside the union-number JSON.
                final String strUserConfig = result.getData();
                //获取联盟号信息
                HashMap<String, Object> map = new HashMap<>();
                UIApplication.getInstance().getClient().post(getActivity(), "alliance/getEditDetail", map, new HttpCallBack() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        dismissDialog();
                        UnionNum num = new UnionNum();
                        String strUnionNum = "";
                        // A reply of "[]" means no record: num stays empty with a null certified
                        // value and strUnionNum stays "", which routes to UnionNumRealOneActivity.
                        if (!result.getData().equals("[]")) {
                            num = JSON.parseObject(result.getData(), UnionNum.class);
                            strUnionNum = result.getData();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("userConfig", strUserConfig);
                        bundle.putString("unionNum", strUnionNum);
                        if (num.getCertified() == null) {
                            //未实名认证
                            jump(UnionNumRealOneActivity.class, bundle);
                        } else {
                            String certified = num.getCertified();
                            String ispay = num.getIspay();
                            // Routing on the two strings: certified "0" with ispay "0" goes to the
                            // first real-name step, "0" with "1" to the pending page, "2" to the
                            // failure page and "1" to the already-open page; a combination such as
                            // certified "3" matches no branch and opens nothing.
                            if (certified.equals("0") && ispay.equals("0")) {
                                jump(UnionNumRealOneActivity.class, bundle);
                            } else if (certified.equals("0") && ispay.equals("1")) {
                                jump(UnionNumRealResultingActivity.class, bundle);
                            } else if (certified.equals("2")) {
                                jump(UnionNumRealResultFailedActivity.class, bundle);
                            } else if (certified.equals("1")) {
                                //已开通联盟号
                                jump(UnionNumFunctionAlreadyOpenActivity.class, bundle);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpResult result) {
                        dismissDialog();
                        showToast(result.getMessage());
                    }

                    @Override
                    public void onFailure(String HttpStatus) {
                        dismissDialog();
                        showToast(HttpStatus);
                    }
                });

            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String HttpStatus) {
                dismissDialog();
                showToast(HttpStatus);
            }
        });
    }

    /**
     * 按商户状态进入对应页面
     */
    private void startMch() {
        // Same two-step pattern as startUnionNum, but the second post asks for shop details, and a
        // successful approval leads on to a third request in startMchDetail.
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
        UIApplication.getInstance().getClient().post(getActivity(), "Center/getUserSet", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                final String strUserConfig = result.getData();
                //获取商户信息
                HashMap<String, Object> map = new HashMap<>();
                UIApplication.getInstance().getClient().post(getActivity(), "shop/detail", map, new HttpCallBack() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        dismissDialog();
                        MchInfo info = new MchInfo();
                        String strMchInfo = "";
                        // A null, "[]" or "{}" reply counts as having no shop, leaving info empty
                        // and strMchInfo "", so the id check below routes to
                        // UnionNumFunctionNotOpenActivity.
                        if (result.getData() != null && !result.getData().equals("[]") && !result.getData().equals("{}")) {
                            //ispay = 1支付
                            //status = 0审核中1通过2失败
                            info = JSON.parseObject(result.getData(), MchInfo.class);
                            strMchInfo = result.getData();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("userConfig", strUserConfig);
                        bundle.putString("mchInfo", strMchInfo);
                        // The agent-linked checks come first: agentid "7", a non-null id and
                        // status 2 still goes to MchResultingAgentActivity. Only without an agent
                        // does the chain fall through to ispay "0" to open, then status 0 pending,
                        // 1 to manage and 2 failed; for example, agentid "0", ispay "1" and status
                        // 2 opens MchResultFailedActivity.
                        if (info.getAgentid() != null && !info.getAgentid().equals("0") && info.getId() != null && info.getStatus() != 1) {
                            //代理审核中
                            jump(MchResultingAgentActivity.class, bundle);
                        } else if (info.getAgentid() != null && !info.getAgentid().equals("0") && info.getId() != null && info.getStatus() == 1) {
                            //进入商户管理
                            startMchDetail(bundle);
                        } else if (info.getId() == null) {
                            //没有商户
                            jump(UnionNumFunctionNotOpenActivity.class, bundle);
                        } else if (info.getIspay().equals("0")) {
                            //已申请未支付
                            jump(MchOpenActivity.class, bundle);
                        } else if (info.getStatus() == 0) {
                            //审核中
                            jump(AgentResultingActivity.class, bundle);
                        } else if (info.getStatus() == 1) {
                            //商户申请成功
                            startMchDetail(bundle);
                        } else if (info.getStatus() == 2) {
                            //申请失败
                            jump(MchResultFailedActivity.class, bundle);
                        }
                    }

                    @Override
                    public void onFailure(HttpResult result) {
                        dismissDialog();
                        showToast(result.getMessage());
                    }

                    @Override
                    public void onFailure(String HttpStatus) {
                        dismissDialog();
                        showToast(HttpStatus);
                    }
                });

            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String HttpStatus) {
                dismissDialog();
                showToast(HttpStatus);
            }
        });
    }

    /**
     * Third request on the approved-shop path: it fetches the shop info by the cached user's uid
     * and forwards it under "data" together with the userConfig and mchInfo strings from startMch.
     */
    private void startMchDetail(final Bundle bundleNew) {
        //进入商户管理
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", user.getUid());
        UIApplication.getInstance().getClient().post(getActivity(), "Lbs/getShopInfo", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                Bundle bundle = new Bundle();
                bundle.putString("data", result.getData());
                // putAll adds the keys from startMch after "data"; since that Bundle holds only
                // userConfig and mchInfo, no key is overwritten.
                bundle.putAll(bundleNew);
                jump(MchDetailManageActivity.class, bundle);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String HttpStatus) {
                dismissDialog();
                showToast(HttpStatus);
            }
        });
    }

    /**
     * 跳转支付安全
     */
    private void startRealActivity() {
        httpConfig();
    }

    /**
     * 读取用户配置
     */
    private void httpConfig() {
        // The dialog covers only this one request; handConfig then picks the next screen from the
        // settings reply.
        showDialog();
        HashMap<String, Object> map = new HashMap<>();
        UIApplication.getInstance().getClient().post(getActivity(), "Center/getUserSet", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                dismissDialog();
                handConfig(result);
            }

            @Override
            public void onFailure(HttpResult result) {
                dismissDialog();
                showToast(result.getMessage());
            }

            @Override
            public void onFailure(String HttpStatus) {
                dismissDialog();
                showToast(HttpStatus);
            }
        });
    }

    /**
     * 已实名认证且已设置支付密码进入支付密码页，否则进入实名认证
     */
    protected void handConfig(HttpResult result) {
        // Both flags must equal 1 to reach the pay-password page; for example, is_auth 1 with
        // is_two 0 goes to RealNameActivity, with the raw settings JSON passed under "userConfig".
        UserConfig config = JSON.parseObject(result.getData(), UserConfig.class);
        if (config.getIs_auth() == 1 && config.getIs_two() == 1) {
            //已实名认证、已设置支付密码
            jump(PayPasswordOkActivity.class);
        } else {
            jump(RealNameActivity.class, "userConfig", result.getData());
        }
    }

    /**
     * 钱包数据
     */
    private void httpWall() {
        // finishRefresh is called on every outcome, including calls from onResume and reFresh when
        // no pull is in progress.
        HashMap<String, Object> map = new HashMap<>();
        UIApplication.getInstance().getClient().post(getActivity(), "Center/getAccountInfo", map, new HttpCallBack() {
            @Override
            public void onSuccess(HttpResult result) {
                handWall(result);
                smartRefreshLayout.finishRefresh(true);
            }

            @Override
            public void onFailure(HttpResult result) {
                smartRefreshLayout.finishRefresh(false);
            }

            @Override
            public void onFailure(String HttpStatus) {
                smartRefreshLayout.finishRefresh(false);
            }
        });
    }

    protected void handWall(HttpResult result) {
        AccountInfo info = JSON.parseObject(result.getData(), AccountInfo.class);
        // The "0.00" pattern always shows two decimals: a balance of 12.5 displays "12.50", and a
        // chain of 3 plus frozen 1.25, combined by Tool.add, displays "4.25".
        DecimalFormat df = new DecimalFormat("0.00");
        wall_num_tv.setText(df.format(info.getBalance()));
        //链条 +冻结链条
        lt_num_tv.setText(df.format(Tool.add(info.getChain(), info.getFreeze_chain())));
    }

    /**
     * 检查权限
     */
    public int cheackPermission() {
        // Starts at 1 and drops to 0 as soon as any listed permission is denied; below Android M
        // nothing is checked and 1 comes back.
        int permissionState = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < cameraPermissions.length; i++) {
                if (!StrUtils.isNull(cameraPermissions[i])) {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            cameraPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        LogUtil.w("i############" + i);
                        //只要有一个权限拒绝就返回0
                        permissionState = 0;
                    } else {
                        // A granted entry is blanked, so later calls skip it through the
                        // StrUtils.isNull check and keep returning 1 without asking the system
                        // again.
                        cameraPermissions[i] = "";
                    }
                }
            }
        }

        if (permissionState == 0) {
            // The whole array is passed with code 321, which onRequestPermissionsResult matches to
            // decide whether to open the scanner.
            ActivityCompat.requestPermissions(getActivity(),
                    cameraPermissions,
                    321);
        }
        return permissionState;
    }

    /**
     * Kept distinct from the camera code 321 and the settings code 123, so
     * onRequestPermissionsResult can tell the storage reply apart.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 987;
    /**
     * Holds only the camera permission used by the scanner.
     */
    private final String[] cameraPermissions = {Manifest.permission.CAMERA};

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is read, which matches the single camera entry; on a grant
        // the scanner opens through this fragment's own startActivityForResult.
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //打开扫一扫
                    Intent intent = new Intent(getActivity(), ScannerActivity.class);
                    intent.putExtra("is_enable_scan_from_pic", false);
                    startActivityForResult(intent, RESULT_REQUEST_CODE);
                } else {
                    showDialogTipUserGoToAppSettting("相机权限");
                }
            }
        } else if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            // 存储权限申请结果，允许后进入客服会话
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Calling the wrapper again re-checks the permission, which is now granted, and so
                // opens the chat.
                conversationWrapper();
            } else {
                MQUtils.show(getActivity(), R.string.mq_sdcard_no_permission);
            }
        }
    }

    /**
     * The positive button sends the user to this app's system settings page so the permission can
     * be enabled by hand; the negative button and a tap outside the dialog just close it.
     */
    private void showDialogTipUserGoToAppSettting(String title) {
        new AlertDialog.Builder(getActivity())
                .setTitle(title + "权限不可用")
                .setMessage("请在-设置-应用管理-链聊-权限-中，允许使用" + title)
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到应用设置界面
                        goToAppSetting();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true).show();
    }

    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI built from this app's package name makes the app-details settings
        // screen open for this app instead of a generic list.
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }
}
