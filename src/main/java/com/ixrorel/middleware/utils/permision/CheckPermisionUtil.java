/*
 * Opens the system App info page for this app, where the user can grant permissions.
 */
package com.ixrorel.middleware.utils.permision;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 功能：权限相关
 */
public class CheckPermisionUtil {

    /**
     * 打开系统设置中本应用的详情页
     */
    public static void openMyAppSettingPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets this start from a context that is not an Activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
