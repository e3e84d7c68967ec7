/*
 * Receives the stages of one download from DownloadManager, which calls these methods from its
 * xUtils callback as the library reports them.
 */
package com.ixrorel.appframe.net.download;

import java.io.File;

import org.xutils.common.Callback;

/**
 * 类描述：下载过程的回调
 */
public abstract class DownloadViewHolder {

    public abstract void onWaiting();

    public abstract void onStarted();

    /**
     * total and current are the byte counts passed on from the xUtils onLoading callback.
     */
    public abstract void onLoading(long total, long current);

    public abstract void onSuccess(File result);

    public abstract void onError(Throwable ex, boolean isOnCallback);

    public abstract void onCancelled(Callback.CancelledException cex);
}
