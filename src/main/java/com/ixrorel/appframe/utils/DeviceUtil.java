/*
 * Reads app and screen facts: package info comes through the xUtils application context, and pixel
 * values come from the given context's display metrics.
 */
package com.ixrorel.appframe.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.xutils.x;

/**
 * 类描述：设备和应用信息
 */
public class DeviceUtil {

    /**
     * 当前应用的包信息(versionName, versionCode)
     */
    public static PackageInfo getPackageInfo() {
        try {
            return x.app().getPackageManager().getPackageInfo(x.app().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package is rethrown as IllegalStateException rather than returned as
            // null.
            throw new IllegalStateException(e);
        }
    }

    /**
     * dp 转 px
     */
    public static int dipToPX(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 11 dp at density 1.5 gives
        // 16.5, plus 0.5 is 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
