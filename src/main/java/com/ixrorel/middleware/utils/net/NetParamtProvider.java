/*
 * Builds xUtils request parameters for a URL and attaches three common headers: the app id string
 * resource, the channel from ChannelUtil and the package version name.
 */
package com.ixrorel.middleware.utils.net;

import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.R;
import com.ixrorel.middleware.utils.channel.ChannelUtil;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能：网络请求的公用参数提供的工具
 */
public class NetParamtProvider {

    /**
     * 根据网络请求的url创建一个RequestParams
     */
    public static RequestParams getRequestParams(String server_url) {
        RequestParams requestParams = new RequestParams(server_url);
        requestParams.addHeader("v-appid", x.app().getResources().getString(R.string.app_id));
        // The first call in a process may open and scan the APK.
        requestParams.addHeader("v-channel", ChannelUtil.getChannel());
        requestParams.addHeader("v-ver", DeviceUtil.getPackageInfo().versionName);
        return requestParams;
    }
}
