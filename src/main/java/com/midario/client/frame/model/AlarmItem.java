package com.midario.client.frame.model;

/**
 * 提醒设置列表中的一项。
 */
public final class AlarmItem {
	/** 提醒编号 */
	public String id;
	/** 提醒名称 */
	public String name;
	/** 提醒时间 */
	public String time;
	/** 重复方式 */
	public String repeat;
}
