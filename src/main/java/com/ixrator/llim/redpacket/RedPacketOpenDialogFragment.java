/*
 * Shows a red packet in a dialog that back presses and outside taps cannot close, fills it from
 * the fragment arguments and lets the user claim it. Tapping open spins the button for 1500 ms
 * while two requests run in sequence: the claim, then a fetch of the packet's details. The
 * animation end and the arrival of the details each set a flag and call handResult, so whichever
 * finishes second dismisses the dialog, reports "1" to the listener and opens the detail screen. A
 * packet in state 3 offers no open button, and for the user's own packet shows a link to its
 * detail screen instead.
 */
package com.ixrator.llim.redpacket;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixrator.llim.R;
import com.ixrator.llim.base.HttpCallBack;
import com.ixrator.llim.base.HttpResult;
import com.ixrator.llim.base.UIApplication;
import com.ixrator.llim.session.activity.RedPacketDetailMyActivity;
import com.ixrator.llim.session.activity.RedPacketDetailOtherActivity;

import java.util.HashMap;
import java.util.Map;

public class RedPacketOpenDialogFragment extends DialogFragment implements View.OnClickListener {
    private ImageView iv_open, iv_close;
    private String red_id;
    private SimpleDraweeView sdv_header;
    private TextView tv_nickname, tv_red_content, tv_tip,tv_red_timeout,tv_red_detail_my;
    private RedPacketInfoOther redPacketInfoOther;
    private RedPacketInfoMy redPacketInfoMy;
    private OpenRedPacketCallback callback;
    /**
     * Set when the spin ends; together with isHaveRed it gates handResult.
     */
    private boolean isAniEnd = false;
    /**
     * Set only after intent has been built from the fetched details; neither this flag nor
     * isAniEnd is ever cleared in this class.
     */
    private boolean isHaveRed = false;
    /** Set by the open button while its claim is on its way; a failed claim clears it for a retry. */
    private boolean isOpening = false;
    /**
     * Built in getOtherRedPacketInfo before isHaveRed is set, so handResult never starts a null
     * intent.
     */
    private Intent intent = null;
    /**
     * Chooses which of the two info objects fills the views and supplies the state.
     */
    private boolean isMy = false;
    /**
     * Copied from whichever info object applies; only the value 3 changes the layout.
     */
    private int state = 0;

    /**
     * handResult calls this listener without a null check, so it has to be set before a claim can
     * succeed.
     */
    public void setOpenRedPacketListener(OpenRedPacketCallback callback) {
        this.callback = callback;
    }

    public interface OpenRedPacketCallback {
        //开红包后的回调
        void result(String result);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments must hold "isMy", because equals is called on it; only "1" selects the
        // user's own packet, and the info object matching that choice must be present, because it
        // is read below.
        Bundle bundle = getArguments();
        red_id = bundle.getString("red_id");
        isMy = bundle.getString("isMy").equals("1");
        redPacketInfoOther = (RedPacketInfoOther) bundle.getSerializable("redPacketInfoOther");
        redPacketInfoMy = (RedPacketInfoMy) bundle.getSerializable("redPacketInfoMy");

        View view = inflater.inflate(R.layout.dialogfragment_redpacket_open, null);
        // Window features are requested here because they must be set before the dialog's content
        // is added, which happens after onCreateView returns.
        final Dialog dialog = getDialog();
        // 去掉标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 背景透明
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 点击外部不消失
        dialog.setCanceledOnTouchOutside(false);
        //按返回键不消失
        dialog.setCancelable(false);

        iv_open = (ImageView) view.findViewById(R.id.iv_open);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        sdv_header = (SimpleDraweeView) view.findViewById(R.id.sdv_header);
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        tv_red_content = (TextView) view.findViewById(R.id.tv_red_content);
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        tv_red_timeout = (TextView) view.findViewById(R.id.tv_red_timeout);
        tv_red_detail_my = (TextView) view.findViewById(R.id.tv_red_detail_my);


        iv_open.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        tv_red_detail_my.setOnClickListener(this);

        if(isMy){
            tv_nickname.setText(redPacketInfoMy.getPay_nick_name());
            tv_red_content.setText(redPacketInfoMy.getRemark());
            sdv_header.setImageURI(Uri.parse(redPacketInfoMy.getPay_head_img()));
            state = redPacketInfoMy.getState();
        }else {
            tv_nickname.setText(redPacketInfoOther.getPay_nick_name());
            tv_red_content.setText(redPacketInfoOther.getRemark());
            sdv_header.setImageURI(Uri.parse(redPacketInfoOther.getPay_head_img()));
            state = redPacketInfoOther.getState();
        }

