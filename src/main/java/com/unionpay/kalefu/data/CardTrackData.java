/*
 * Serializable holder for the card swipe's track data, PIN block, ksn and encPin, all kept as char
 * arrays stored by reference. Only track2, ksn and encPin have getters; track1, track3 and
 * pinBlock can be set but not read back here.
 */
package com.unionpay.kalefu.data;

import java.io.Serializable;

/**
 * 刷卡磁道的数据类
 * 
 *
 */
public final class CardTrackData implements Serializable
{
	private char[] track1;// 1磁道数据
	private char[] track2;// 2磁道数据
	private char[] track3;
	private char[] pinBlock;// 密码块
	private char[] ksn;
	private char[] encPin;

	public final void setTrack1(char[] data)
	{
		track1 = data;
	}

	public final char[] getTrack2()
	{
		return track2;
	}

	public final void setTrack2(char[] data)
	{
		track2 = data;
	}

	public final char[] getKsn()
	{
		return ksn;
	}

	public final void setTrack3(char[] data)
	{
		track3 = data;
	}

	public final char[] getEncPin()
	{
		return encPin;
	}

	public final void setPinBlock(char[] data)
	{
		pinBlock = data;
	}

	public final void setKsn(char[] data)
	{
		ksn = data;
	}

	public final void setEncPin(char[] data)
	{
		encPin = data;
	}

}
