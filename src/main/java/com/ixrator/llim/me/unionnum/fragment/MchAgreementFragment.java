/*
 * Shows an agreement page in a WebView and lets the user go on only after ticking a checkbox. The
 * checkbox listener enables the button exactly while it is checked. A click on the button starts
 * MchOpenActivity for a result, passing the arguments this fragment was created with.
 */
package com.ixrator.llim.me.unionnum.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixrator.llim.R;
import com.ixrator.llim.base.BaseFragment;
import com.ixrator.llim.base.Const;
import com.ixrator.llim.me.unionnum.activity.MchOpenActivity;

public class MchAgreementFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    private Button btn_auth_unionnum;
    private CheckBox cb_agree;
    private WebView webView;
    /**
     * Holds the arguments read in onActivityCreated; it is forwarded to MchOpenActivity when the
     * button is clicked.
     */
    private Bundle bundle;

    public static MchAgreementFragment newInstance(Bundle bundle) {
        MchAgreementFragment fragment = new MchAgreementFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void find() {
        btn_auth_unionnum = (Button) view.findViewById(R.id.btn_auth_unionnum);
        cb_agree = (CheckBox) view.findViewById(R.id.cb_agree);
        webView = (WebView) view.findViewById(R.id.webView);
    }

    @Override
    public void reFresh() {

    }

    @Override
    public void setListener() {
        btn_auth_unionnum.setOnClickListener(this);
        cb_agree.setOnCheckedChangeListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bundle = getArguments();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_mch_agreement;
    }

    @Override
    protected void initData() {
        webView.getSettings().setJavaScriptEnabled(true);

        // Software layer rendering for the WebView, set before the page loads.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The current-time query parameter makes every load a different URL, so a cached copy of
        // the agreement is not reused.
        webView.loadUrl(Const.UNIONNUM_AGREE_URL + "?time=" + System.currentTimeMillis());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_auth_unionnum:
                // Request code 801 identifies this launch when the result comes back; the same
                // arguments bundle is passed along.
                jumpForResult(MchOpenActivity.class, 801,bundle);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_agree:
                // The button follows the checkbox: clearing the tick disables it again.
                if (isChecked) {
                    btn_auth_unionnum.setEnabled(true);
                } else {
                    btn_auth_unionnum.setEnabled(false);
                }
                break;
        }
    }
}
