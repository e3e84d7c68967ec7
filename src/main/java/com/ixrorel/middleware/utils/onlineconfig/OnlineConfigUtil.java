/*
 * Downloads online configuration values and evaluates version or module rules stored in them.
 * initOnlineConfig sends one request per entry in keys and caches each reply's content in ACache
 * under that same key. checkModeVersion and checkModuleOpen later read the cached check_version
 * string, so their answer depends on an earlier successful fetch, and they return true while
 * nothing is cached. Both parse the rule string the same way and differ only in what the non-digit
 * part of a token is compared with.
 */
package com.ixrorel.middleware.utils.onlineconfig;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.appframe.cache.ACache;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.channel.ChannelUtil;

import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能：线上配置信息的处理类
 */
public class OnlineConfigUtil {

    /**
     * 通用的key 在这里维护
     */
    private static String keys[] = new String[]{
            "check_version",
            "isForceUpdate"
    };

    public static void initOnlineConfig() {
        // Each iteration issues its own request; key is final so each callback stores its result
        // under the key it was requested for.
        for (final String key : keys) {
            // Keys are appended to the query as they are, so they must not need URL encoding.
            RequestParams requestParams = new RequestParams("http://config.example/api/common/getconfig?cid=" + key);
            MyHttpManagerMiddle.getHttp(requestParams, "在线配置接口接口：", new MyHttpManagerMiddle.ResultProgressCallback<OnlineConfigBean>() {
                @Override
                public Type getType() {
                    // An anonymous TypeToken subclass keeps the full generic type
                    // ResponseMessage<OnlineConfigBean> available at runtime, which a plain class
                    // literal would lose.
                    return new TypeToken<ResponseMessage<OnlineConfigBean>>() {
                    }.getType();
                }

                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {

                }


                @Override
                public void onSuccess(String code, String msg, OnlineConfigBean result) {
                    ACache aCache = ACache.get(x.app());
                    // Overwrites any earlier value; errors and cancellations do nothing, so the
                    // last cached value stays in use.
                    aCache.put(key, result.getContent());
                }

                @Override
                public void onCancelled(String ex) {

                }

                @Override
                public void onError(Throwable ex) {

                }
            });
        }
    }

    /**
     * 获取当前广告模式
     */
    public static int getAd_mode() {
        // Fixed return value; no cached key is consulted.
        return 2;
    }


    /**
     * 判断当前版本号是否符合配置条件
     */
    public static boolean checkModeVersion() {
        // Rule format: tokens split on _, where 1 and 0 set a mode flag that decides what a later
        // matching token returns. Any other token is a version code digit run plus a channel, with
        // * as the channel meaning any channel. A channel name containing _ would be cut into
        // separate tokens.
        String pre = ACache.get(x.app()).getAsString("check_version");
        boolean isopen = false;
        boolean ischeck = false;
        if (!TextUtils.isEmpty(pre)) {
            String[] strs = pre.split("_");
            if (strs != null) {
                for (int i = 0; i < strs.length; i++) {
                    if ("1".equals(strs[i])) {
                        ischeck = true;
                    } else if ("0".equals(strs[i])) {
                        ischeck = false;
                    } else {
                        // In mode 1 a match returns isopen, which is still false here because it
                        // is set only after the loop.
                        if (ischeck) {
                            //提取版本号 剩下的部分为渠道
                            Pattern p = Pattern.compile("(\\d+)");
                            // Only the first digit run counts; a token without digits gets * as
                            // its version.
                            Matcher m = p.matcher(strs[i]);
                            // 没有数字的一项是任意版本 *
                            String temp = m.find() ? m.group() : "*";
                            // replace removes every occurrence of the digits, e.g. 35huawei gives
                            // huawei and 3a3 gives a.
                            String channle = strs[i].replace(temp, "");
                            // A digit run too large for int makes parseInt throw
                            // NumberFormatException out of this method.
                            if (!"*".equals(temp) && DeviceUtil.getPackageInfo().versionCode == Integer.parseInt(temp) && (ChannelUtil.getChannel().equals(channle) || "*".equals(channle))) {
                                //当前版本和渠道匹配到这一项 即当前版本上面没有检查限制
                                return isopen;
                            } else if (ChannelUtil.getChannel().equals(channle) && ("*".equals(temp) || DeviceUtil.getPackageInfo().versionCode == Integer.parseInt(temp))) {
                                return isopen;
                            }
                        } else {
                            //提取版本号 剩下的部分为渠道
                            Pattern p = Pattern.compile("(\\d+)");
                            Matcher m = p.matcher(strs[i]);
                            // 没有数字的一项是任意版本 *
                            String temp = m.find() ? m.group() : "*";
                            String channle = strs[i].replace(temp, "");
                            // In mode 0 a match returns true at once.
                            if (!"*".equals(temp) && DeviceUtil.getPackageInfo().versionCode == Integer.parseInt(temp) && (ChannelUtil.getChannel().equals(channle) || "*".equals(channle))) {
                                //当前版本和渠道匹配到这一项 即当前版本在检查限制之内的
                                return true;
                            } else if (ChannelUtil.getChannel().equals(channle) && ("*".equals(temp) || DeviceUtil.getPackageInfo().versionCode == Integer.parseInt(temp))) {
                                return true;
                            }
                        }
                    }
                }
                // When no token matched, the last flag decides. Example: for 1_35huawei_0_40*,
                // version 35 on huawei returns false at 35huawei, and version 40 on any channel
                // returns true at 40*. Version 36 on xiaomi ends in mode 0 and returns false.
                if (ischeck) {
                    isopen = true;
                }
            } else {
                //版本不做检查限制
                isopen = true;
            }
        } else {
            //版本不做检查限制
            isopen = true;
        }
        return isopen;
    }

