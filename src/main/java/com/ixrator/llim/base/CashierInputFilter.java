package com.ixrator.llim.base;

import android.text.InputFilter;
import android.text.Spanned;

import java.math.BigDecimal;

/**
 * 金额输入过滤：只收数字和一个小数点，小数最多两位，金额不超过 MAX_VALUE；
 * 开头输入的小数点补成 "0."。删除总是允许。
 */
public class CashierInputFilter implements InputFilter {
    // 最大金额
    public static final BigDecimal MAX_VALUE = new BigDecimal("99999999.99");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        if (input.isEmpty()) {
            return null;
        }
        if (input.startsWith(".") && dstart == 0) {
            input = "0" + input;
        }
        String result = dest.subSequence(0, dstart) + input + dest.subSequence(dend, dest.length());
        if (!result.matches("\\d+(\\.\\d{0,2})?") || new BigDecimal(result).compareTo(MAX_VALUE) > 0) {
            return "";
        }
        return input.length() == end - start ? null : input;
    }
}