        // For state 3 the open button, tip and remark are hidden and the timeout text is shown;
        // only the user's own packet also gets the detail link.
        if(state==3){
            iv_open.setVisibility(View.GONE);
            tv_tip.setVisibility(View.GONE);
            tv_red_content.setVisibility(View.GONE);
            tv_red_timeout.setVisibility(View.VISIBLE);
            if(isMy){
                tv_red_detail_my.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                getDialog().dismiss();
                break;
            case R.id.iv_open:
                // A tap while a claim is pending is ignored, so a second spin and a second claim
                // request never start.
                if (isOpening) {
                    break;
                }
                isOpening = true;
                // One full turn about the vertical axis, played once over 1500 ms.
                ObjectAnimator animator = ObjectAnimator.ofFloat(iv_open, "rotationY", 0.0f, 360f);
                animator.setDuration(1500);
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.setRepeatCount(0);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The claim starts with the spin, so the network calls run while the
                        // animation plays.
                        reciveRedPacket();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isAniEnd = true;
                        handResult();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
                break;
            // This link is visible only for the user's own packet in state 3, so it hands over
            // redPacketInfoMy.
            case R.id.tv_red_detail_my:
                getDialog().dismiss();
                Intent intent = new Intent(getActivity(), RedPacketDetailMyActivity.class);
                intent.putExtra("redPacketInfoMy", redPacketInfoMy);
                getActivity().startActivity(intent);
                break;
        }
    }

    /**
     * Called from both the animation end and the details callback; the first of the two finds the
     * other flag unset and does nothing.
     */
    private void handResult() {
        // A dialog closed meanwhile has left its activity: the claim stands, nothing more opens.
        if (isAniEnd && isHaveRed && getActivity() != null) {
            getDialog().dismiss();
            callback.result("1");
            getActivity().startActivity(intent);
        }
    }

    //领取普通红包
    private void reciveRedPacket() {
        Map<String, Object> params = new HashMap<>();
        params.put("red_id", red_id);
        UIApplication.getInstance().getClient().post(getActivity(),
                "Red/receivePersonRed", params, new HttpCallBack() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        // The claim's response data is not read; success only triggers the details
                        // fetch for the same id.
                        getOtherRedPacketInfo(red_id);
                    }

                    @Override
                    public void onFailure(HttpResult result) {
                        // On failure isHaveRed stays false and handResult never proceeds, so the
                        // dialog stays open showing only the toast, and open may be tapped again.
                        isOpening = false;
                        Toast.makeText(UIApplication.getInstance(), result.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String msg) {
                        isOpening = false;
                        Toast.makeText(UIApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    //获取红包详情
    private void getOtherRedPacketInfo(String red_id) {

        Map<String, Object> params = new HashMap<>();
        params.put("red_id", red_id);
        UIApplication.getInstance().getClient().post(getActivity(),
                "Red/receiveViewPersionRed", params, new HttpCallBack() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        // If the fragment has left its activity, no intent is built and isHaveRed
                        // stays false, so handResult never proceeds.
                        if (getActivity() == null) {
                            return;
                        }
                        // The response data is parsed into the info object that the other-user
                        // detail screen receives.
                        RedPacketInfoOther other = JSON.parseObject(result.getData(), RedPacketInfoOther.class);
                        intent = new Intent(getActivity(), RedPacketDetailOtherActivity.class);
                        intent.putExtra("redPacketInfoOther",other);
                        isHaveRed = true;
                        handResult();
                    }

                    @Override
                    public void onFailure(HttpResult result) {
                        // Clearing the flag lets the open button start a new claim, while the
                        // dialog stays open behind the toast.
                        isOpening = false;
                        Toast.makeText(UIApplication.getInstance(), result.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String msg) {
                        isOpening = false;
                        Toast.makeText(UIApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Sizing is skipped when the fragment has no dialog.
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The width is three quarters of the screen width and the height one and a half times
            // that width; for a 1080 px wide screen this gives 810 by 1215 px.
            dialog.getWindow().setLayout((int) (0.75 * metrics.widthPixels), (int) (0.75 * metrics.widthPixels * 1.5));
        }
    }
}
