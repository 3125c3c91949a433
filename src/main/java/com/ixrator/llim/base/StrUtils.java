package com.ixrator.llim.base;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串工具
 */
public class StrUtils {

    // null 或 ""
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    // null、空白或 "null"
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean isNoNull(String str) {
        return !isNull(str);
    }

    /**
     * 距今时间：一分钟内为“刚刚”，一小时内为“n分钟前”，一天内为“n小时前”，更早为日期。
     *
     * @param millis 毫秒
     */
    public static String getJourneyTime(long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff < 0) {
            diff = 0;
        }
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }
}
