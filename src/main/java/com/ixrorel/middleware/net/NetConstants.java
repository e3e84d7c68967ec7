/*
 * Holds every server endpoint as a compile-time string constant, each built by joining a path onto
 * one of three base addresses. Changing a base moves every endpoint built from it. Because these
 * are constant expressions, Java copies their values into the classes that reference them, so
 * those classes must be recompiled after a change here. The base address decides which path layout
 * applies: BASE_URL and BASE_URL1 already end in "/api", while BASE_URL_NEW does not.
 */
package com.ixrorel.middleware.net;

/**
 * 类描述：中间层网络请求地址
 */
public class NetConstants {

    /** 外网 */
    public static final String BASE_URL = "https://main.example/api"; //外网
    /**
     * The base for getconfig, banners, version and adlist; their paths start at "/common" or
     * "/adv1" because "/api" is already part of this base.
     */
    public static final String BASE_URL1 = "http://oms.example/api"; //外网
    /**
     * This base has no "/api" suffix, so every endpoint built from it spells the prefix out; for
     * example, applogin is this base plus "/api/auth/token/applogin".
     */
    public static final String BASE_URL_NEW = "https://uc.example"; //外网

    /**
     * 图片分享样式
     */
    public static final String sharepic = "http://cdn.example/icon_share_cp1.png";
    /** 应用下载页 */
    public static final String downloadPage = "https://sj.qq.com/myapp/detail.htm?apkName=com.lanlavel.avatorchat";

    /** ***********************************新接口**************************************** */

    /**登录【1】*/
    public static final String applogin = BASE_URL_NEW + "/api/auth/token/applogin";
    /**注册【2】*/
    public static final String register = BASE_URL_NEW + "/api/admin/user/register";
    /**第三方帐号登录*/
    public static final String thirdlogin = BASE_URL_NEW + "/api/auth/token/thirdlogin";
    /**生成微信的accesstoken*/
    public static final String weixin_accesstoken = BASE_URL_NEW + "/api/auth/wxtoken/accesstoken";
    /**获取微信用户信息*/
    public static final String getwxInfo = "https://api.weixin.qq.com/sns/userinfo";
    // 【3】--------------------------------------------------------------
    /**个人信息修改*/
    public static final String infomodify = BASE_URL_NEW + "/api/admin/user/infomodify";
    /**个人头像修改*/
    public static final String photomodify = BASE_URL_NEW + "/api/admin/user/photomodify";
    /**获取用户详细信息*/
    public static final String detailinfo = BASE_URL_NEW + "/api/admin/user/detailinfo";
    /** 4、检验发送次数*/
    public static final String checksend = BASE_URL_NEW + "/api/admin/common/checksend";
    /** 5、校验验证码是否有效*/
    public static final String checkverify = BASE_URL_NEW + "/api/admin/common/checkverify";
    /** 6、修改密码*/
    public static final String changepwd = BASE_URL_NEW + "/api/admin/user/changepwd";
    /** 7、忘记密码*/
    public static final String forgetpwd = BASE_URL_NEW + "/api/admin/user/forgetpwd";
    /** 8、换绑手机号*/
    public static final String mobilemodify = BASE_URL_NEW + "/api/admin/user/mobilemodify";
    /** 9、换绑邮箱*/
    public static final String emailmodify = BASE_URL_NEW + "/api/admin/user/emailmodify";
    /** 10、获取用户信息*/
    public static final String user_showinfo = BASE_URL_NEW + "/api/admin/user/userinfo";
    /** 11、意见反馈*/
    public static final String feedback = BASE_URL_NEW + "/api/admin/common/feedback";
    /**注销*/
    public static final String logout = BASE_URL_NEW + "/api/auth/token/logout";




    /***********************************************************************************************/


    /** ***********************************************************************************************/
    /** ********************************** 以下是可用接口 ****************************************** */

    /** 首页配置项 */
    public static final String getconfig = BASE_URL1 + "/common/getconfig";

    /** 发送验证码 */
    public static final String getcode = BASE_URL + "/common/checkcode/send";

    /** 验证验证码是否正确 */
    public static final String verify = BASE_URL + "/common/checkcode/verify";

    /** 获取首页Banner */
    public static final String banners = BASE_URL1 + "/common/banners";

    /** 版本查询 */
    public static final String version = BASE_URL1 + "/common/version";

    /** 广告列表 */
    public static final String adlist = BASE_URL1 + "/adv1/advert/mlist";

}
