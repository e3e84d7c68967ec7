/*
 * Checks for a newer app version and leads the user to download it. getServerVersionCode posts the
 * current versionName and app id; on the success code the reply is written to VersionTable, kept
 * in mSoftUpdateDeal and passed to checkUpdate, which uses isUpdate to compare versions and picks
 * a dialog text by isforce and vermsg. isUpdate also sets isBigVer, which showNoticeDialog reads
 * to decide whether an optional dialog honours the stored "don't remind" choice, so isUpdate must
 * run first. Confirming a dialog probes storage in checkPermission and then starts
 * SoftUpdateServer with the deal; checkForceUpdate is a separate static comparison gated by a
 * cached flag.
 */
package com.ixrorel.middleware.utils.SoftwareUpdate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.ixrorel.appframe.cache.ACache;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.appframe.view.Dialog.PermisionWarnDialog;
import com.ixrorel.middleware.R;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.net.MyHttpManagerMiddle;
import com.ixrorel.middleware.net.bean.ResponseMessage;
import com.ixrorel.middleware.utils.BitmapUtils;
import com.ixrorel.middleware.utils.SoftwareUpdate.db.VersionTable;
import com.ixrorel.middleware.utils.SoftwareUpdate.db.VersionTableDao;
import com.ixrorel.middleware.utils.net.NetParamtProvider;
import com.ixrorel.middleware.utils.permision.CheckPermisionUtil;
import com.ixrorel.middleware.view.Dialog.SoftwareForceDialog;
import com.ixrorel.middleware.view.Dialog.SoftwareNoForceDialog;

import java.lang.reflect.Type;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Fetches the latest version from the server, stores it in VersionTable, and shows a forced or
 * optional update dialog. Showing any dialog requires mContext to be a FragmentActivity; with any
 * other context the update is told in a toast instead.
 */
public class SoftwareUpdateUtil {

    private Context mContext;
    /**
     * Controls only the "latest version" toasts; the toast fallback in showNoticeDialog ignores
     * it.
     */
    private boolean mIsPopToast = false;//是否弹出提示[默认:否]
    private SoftUpdateDeal mSoftUpdateDeal;
    /**
     * True when the server wins at a part before the last compared one, e.g. "2.0" over "1.9";
     * false when it wins only at the last, e.g. "1.3" over "1.2".
     */
    private boolean isBigVer = false;
    /**
     * Built once and reused for later permission warnings from this instance.
     */
    private PermisionWarnDialog mPermisionWarnDialog;

    public SoftwareUpdateUtil() {
        // Uses the application context with toasts on. It cannot show a dialog, so a newer version
        // is told in a toast.
        mContext = x.app().getApplicationContext();
        mIsPopToast = true;
    }

    /**
     * 设置成员变量
     *
     * @param context      当前页面的context
     * @param isPopToast   是否弹出提示框
     */
    public SoftwareUpdateUtil(Context context, boolean isPopToast) {
        mContext = context;
        mIsPopToast = isPopToast;
    }

