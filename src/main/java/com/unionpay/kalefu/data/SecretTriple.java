/*
 * Holds two strings as char arrays plus an untyped tag, and returns the strings through
 * String.valueOf.
 */
package com.unionpay.kalefu.data;

import com.unionpay.kalefu.ui.util.SkinHelper;

public final class SecretTriple
{

	private char[] firstSecret;
	private char[] secondSecret;
	private Object tag;

	public SecretTriple(String firstSecret2, String secondSecret2, Object tag2)
	{
		firstSecret = SkinHelper.toCharArray(firstSecret2);
		secondSecret = SkinHelper.toCharArray(secondSecret2);

		tag = tag2;
	}

	public final String getFirstSecret()
	{
		return String.valueOf(firstSecret);
	}

	public final String getSecondSecret()
	{
		String obj = null;
		// If the conversion fails, for example on a null array, this returns null, while
		// getFirstSecret would throw.
		try
		{
			obj = String.valueOf(secondSecret);
		} catch (Exception e)
		{
		}
		return obj;
	}

	public final Object getTag()
	{
		return tag;
	}
}
