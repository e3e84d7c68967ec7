/*
 * Downloads an update APK in a started service and hands it to the system installer once it
 * matches the running app. SoftwareUpdateUtil starts it with a SoftUpdateDeal extra; onStart reads
 * the deal and begins the download to a cache path named after the app label.
 * SoftDownloadViewHolder receives the download callbacks, driving a progress notification, and on
 * success installApk checks the archive's package name and signing certificates against the
 * installed app before launching the install screen.
 */
package com.ixrorel.middleware.utils.SoftwareUpdate;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.ixrorel.appframe.net.download.DownloadManager;
import com.ixrorel.appframe.net.download.DownloadViewHolder;
import com.ixrorel.appframe.utils.DeviceUtil;
import com.ixrorel.middleware.R;
import com.ixrorel.middleware.global.ConstantsMiddle;
import com.ixrorel.middleware.utils.noticehelper.NotifyUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.xutils.common.Callback;
import org.xutils.x;

public class SoftUpdateServer extends Service {

    private NotifyUtil mNotifyUtil;
    private SoftUpdateDeal mSoftUpdateDeal;

    @Override
    public void onStart(Intent intent, int startId) {
        // Recreated on every start, before the extra is checked.
        mNotifyUtil = new NotifyUtil(this, 1);
        if (null != intent) {
            // A restart with a null intent or a start without the deal does nothing.
            if (null == intent.getSerializableExtra("SoftUpdateDeal"))
                return;
            mSoftUpdateDeal = (SoftUpdateDeal) intent.getSerializableExtra("SoftUpdateDeal");
            downloadFile();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void downloadFile() {
        File file = new File(ConstantsMiddle.SOFTVISION_CACHE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        String label = getString(R.string.app_name);
        // onSuccess rebuilds this same path, so both must change together; a label of "App" gives
        // SOFTVISION_CACHE_PATH + "App.apk".
        final String filePath = ConstantsMiddle.SOFTVISION_CACHE_PATH + label + ".apk";
        DownloadManager.getInstance().startDownload(mSoftUpdateDeal.getUrl(), filePath, true, false, new SoftDownloadViewHolder());
    }


    /**
     * 安装apk文件
     */
    private void installApk(String savePath) {
        File apkfile = new File(savePath, "");

        // A missing file or any mismatch ends quietly with no install and no message.
        if (apkfile.exists() && matchesInstalledPackage(apkfile)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   //系统服务想开启界面需要添加此flag
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // Android 24=》 Android N7.0=24
                // The authority must match a FileProvider declared for this package, and the file
                // must lie under one of its configured paths, or getUriForFile throws.
                String providername = DeviceUtil.getPackageInfo().packageName + ".fileprovider";
                Uri apkUri = FileProvider.getUriForFile(x.app(), providername, apkfile);
                //添加这一句代表对目标应用临时授权该Uri所代表的文件
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //设置APK的数据类型
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                //调用系统的安装方法，设置APK的数据类型
                intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
            }
            startActivity(intent);
        }
    }

    /**
     * 校验apk的包名与签名是否与当前应用一致
     */
    private boolean matchesInstalledPackage(File apkfile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // Rejects an archive that cannot be parsed, carries no certificates, or declares
            // another package.
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Sets make the comparison ignore order: archive {A,B} matches installed {B,A}, while
            // {A} against {A,B} fails.
            return new HashSet<>(Arrays.asList(archive.signatures)).equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public class SoftDownloadViewHolder extends DownloadViewHolder {
        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {
            String ticker = "您有一条新通知";
            mNotifyUtil.notify_progress(null, R.mipmap.ic_launcher, ticker, "软件更新 下载", "正在下载中", false, false, false);
        }

        @Override
        public void onLoading(long total, long current) {
            Log.i("onLoading", "文件总大小:" + total + ";当前下载进度:" + current);
            // The float cast avoids integer division down to 0: current 512 of total 2048 gives
            // 25.
            int percent = (int) (current / (float) total * 100);
            mNotifyUtil.notify_refresh_progress(percent);

        }

        @Override
        public void onSuccess(File result) {
            String label = getString(R.string.app_name);
            // Uses the rebuilt path rather than result, relying on it matching the path built in
            // downloadFile.
            installApk(ConstantsMiddle.SOFTVISION_CACHE_PATH + label + ".apk");
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Toast.makeText(x.app(), "软件更新失败", Toast.LENGTH_LONG).show();
            // Removes the progress notification; no retry follows.
            mNotifyUtil.clear();

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }
    }
}