    /**
     * 检查版本号请求，与看版本号无关
     */
    public void getServerVersionCode() {
        RequestParams params = NetParamtProvider.getRequestParams("http://update.example/api/common/version");
        params.addBodyParameter("ver", DeviceUtil.getPackageInfo().versionName);
        params.addBodyParameter("appid", mContext.getResources().getString(R.string.app_id));
        // The request runs asynchronously; errors and cancellations are silently ignored, so a
        // failed check shows nothing even with toasts on.
        MyHttpManagerMiddle.postHttp(params, "获取服务器上最新版本号接口：", new MyHttpManagerMiddle.ResultProgressCallback<SoftUpdateDeal>() {
            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onSuccess(String code, String msg, SoftUpdateDeal bean) {
                // Only the configured success code stores the reply and continues; "500" toasts
                // only when mIsPopToast is set, and every other code is ignored.
                if (mContext.getResources().getString(R.string.success_code).equals(code)) {
                    // Reusing the existing row overwrites the version fields but keeps
                    // isshowdialog, so a stored "0" still mutes later non-major prompts.
                    VersionTable versionTable = VersionTableDao.getData();
                    if (versionTable == null) {
                        versionTable = new VersionTable();
                    }
                    versionTable.setIsforceupdate(bean.getIsforce());
                    versionTable.setNewserverver(bean.getVer());
                    versionTable.setVermsg(bean.getVermsg());
                    versionTable.setNewapkurl(bean.getUrl());
                    VersionTableDao.updateData(versionTable);
                    // Must be set before checkUpdate, since isUpdate and showNoticeDialog read the
                    // deal from this field.
                    mSoftUpdateDeal = bean;
                    checkUpdate();
                } else if (mIsPopToast && "500".equals(code)) {
                    Toast.makeText(mContext, "已是最新版本！", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCancelled(String ex) {

            }

            @Override
            public Type getType() {
                return new TypeToken<ResponseMessage<SoftUpdateDeal>>() {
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
        });
    }

    /**
     * 判断review版本version是否为最新
     *
     * @return true:需要更新版本 | false:不需要更新版本
     */
    private boolean isUpdate() {
        //是否需要更新，初始更新
        boolean isUpdate = true;

        String currentVersionStr = DeviceUtil.getPackageInfo().versionName;
        // Missing versions mean no update, and isBigVer keeps its previous value.
        if (null == mSoftUpdateDeal.getVer() || null == currentVersionStr) {
            return false;
        }
        String[] sernum = mSoftUpdateDeal.getVer().split("\\.");
        String[] version = currentVersionStr.split("\\.");

        // Example: server "1.2.1" against local "1.2" compares 2 parts, finds them equal, and
        // returns true because the server has more parts; "1.2" against "1.2.1" returns false.
        int sernumSize = sernum.length < version.length ? sernum.length : version.length;
        for (int i = 0; i < sernumSize; i++) {
            // Integer.valueOf throws NumberFormatException on a non-numeric part such as
            // "1.2-beta"; nothing in this method catches it.
            if (Integer.valueOf(sernum[i]) > Integer.valueOf(version[i])) {
                isUpdate = true;
                // Trace: server "1.3" and local "1.2" differ at index 1, the last compared, so
                // isBigVer is false; server "2.0" against "1.9" differ at index 0, so isBigVer is
                // true.
                if (i == sernumSize - 1) {
                    isBigVer = false;
                    return isUpdate;
                }
                isBigVer = true;
                return isUpdate;
            } else if (Integer.valueOf(sernum[i]) < Integer.valueOf(version[i])) {
                isUpdate = false;
                return isUpdate;
            }
        }
        // Reached when all compared parts are equal; isBigVer is not touched on this path, so
        // "1.2.1" over "1.2" keeps whatever value an earlier call left, initially false.
        if (sernum.length <= version.length) {
            isUpdate = false;
        }

        return isUpdate;
    }

    /**
     * 检查软件是否有更新版本
     */
    private void checkUpdate() {
        //判断是否需要强制升级
        if (TextUtils.isEmpty(mSoftUpdateDeal.getVermsg())) {
            // isUpdate runs again in each condition tested and gives the same result each time; an
            // isforce other than "0" or "1" with a newer version shows nothing.
            if (isUpdate() && mSoftUpdateDeal.getIsforce().equals("0")) {
                //非强制更新，对话框默认提示信息
                showNoticeDialog("检测到新版本", "为保证您的正常使用，请立即更新!\n ");
            } else if (isUpdate() && mSoftUpdateDeal.getIsforce().equals("1")) {
                //强制更新，对话框默认提示信息
                showNoticeDialog("检测到新版本", "您的版本已过期，为保证正常使用请进行升级\n");
            } else if (!isUpdate() && mIsPopToast) {
                Toast.makeText(mContext, "已是最新版本！", Toast.LENGTH_SHORT).show();
            }
        } else {
            // With a server message, the optional dialog shows it alone and the forced one appends
            // it to the default text.
            if (isUpdate() && mSoftUpdateDeal.getIsforce().equals("0")) {
                //非强制更新，显示服务器提示信息
                showNoticeDialog("检测到新版本", mSoftUpdateDeal.getVermsg());
            } else if (isUpdate() && mSoftUpdateDeal.getIsforce().equals("1")) {
                //强制更新，默认提示信息加服务器提示信息
                showNoticeDialog("检测到新版本", "您的版本已过期，为保证正常使用请进行升级\n" + mSoftUpdateDeal.getVermsg());
            } else if (!isUpdate() && mIsPopToast) {
                Toast.makeText(mContext, "已是最新版本！", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 显示是否跟新提示dialog
     *
     * @param message 提示版本信息
     */
    private void showNoticeDialog(String title, String message) {
        // The default constructor's application context always takes this path, so only the title
        // appears.
        if (!(mContext instanceof FragmentActivity)) {
            // 不是页面，不能显示对话框
            Toast.makeText(mContext, title, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mSoftUpdateDeal.getIsforce().equals("0")) {
            // A major optional update gets no "don't remind" choice and ignores the stored one, so
            // it is shown on every check.
            if (isBigVer) {
                final SoftwareNoForceDialog twoButtonOneWarnDialog = new SoftwareNoForceDialog();
                twoButtonOneWarnDialog.setMessage(message);
                twoButtonOneWarnDialog.setNewverTxt(mSoftUpdateDeal.getVer());
                twoButtonOneWarnDialog.setOnClickBtListner(new SoftwareNoForceDialog.OnClickBtListner() {
                    @Override
                    public void OnSure() {
                        //版本更新，下载新版本
                        if (checkPermission())
                            startDownlowdApk();
                    }

                    @Override
                    public void OnCancle() {
                    }
                });
                twoButtonOneWarnDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "SoftwareNoForceDialog");
            } else {
                VersionTable versionTable = VersionTableDao.getData();
                // Shown unless the stored row has isshowdialog "0", which saveVersionChoose writes
                // when the user ticked the choice.
                if (versionTable == null || (versionTable != null && !"0".equals(versionTable.getIsshowdialog()))) {
                    final SoftwareNoForceDialog twoButtonOneWarnDialog = new SoftwareNoForceDialog();
                    twoButtonOneWarnDialog.setMessage(message);
                    twoButtonOneWarnDialog.setNewverTxt(mSoftUpdateDeal.getVer());
                    twoButtonOneWarnDialog.setShowChooseBt(true);
                    twoButtonOneWarnDialog.setOnClickBtListner(new SoftwareNoForceDialog.OnClickBtListner() {
                        @Override
                        public void OnSure() {
                            //版本更新，下载新版本
                            if (checkPermission())
                                startDownlowdApk();
                        }

                        @Override
                        public void OnCancle() {
                            // Cancel records the current tick state; choosing update leaves the
                            // stored choice unchanged.
                            saveVersionChoose(twoButtonOneWarnDialog);
                        }
                    });
                    twoButtonOneWarnDialog.setOnChooseBtListner(new SoftwareNoForceDialog.OnChooseBtListner() {
                        @Override
                        public void OnChoose(boolean choosed) {
                            // Every toggle is saved at once from the dialog's isChoose, not from
                            // the choosed argument.
                            saveVersionChoose(twoButtonOneWarnDialog);
                        }
                    });
                    twoButtonOneWarnDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "SoftwareNoForceDialog");
                }
            }

        } else if (mSoftUpdateDeal.getIsforce().equals("1")) {
            // Forced updates ignore the stored choice and offer only the confirm callback.
            final SoftwareForceDialog oneButtonOneWarnDialog = new SoftwareForceDialog();
            oneButtonOneWarnDialog.setMessage(message);
            oneButtonOneWarnDialog.setNewverTxt(mSoftUpdateDeal.getVer());
            oneButtonOneWarnDialog.setOnClickBtListner(new SoftwareForceDialog.OnClickBtListner() {
                @Override
                public void OnSure() {
                    //强制更新，点击后下载新版本
                    if (checkPermission())
                        startDownlowdApk();
                }

            });
            oneButtonOneWarnDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "SoftwareForceDialog");
        }
    }

    /**
     * @return Android 7.0 之后检测是否具有读写权限
     */
    private boolean checkPermission() {
        // Below N the probe is skipped and true returned; from N a 10x10 bitmap is written to the
        // cache picture folder, and any exception counts as missing write permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0及以上试写文件检测权限
            try {
                Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
                BitmapUtils.saveBitmapToFile(bitmap, ConstantsMiddle.BASE_CACHE_PATH + "/picture/", "test.jpg", 20);
            } catch (Exception e) {
                sharePermisionWarnDialog();
                return false;
            }
        }
        return true;
    }

    /**
     * 提示去设置页面开启文件读写权限
     */
    private void sharePermisionWarnDialog() {
        // The FragmentActivity casts below hold because this is reached only from dialog buttons,
        // which exist only for a FragmentActivity context.
        if (mPermisionWarnDialog == null) {
            mPermisionWarnDialog = new PermisionWarnDialog();
            mPermisionWarnDialog.setWarn_content("新版apk文件无法写入，请去设置页面开启应用的文件读写权限");
            mPermisionWarnDialog.setOnClickBtListner(new PermisionWarnDialog.OnClickBtListner() {
                @Override
                public void OnSure() {
                    CheckPermisionUtil.openMyAppSettingPage(mContext);
                }

                @Override
                public void OnCancle() {

                }
            });
        }
        // An already added dialog is removed before showing again, so it is not added twice under
        // the same tag.
        if (!mPermisionWarnDialog.isAdded()) {
            mPermisionWarnDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "PermisionWarnDialog");
        } else {
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction().remove(mPermisionWarnDialog).commit();
            mPermisionWarnDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "PermisionWarnDialog");
        }
    }

    /**
     * 保存版本升级数据
     *
     * @param twoButtonOneChooseDialog
     */
    private void saveVersionChoose(SoftwareNoForceDialog twoButtonOneChooseDialog) {
        // Both branches store "0" when the choice is ticked and "1" otherwise; a new row also
        // copies the current deal so it holds a full version record.
        VersionTable versionTable = VersionTableDao.getData();
        if (null != versionTable) {
            if (twoButtonOneChooseDialog.isChoose) {
                versionTable.setIsshowdialog("0");
            } else {
                versionTable.setIsshowdialog("1");
            }
            VersionTableDao.updateData(versionTable);
        } else {
            versionTable = new VersionTable();
            versionTable.setIsforceupdate(mSoftUpdateDeal.getIsforce());
            versionTable.setNewserverver(mSoftUpdateDeal.getVer());
            versionTable.setVermsg(mSoftUpdateDeal.getVermsg());
            versionTable.setNewapkurl(mSoftUpdateDeal.getUrl());

            if (twoButtonOneChooseDialog.isChoose) {
                versionTable.setIsshowdialog("0");
            } else {
                versionTable.setIsshowdialog("1");
            }
            VersionTableDao.updateData(versionTable);
        }
    }

    /**
     * 开启更新服务
     */
    private void startDownlowdApk() {
        Intent intent = new Intent(mContext, SoftUpdateServer.class);
        // The service reads this back with getSerializableExtra under the same key, so the key and
        // SoftUpdateDeal's Serializable type must stay in step.
        intent.putExtra("SoftUpdateDeal", mSoftUpdateDeal);
        // Each confirm starts the service again, and each start begins a new download.
        mContext.startService(intent);
    }

    /**
     * 是否。A.B.C类的版本号。（版本号已判断，上传）是否为强制更新
     *
     * @param serviceCodeStr 服务器获取到的版本号
     * @param versionCodeStr 本地软件的最新版本号
     * @return boolean [true:是否更新 | false:不更新]服务器上最新版本与本地相同，返回false，不用更新
     */
    public static boolean checkForceUpdate(Context context, String serviceCodeStr, String versionCodeStr) {
        // Unlike isUpdate, this needs the cached "isForceUpdate" flag to equal "1"; otherwise it
        // returns false without comparing.
        boolean isUpdate = true;
        try {
            if (ACache.get(context).getAsString("isForceUpdate").equals("1")) {

                if (null == serviceCodeStr || null == versionCodeStr) {
                    return false;
                }

                String[] sernum = serviceCodeStr.split("\\.");
                String[] version = versionCodeStr.split("\\.");
                // Both branches compare only the shorter length: "2.0" against "1.9.9" returns
                // true at index 0, "1.2.1" against "1.2" falls through and returns true because
                // the server has more parts, and "1.2" against "1.2" returns false.
                if (sernum.length < version.length) {
                    int sernumSize = sernum.length;
                    for (int i = 0; i < sernumSize; i++) {
                        if (Integer.valueOf(sernum[i]) > Integer.valueOf(version[i])) {
                            isUpdate = true;
                            return isUpdate;
                        } else if (Integer.valueOf(sernum[i]) < Integer.valueOf(version[i])) {
                            isUpdate = false;
                            return isUpdate;
                        }
                    }

                } else {
                    int versionSize = version.length;
                    for (int i = 0; i < versionSize; i++) {
                        if (Integer.valueOf(sernum[i]) > Integer.valueOf(version[i])) {
                            isUpdate = true;
                            return isUpdate;
                        } else if (Integer.valueOf(sernum[i]) < Integer.valueOf(version[i])) {
                            isUpdate = false;
                            return isUpdate;
                        }
                    }

                }
                if (sernum.length <= version.length) {
                    isUpdate = false;
                }
                return isUpdate;
            } else {
                return false;
            }

        } catch (Exception e) {
            // Any exception, such as NumberFormatException from a non-numeric part, is logged and
            // treated as no update.
            Log.e("SoftwareUpdateUtil", "checkForceUpdate:" + e.toString());
            return false;
        }

    }
}
