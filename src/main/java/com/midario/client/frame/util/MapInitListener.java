package com.midario.client.frame.util;

import com.baidu.mapapi.MKGeneralListener;

/**
 * 地图管理器初始化监听。
 */
public final class MapInitListener implements MKGeneralListener {
}
