/*
 * Pairs a length taken from ListBalance.getLogoResId(textureId) with sourceData, which
 * SkinHelper.toCharArray stores as a char array. getData rebuilds the array as a String.
 */
package com.unionpay.kalefu.data;

import com.unionpay.kalefu.ui.ListBalance;
import com.unionpay.kalefu.ui.util.SkinHelper;

public final class SecretPair
{
	private int length;// 长度
	private char[] data;// 内容

	public SecretPair(String textureId, String sourceData)
	{
		length = ListBalance.getLogoResId(textureId);
		data = SkinHelper.toCharArray(sourceData);
	}

	public final int getLength()
	{
		return length;
	}

	public final String getData()
	{
		return String.valueOf(data);
	}

}
