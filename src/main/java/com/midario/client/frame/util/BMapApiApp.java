package com.midario.client.frame.util;

import android.app.Application;

import com.baidu.mapapi.BMapManager;

/**
 * 应用类：保存共享的百度地图管理器，供地图页面和定位使用（地图管理器在首次使用时创建）。
 */
public class BMapApiApp extends Application {
	public static BMapApiApp instance;
	public BMapManager mapManager = null;
	public String mapKey = null;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
