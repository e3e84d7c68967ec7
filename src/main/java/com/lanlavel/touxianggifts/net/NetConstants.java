/*
 * Holds the service endpoint URLs as string constants. Each is built by appending a path to one of
 * three base addresses or is written out in full. The concatenations are fixed when the class is
 * initialised, so changing a base address moves every endpoint derived from it.
 */
package com.lanlavel.touxianggifts.net;

public class NetConstants {

    /**
     * Base for the check-code endpoints. It already ends in /api, so paths appended to it start
     * below that segment.
     */
    public static final String BASE_URL = "https://main.service.example/api";
    public static final String BASE_URL1 = "https://ops.service.example/api";
    public static final String BASE_URL_NEW = "https://account.service.example";


    /**
     * 获取配置信息
     */
    public static final String getconfig = BASE_URL1 + "/common/getconfig";

    /**
     * 发送验证码
     */
    public static final String getcode = BASE_URL + "/common/checkcode/send";

    /**
     * 校验验证码
     */
    public static final String verify = BASE_URL + "/common/checkcode/verify";

    /**
     * 意见反馈
     */
    public static final String feedback = BASE_URL_NEW + "/api/admin/common/feedback";

    public static final String checksend = BASE_URL_NEW + "/api/admin/common/checksend";

    /**
     * Pairs with checksend on the account host, the way verify sits beside getcode under BASE_URL.
     */
    public static final String checkverify = BASE_URL_NEW + "/api/admin/common/checkverify";

    /**
     * 注册
     */
    public static final String register = BASE_URL_NEW + "/api/admin/user/register";



    /**
     * 登录
     */
    public static final String applogin = BASE_URL_NEW + "/api/auth/token/applogin";

    /**
     * 第三方登录
     */
    public static final String thirdlogin = BASE_URL_NEW + "/api/auth/token/thirdlogin";
    /**
     * 获取userinfo 信息
     */
    public static final String getwxInfo = "https://api.weixin.qq.com/sns/userinfo";

    /**
     * 微信acceestoken
     */
    public static final String weixin_accesstoken = BASE_URL_NEW + "/api/auth/wxtoken/accesstoken";

    /**
     * 忘记密码
     */
    public static final String forgetpwd = BASE_URL_NEW + "/api/admin/user/forgetpwd";


    /**
     * 获取广告列表
     */
    public static final String adlist = BASE_URL1 + "/adv1/advert/mlist";

    /**
     * 注销登录
     */
    public static final String logout = BASE_URL_NEW + "/api/auth/token/logout";

    /**
     * 获取轮播图
     */
    public static final String banners = BASE_URL1 + "/common/banners";

    /**
     * 修改密码
     */
    public static final String changepwd = BASE_URL_NEW + "/api/admin/user/changepwd";

    /**
     *版本更新
     */
    public static final String version = BASE_URL1+"/common/version";

    /**
     * 用户信息
     */
    public static final String user_showinfo = BASE_URL_NEW + "/api/admin/user/userinfo";

    /**
     * 基本信息
     */
    public static final String baseinfo = BASE_URL_NEW + "/api/admin/user/baseinfo";

    /**
     * 更换邮箱
     */
    public static final String emailmodify = BASE_URL_NEW + "/api/admin/user/emailmodify";

    /**
     * 更换手机号
     */
    public static final String mobilemodify = BASE_URL_NEW + "/api/admin/user/mobilemodify";

    /**
     * 修改基本信息
     */
    public static final String infomodify = BASE_URL_NEW + "/api/admin/user/infomodify";

    /**
     * 修改头像
     */
    public static final String photomodify = BASE_URL_NEW + "/api/admin/user/photomodify";

    /**
     * 详细信息
     */
    public static final String detailinfo = BASE_URL_NEW + "/api/admin/user/detailinfo";

    /**
     * 分享图片
     */
    public static final String sharepic = "http://cdn.service.example/icon_share_cp1.png";

    /**
     * 下载页面地址
     */
    public static final String downloadPage = "https://sj.qq.com/myapp/detail.htm?apkName=com.lanlavel.avatorchat";
}
