/*
 * Carries one transaction's card and message fields as public char arrays plus a Double balance,
 * so callers can read or write them directly. Setters convert strings through
 * SkinHelper.toCharArray, getters rebuild strings and return null for unset fields, and
 * formatAmount renders the amount as a 12-digit field.
 */
package com.unionpay.kalefu.data;

import com.unionpay.kalefu.ui.util.SkinHelper;

import java.math.BigDecimal;

/**
 * 交易中所有需要的数据
 */
public final class TransactionFields
{
	public char[] pan;
	public char[] traceNo; // 流水号
	public char[] serviceCode;
	public char[] expiry;
	public char[] amount; // 金额
	public char[] localTime; // 本地时间
	public char[] localDate; // 本地日期
	public char[] msgType;
	public char[] cardSeq;
	public char[] batchNo;
	public char[] pin; // 密码
	public char[] pinBlock;
	public Double balance; // 余额
	public char[] track2;
	public char[] authCode;
	public char[] responseCode;
	public char[] terminalId;
	public char[] merchantId;

	public final String formatAmount()
	{
		if (amount == null)
		{
			return null;
		}
		// A 12-character value with no dot is taken as already formatted and returned unchanged.
		if (amount != null && String.valueOf(amount).length() == 12 && String.valueOf(amount).indexOf(".") == -1)
		{
			return String.valueOf(amount);
		} else
		{
			// Otherwise the amount is read as a decimal, scaled by 100 and left-padded with zeros
			// to 12 digits, so "12.34" becomes 1234 and then "000000001234".
			BigDecimal bd = new BigDecimal(String.valueOf(amount));
			bd.multiply(new BigDecimal(100)).intValue();
			// intValue drops any fraction below one hundredth, so "12.345" also gives
			// "000000001234".
			String nam = "0000000000000" + bd.multiply(new BigDecimal(100)).intValue();
			return new String(nam.substring(nam.length() - 12));
		}

	}

	public final void setTraceNo(String traceno)
	{
		this.traceNo = SkinHelper.toCharArray(traceno);
	}

	public final String getPan()
	{
		return pan == null ? null : String.valueOf(pan);
	}

	public final void setAuthCode(String authCode)
	{
		this.authCode = SkinHelper.toCharArray(authCode);
	}

	public final String getTrack2()
	{
		return track2 == null ? null : String.valueOf(track2);
	}

	public final void setResponseCode(String responseCode)
	{
		this.responseCode = SkinHelper.toCharArray(responseCode);
	}

	public final String getExpiry()
	{
		return expiry == null ? null : String.valueOf(expiry);
	}

	public final String getServiceCode()
	{
		return serviceCode == null ? null : String.valueOf(serviceCode);
	}

	public final String getPin()
	{
		return pin == null ? null : String.valueOf(pin);
	}

	public final String getTraceNo()
	{
		return traceNo == null ? null : String.valueOf(traceNo);
	}

	public final String getAuthCode()
	{
		return authCode == null ? null : String.valueOf(authCode);
	}

	public final String getResponseCode()
	{
		return responseCode == null ? null : String.valueOf(responseCode);
	}

	public final String getTerminalId()
	{
		return terminalId == null ? null : String.valueOf(terminalId);
	}

}
