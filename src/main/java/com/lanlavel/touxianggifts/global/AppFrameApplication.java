/*
 * Application entry point that keeps itself as a process-wide singleton, starts the xUtils runtime
 * and the online configuration when created, and reports whether it is running in the app's main
 * process.
 */
package com.lanlavel.touxianggifts.global;

import android.app.ActivityManager;
import android.content.Context;

import com.ixrorel.middleware.utils.onlineconfig.OnlineConfigUtil;

import io.dcloud.application.DCloudApplication;

import org.xutils.x;

public class AppFrameApplication extends DCloudApplication {

	private static AppFrameApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The xUtils runtime is initialised here so that x.app() has a context before the net
		// helpers read resources through it.
		x.Ext.init(this);
		OnlineConfigUtil.initOnlineConfig();
	}

	public static AppFrameApplication getInstance() {
		return instance;
	}

	/**
	 * 表明是否是主进程
	 */
	@Override
	public boolean isMainProcess() {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				// A secondary process whose name carries a ':suffix' differs from the package
				// name, so it yields false; a pid that is not found also falls through to false.
				return getApplicationInfo().packageName.equals(appProcess.processName);
			}
		}
		return false;
	}
}
