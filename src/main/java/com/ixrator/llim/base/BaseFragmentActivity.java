package com.ixrator.llim.base;

/**
 * 需要弹出DialogFragment（支付密码键盘）的页面的父类：BaseActivity已是FragmentActivity，约定相同
 *
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
