/*
 * Downloads a URL to a file with xUtils and forwards each progress callback to a
 * DownloadViewHolder. startDownload builds the request parameters, starts the GET and adapts the
 * xUtils ProgressCallback of File to the holder's methods. One shared instance is reached through
 * getInstance.
 */
package com.ixrorel.appframe.net.download;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 类描述：文件下载(xUtils)
 */
public class DownloadManager {

    /**
     * Created eagerly when the class loads, so getInstance always returns the same object.
     */
    private static final DownloadManager instance = new DownloadManager();

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * 下载url到savePath，过程回调给viewHolder
     */
    public void startDownload(String url, String savePath, boolean autoResume, boolean autoRename,
                              final DownloadViewHolder viewHolder) {
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(savePath);
        params.setAutoResume(autoResume);
        params.setAutoRename(autoRename);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
                viewHolder.onWaiting();
            }

            @Override
            public void onStarted() {
                viewHolder.onStarted();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // isDownloading is dropped; the holder gets only the total and current byte
                // counts.
                viewHolder.onLoading(total, current);
            }

            @Override
            public void onSuccess(File result) {
                viewHolder.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                viewHolder.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                viewHolder.onCancelled(cex);
            }

            // onFinished has no holder method, so nothing is forwarded after success, error or
            // cancellation.
            @Override
            public void onFinished() {

            }
        });
    }
}
