/*
 * Turns counts and distances into short display strings with Chinese units.
 */
package com.ixrorel.middleware.utils.number;

import java.text.DecimalFormat;

/**
 * 功能：专门处理数字的工具
 */
public class NumberUtil {

    /**
     * 将一个int 转为 "XX" "XX万" "XX亿"
     */
    public static String formatNumToFriendly(int num) {
        // Always shows one decimal, e.g. 12345 gives 1.2345 and prints 1.2万; negative numbers fall
        // in the first branch and print unchanged.
        DecimalFormat df = new DecimalFormat("###.0");
        String ret = "";
        if (num < 10000) {
            ret += num;
        } else if (num < 100000000) {
            ret += df.format(num / 10000f) + "万";
        } else {
            ret += df.format(num / 10000f / 10000f) + "亿";
        }
        return ret;
    }

    public static String getDistanceFriendly(float distance) {
        DecimalFormat df = new DecimalFormat("###.0");
        String ret = "";
        if (distance < 1000) {
            // The cast truncates, so 999.9 prints 999m; 1500 goes to the next branch and prints
            // 1.5km.
            ret += (int) distance + "m";
        } else if (distance < 1000000) {
            ret += df.format(distance / 1000f) + "km";
        } else {
            ret += "距离超远";
        }
        return ret;
    }
}
