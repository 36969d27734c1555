/*
 * Application subclass that stores itself in a static field during onCreate, so the static helpers
 * getAppContext, getPreferences and exitProcess can reach the application context from anywhere.
 * On start it also reads the screen metrics, installs a global crash handler and starts push with
 * an alias taken from the device id.
 */
package com.torletec.app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.torletec.b.app.business.helper.CrashHandler;
import com.torletec.b.app.util.DensityUtil;
import com.torletec.b.app.util.DeviceInfoUtils;

/**
 * 应用程序初始化Application
 */
public class AppContext extends MultiDexApplication {

	private static AppContext instance;

	@Override
	public void onCreate() {
		super.onCreate();
		// getAppContext dereferences this field, so it and every helper built on it must not run
		// before this assignment.
		instance = this;

		initServices();

		// 设置全局CrashHandler
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

		// 推送初始化
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		JPushInterface.setAlias(this, 330355511, DeviceInfoUtils.getDeviceId2(this));
	}

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	/**
	 * 初始化一部分关键功能类
	 */
	private void initServices() {
		DensityUtil.getScreenWidth();
		DensityUtil.getScreenHeight();
		DensityUtil.getScreenDensity();
	}

	/**
	 * 获取SharedPreferences
	 */
	public static SharedPreferences getPreferences(String fileName) {
		return getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/** 退出应用进程 */
	public static void exitProcess() {
		try {
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
