package com.ixrorel.middleware.global;

import android.os.Environment;

import com.ixrorel.middleware.R;

import org.xutils.x;

/**
 * 类描述：公共中间层常量
 */
public class ConstantsMiddle {

    /**
     * 基础缓存目录(本地)
     */
    public static final String BASE_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() +
            "/" + x.app().getResources().getString(R.string.app_alias);

    /**
     * 版本更新下载存储目录
     */
    public static final String SOFTVISION_CACHE_PATH = ConstantsMiddle.BASE_CACHE_PATH + "/apk/";

    /**
     * 图片缓存目录
     */
    public static final String PICTURE_CACHE_PATH = ConstantsMiddle.BASE_CACHE_PATH + "/temp/picture";
    /**
     * 音频缓存目录
     */
    public static final String AUDIO_CACHE_PATH = ConstantsMiddle.BASE_CACHE_PATH + "/temp/audio";



    /**
     * 日志目录
     */
    public static final String LOG_PATH = ConstantsMiddle.BASE_CACHE_PATH + "/log/";

    /***********************************************************************************************/
    /**************** 【登陆】******************************* START ********************************/

    /**
     * 微信AppId（此项需根据具体应用做设置）
     */
    public static String WX_APPID = "你的应用的appid";


    /**
     * qq登陆参数ID
     */
    public static String QQ_APPID = "你的应用的appid";

    /***********************************************************************************************/
    /**************** 【登陆】********************************* END ********************************/




    /***********************************************************************************************/
    /**************** 【 广点通广告 】************************* START ********************************/

    /**广点通广告属性配置*/
    public static class GDTAD_CONFIG{

        /**广点通应用ID*/
        public static final String APPID = "YOUR_GDT_APPID";

        /**开屏界面广告ID*/
        public static final String SplashPosID = "YOUR_SPLASH_POS_ID";

        /**Bannner广告ID*/
        public static final String BannerPosID = "YOUR_BANNER_POS_ID";

        /**插屏广告ID*/
        public static final String InterteristalPosID = "YOUR_INTERSTITIAL_POS_ID";

        /**NativeExpressID广告ID*/
        public static final String NativeExpressPosID = "YOUR_NATIVE_EXPRESS_POS_ID";

        /**原生广告(左右图模式)ID*/
        public static final String Native_right_img_ID = "YOUR_NATIVE_RIGHT_IMG_POS_ID";

        /**原生广告*/
        public static final String NativePosID = "YOUR_NATIVE_POS_ID";

        /**原生视频广告*/
        public static final String NativeVideoPosID = "YOUR_NATIVE_VIDEO_POS_ID";
    }


    /**************** 【 广点通广告 】*************************** END ********************************/








}