    /**
     * 传入模块名称 判断当前模块是否继续支持
     *
     * @param moduleName 模块名称
     * @return 模块是否开放
     */
    public static boolean checkModuleOpen(String moduleName) {
        // Reads the same check_version rules as checkModeVersion, so one rule string governs both
        // channels and modules.
        String pre = ACache.get(x.app()).getAsString("check_version");
        boolean isopen = false;
        boolean ischeck = false;
        if (!TextUtils.isEmpty(pre)) {
            String[] strs = pre.split("_");
            if (strs != null) {
                for (int i = 0; i < strs.length; i++) {
                    if ("1".equals(strs[i])) {
                        ischeck = true;
                    } else if ("0".equals(strs[i])) {
                        ischeck = false;
                    } else {
                        if (ischeck) {
                            //提取版本号 剩下的部分为模块名称
                            Pattern p = Pattern.compile("(\\d+)");
                            Matcher m = p.matcher(strs[i]);
                            // 没有数字的一项是任意版本 *
                            String temp = m.find() ? m.group() : "*";
                            String channle = strs[i].replace(temp, "");
                            // moduleName takes the place of the channel; it must be non-null once
                            // a rule token is reached, since equals is called on it.
                            if (!"*".equals(temp) && DeviceUtil.getPackageInfo().versionCode == Integer.parseInt(temp) && (moduleName.equals(channle) || "*".equals(channle))) {
                                //当前版本和模块匹配到这一项 即当前版本上面没有检查限制
                                return isopen;
                            } else if (moduleName.equals(channle) && ("*".equals(temp) || DeviceUtil.getPackageInfo().versionCode == Integer.parseInt(temp))) {
                                return isopen;
                            }
                        } else {
                            //提取版本号 剩下的部分为模块名称
                            Pattern p = Pattern.compile("(\\d+)");
                            Matcher m = p.matcher(strs[i]);
                            // 没有数字的一项是任意版本 *
                            String temp = m.find() ? m.group() : "*";
                            String channle = strs[i].replace(temp, "");
                            if (!"*".equals(temp) && DeviceUtil.getPackageInfo().versionCode == Integer.parseInt(temp) && (moduleName.equals(channle) || "*".equals(channle))) {
                                //当前版本和模块匹配到这一项 即当前版本在检查限制之内的
                                return true;
                            } else if (moduleName.equals(channle) && ("*".equals(temp) || DeviceUtil.getPackageInfo().versionCode == Integer.parseInt(temp))) {
                                return true;
                            }
                        }
                    }
                }
                // Same fallback as checkModeVersion: the last flag decides when nothing matched.
                if (ischeck) {
                    isopen = true;
                }
            } else {
                //版本不做检查限制
                isopen = true;
            }
        } else {
            //版本不做检查限制
            isopen = true;
        }
        return isopen;
    }
}
