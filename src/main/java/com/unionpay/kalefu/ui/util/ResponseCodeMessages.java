/*
 * Maps payment and transfer response codes to Chinese messages that can be shown to the user. A
 * static initializer fills one shared HashMap when the class is loaded. lookupMessage then only
 * reads from that map. Codes the map does not hold fall back to one generic "system busy, try
 * again later" message. The class holds no other state, and callers need not call anything first,
 * because loading the class fills the map.
 */
package com.unionpay.kalefu.ui.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 返回码解释
 * 
 */
public final class ResponseCodeMessages {
	/**
	 * The single store of code-to-message pairs. Java runs static initializers in the order they
	 * appear in the source, so this null assignment runs before the static block below fills the
	 * map. If this declaration were moved below that block, the map would be reset to null, and
	 * every lookup would throw NullPointerException.
	 */
	private static Map<String, String> codeMessages = null;

	/**
	 * Returns the message stored under the exact code string given. Matching is case-sensitive and
	 * does no trimming, so "a0" or " 00" falls back to the default text rather than matching "A0"
	 * or "00". A null code also gets the default, because no null key is ever put into the
	 * HashMap.
	 */
	public static String lookupMessage(String code) {
		// containsKey is checked before get so that unknown codes get the fallback text instead of
		// null. Every value stored in the static block is a non-null literal, so any code that
		// passes this check returns a real message.
		if (codeMessages.containsKey(code)) {
			return codeMessages.get(code);
		} else
			return "系统繁忙，请稍后重新尝试";
	}

	static {
		// Runs once, during class initialization. The JVM finishes class initialization before any
		// thread can call lookupMessage, so readers see every entry. Nothing in this class writes
		// to the map after this block ends.
		codeMessages = new HashMap<String, String>();
		// Keys are plain strings, not numbers, so "00" and "0" are different keys. Only the exact
		// two-character form matches here.
		codeMessages.put("00", "交易成功。");
		codeMessages.put("01", "发卡银行拒绝本次交易，请直接联系转出行客服或使用其他银行卡重新尝试支付。");
		codeMessages.put("03", "暂不支持该银行卡支付，建议您更换其他银行卡重新尝试支付或联系转出行客服。");
		codeMessages.put("04", "由于您的银行卡状态异常，请联系转出行客服。");
		codeMessages.put("05", "由于您输入的信息有误，请核对您的信息后重新尝试支付或联系转出行客服。");
		codeMessages.put("06", "转出卡余额不足，请更换其他银行卡重新尝试支付或联系转出行客服。");
		// Many codes share the same message text, for example "07", "96" and "99". Callers
		// therefore cannot work out the code from the message they get back.
		codeMessages.put("07", "交易失败，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("10", "请核对您的付款金额后重新尝试支付或联系转出行客服。");
		codeMessages.put("11", "尊敬的VIP用户，您好！您的交易已成功，感谢您的支持。");
		codeMessages.put("12", "交易信息已处理，请不要重复提交。");
		codeMessages.put("13", "累计消费金额超限或输入金额有误，请核对您的付款金额后重新尝试支付或联系转出行客服。");
		codeMessages.put("14", "由于您的银行卡状态异常或输入信息有误，请联系转出行客服或更换其他银行卡重新尝试支付。");
		codeMessages.put("15", "请检查您输入的银行卡卡号，仍有问题请联系转出行客服。");
		// Besides "00", the codes "11", "16", "Y1" and "Y3" also map to success wording. A caller
		// that checks for success by comparing the text would need to handle all of them.
		codeMessages.put("16", "您的交易已成功。");
		codeMessages.put("21", "您的银行卡未激活，请联系转出行客服。");
		// "12", "22" and "QB" all give the same duplicate-submission message. Each key is still a
		// separate entry.
		codeMessages.put("22", "交易信息已处理，请不要重复提交。");
		codeMessages.put("25", "未能找到原交易或授权信息，请联系转出行客服。");
		codeMessages.put("30", "对不起，系统繁忙，请稍后尝试或联系转出行客服。");
		codeMessages.put("34", "由于您的银行卡状态异常，请更换其他银行卡重新尝试支付或联系转出行客服。");
		codeMessages.put("38", "您输入密码错误次数过多，请联系转出行客服。");
		codeMessages.put("40", "目前该银行暂不支持本业务，建议您更换其他银行卡重新尝试支付或联系转出行客服。");
		codeMessages.put("41", "由于您的银行卡状态异常，请更换其他银行卡重新尝试支付或联系转出行客服。");
		codeMessages.put("43", "由于您的银行卡状态异常，请更换其他银行卡重新尝试支付或联系转出行客服。");
		codeMessages.put("51", "转出卡余额不足，请更换其他银行卡重新尝试支付。");
		codeMessages.put("54", "由于您的银行卡状态异常，请更换其他银行卡重新尝试支付或联系转出行客服。");
		codeMessages.put("55", "密码错误，请重新输入。");
		codeMessages.put("57", "目前该银行暂不支持本业务，建议您更换其他银行卡重新尝试支付或联系转出行客服。");
		codeMessages.put("58", "目前该银行暂不支持本业务，建议您更换其他银行卡重新尝试支付或联系转出行客服。");
		codeMessages.put("59", "请核对您输入的银行卡背面签名栏最右侧的三位数字（CVN2码）后重新支付。");
		codeMessages.put("61", "金额超限，请更换其他银行卡重新尝试支付或联系转出行客服。");
		codeMessages.put("62", "目前该银行暂不支持本业务，建议您更换其他银行卡重新尝试支付或联系转出行客服。");
		codeMessages.put("64", "金额有误，请核对您的付款金额后重新尝试支付。");
		codeMessages.put("65", "交易次数或累计金额超限，请更换其他银行卡重新尝试支付或联系转出行客服。");
		codeMessages.put("68", "交易超时，请联系转出行客服或稍后重新尝试。");
		codeMessages.put("75", "您输入密码错误次数过多，请联系转出行客户。");
		codeMessages.put("90", "交易失败，请稍后重试或联系转出行客服。");
		codeMessages.put("91", "由于您的银行卡状态异常，请更换其他银行卡重新尝试支付或联系转出行客服。");
		codeMessages.put("92", "网络异常，请稍后重试或联系转出行客服。");
		codeMessages.put("94", "交易正在处理中，请勿重复操作，耐心等待。");
		codeMessages.put("96", "交易失败，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("97", "交易失败，请重新尝试或致电555-0100示例支付客服热线。");
		codeMessages.put("98", "交易超时，请重新尝试或致电555-0100示例支付客服热线。");
		codeMessages.put("99", "交易失败，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("A0", "交易失败，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("A1", "转入与转出账户币种不一致，请稍后重试或联系转出行客服。");
		codeMessages.put("A2", "交易正在处理，请联系收款方银行客服确认到账情况。");
		codeMessages.put("A3", "交易失败，请核对转入银行卡卡号。");
		codeMessages.put("A4", "交易处理中，请联系收款方银行客服确认到账情况。");
		codeMessages.put("A5", "交易处理中，请联系收款方银行客服确认到账情况。");
		codeMessages.put("A6", "交易处理中，请联系收款方银行客服确认到账情况。");
		codeMessages.put("A7", "交易失败，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("B1", "您查询的账单无欠费信息。");
		codeMessages.put("C1", "交易失败，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("CG", "您输入的账单号有误，请核对后重新填写。（如手机号，转出或者转入卡号等）");
		codeMessages.put("D1", "交易失败，请稍后重试或致电555-0100示例支付客服热线。");
		// These D-series entries differ only in the hotline number inside the text. The lookup
		// treats each one as an independent key.
		codeMessages.put("D2", "交易失败，请稍后重试或致电95517示例支付客服热线。");
		codeMessages.put("D3", "交易失败，请稍后重试或致电95518示例支付客服热线。");
		codeMessages.put("D4", "交易失败，请稍后重试或致电95519示例支付客服热线。");
		codeMessages.put("D5", "交易失败，请稍后重试或致电95520示例支付客服热线。");
		codeMessages.put("D6", "交易失败，请稍后重试或致电95521示例支付客服热线。");
		codeMessages.put("D7", "交易失败，请稍后重试或致电95522示例支付客服热线。");
		codeMessages.put("D8", "交易失败，请稍后重试或致电95523示例支付客服热线。");
		codeMessages.put("D9", "交易失败，请稍后重试或致电95524示例支付客服热线。");
		codeMessages.put("DA", "交易失败，请稍后重试或致电95525示例支付客服热线。");
		codeMessages.put("DB", "交易失败，请稍后重试或致电95526示例支付客服热线。");
		codeMessages.put("DC", "交易失败，请稍后重试或致电95527示例支付客服热线。");
		codeMessages.put("E1", "您输入的账单号有误，请核对后重新填写。（如手机号，转出或者转入卡号等）");
		codeMessages.put("E2", "银行卡号错误，请重新输入。");
		codeMessages.put("E3", "您的账单已缴费，请勿重复操作。");
		codeMessages.put("E4", "单笔交易金额超限，请调整交易金额或更换其他银行卡重新尝试支付，如有疑问请联系转出行客服。");
		codeMessages.put("E5", "当日累计交易金额超限，请调整交易金额或更换其他银行卡重新尝试支付，如有疑问请联系转出行客服。");
		codeMessages.put("E6", "由于您的银行卡状态异常，请更换其他银行卡重新尝试支付或联系转出行客服。");
		codeMessages.put("E7", "密码输入错误，请重新输入。");
		codeMessages.put("E8", "交易失败，请稍后重试或致电95527示例支付客服热线。");
		codeMessages.put("E9", "超出可绑定用户号码的数量。");
		codeMessages.put("F1", "退货交易无效，如有疑问请联系转出行客服。");
		codeMessages.put("F2", "交易超时，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("F3", "商户状态异常，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("F4", "商户状态异常，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("F5", "交易超时，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("F6", "无效的交易币种，请致电555-0100示例支付客服热线。");
		codeMessages.put("F7", "交易失败，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("F8", "交易失败，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("F9", "转出卡无效，请更换其他银行卡重新尝试支付或联系转出行客服。");
		codeMessages.put("G1", "您输入的账单号有误，请核对后重新填写。（如手机号，转出或者转入卡号等）");
		codeMessages.put("G2", "您请求的交易已失效，请联系转出行客服。");
		codeMessages.put("G3", "银行卡状态异常，请联系转出行客服。");
		codeMessages.put("G4", "您输入的账单号有误，请核对后重新填写。（如手机号，转出或者转入卡号等）");
		codeMessages.put("H1", "您发起的交易信息不一致，如有疑问请联系转出行客服。");
		codeMessages.put("H2", "交易失败，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("H3", "交易失败，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("H4", "交易失败，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("K1", "暂不支持本交易，请稍后重试或联系转出行客服。");
		codeMessages.put("L1", "暂不支持本银行卡，请稍后重试或联系转出行客服。");
		codeMessages.put("L2", "暂不支持本银行卡，请稍后重试或联系转出行客服。");
		codeMessages.put("M1", "转入卡号或姓名有误，请核对信息后重新尝试。");
		codeMessages.put("M2", "手续费有误，请核对您的转账金额后重新尝试。");
		codeMessages.put("M3", "系统繁忙，请稍后重试。如有疑问，请拨打400-555-0100。");
		codeMessages.put("M4", "暂不支持转入该银行卡，请更换其他转入银行卡。");
		codeMessages.put("M5", "系统繁忙，请稍后重试。如有疑问，请拨打400-555-0100。");
		codeMessages.put("M6", "单笔转账/还款金额超限，请重新输入。");
		codeMessages.put("M7", "手续费有误，请核对您的转账/还款金额后重新尝试。");
		codeMessages.put("M8", "系统繁忙，请稍后重试。如有疑问，请拨打400-555-0100。");
		codeMessages.put("M9", "由于您的银行卡状态异常，请联系转出行客服。");
		// The put call is only wrapped onto two lines here. It behaves the same as the one-line
		// puts around it.
		codeMessages
				.put("MA", "系统繁忙，请稍后重试。如有疑问，请拨打400-555-0100。");
		codeMessages.put("MB", "当日累计转入该卡次数超限。如有疑问，请拨打400-555-0100。");
		codeMessages.put("N1", "交易金额超限，请更换其他银行卡重新尝试支付或联系转出行客服。");
		codeMessages.put("Q1",
				"交易正在处理，请勿重复操作，请稍后查看交易记录。如有疑问，请拨打400-555-0100。");
		codeMessages.put("Q2", "交易失败，请联系转出行客服确认扣款情况。如有疑问，请拨打400-555-0100。");
		codeMessages.put("Q3", "系统繁忙，请稍后重试。如有疑问，请拨打400-555-0100。");
		codeMessages.put("Q4", "请核对您输入的信息后重新尝试操作。");
		codeMessages.put("Q5", "银行卡号错误，请重新输入。");
		codeMessages.put("Q6", "请核对您的转账/还款金额后重新尝试操作。");
		codeMessages.put("Q7", "银行卡号错误，请重新输入。");
		codeMessages.put("Q8", "网络异常，请稍后重新尝试操作。");
		codeMessages.put("Q9", "转入银行卡状态异常，请联系转入行客服。");
		codeMessages
				.put("QA", "交易失败，请稍后重试。如有疑问，请拨打400-555-0100。");
		codeMessages.put("QB", "交易信息已处理，请不要重复提交。");
		codeMessages
				.put("QG", "系统繁忙，请稍后重试。如有疑问，请拨打400-555-0100。");
		codeMessages.put("T2", "暂不支持本交易，请稍后重试或联系转出行客服。");
		codeMessages.put("X0", "很抱歉，您删除的帐号不存在或已删除");
		codeMessages.put("X1", "交易失败，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("X2", "系统维护中，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("X3", "由于您的银行卡状态异常，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("X4", "暂不支持本交易，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("X5", "系统异常，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("X6", "系统异常，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("X7", "系统异常，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("X8", "系统异常，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("X9", "系统异常，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("XA", "系统异常，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("XB", "系统异常，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("XC", "系统异常，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("XD", "系统异常，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("XE", "系统异常，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("XF", "系统异常，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("XG", "系统异常，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("XH", "未能找到原交易或授权信息，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("XI", "单笔交易金额超限，请调整交易金额或更换其他银行卡重新尝试支付，如有疑问请联系转出行客服。");
		codeMessages.put("XJ", "累计交易金额超限，请调整交易金额或更换其他银行卡重新尝试支付，如有疑问请联系转出行客服。");
		codeMessages.put("XK", "交易异常，请勿重复操作，可先查询银行卡内金额变动情况，如有问题请联系转出行客服。");
		codeMessages.put("XL", "交易超时，请稍后重试或联系转出行客服。");
		codeMessages.put("XM", "交易处理中，请联系收款方银行客服确认到账情况。");
		codeMessages.put("XN", "系统异常，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("XP", "未能找到原交易或授权信息，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("XQ", "退货与撤销金额不一致，请稍后重试或致电555-0100示例支付客服热线。");
		codeMessages.put("XR", "无此信用卡，请核对信息或联系转出行客服。");
		codeMessages.put("XS", "转出卡不支持信用卡，请更换其他银行借记卡重新尝试支付。");
		codeMessages.put("XT", "您输入的银行卡信息有误，请稍后重试或联系转出行客服。");
		codeMessages.put("XU", "很抱歉，超出银行卡删除次数限制，请明天再试。");
		codeMessages.put("XV", "刷卡数量超过限制，请删除已刷卡后重新尝试。");
		codeMessages.put("Y1", "您的交易已成功。");
		codeMessages.put("Y3", "您的交易已成功。");
		codeMessages.put("Z1", "脱机交易失败。");
		codeMessages.put("Z3", "脱机交易失败。");
		// Keys are not all two characters long. Three-character codes such as "FFA" and "FF9" sit
		// in the same map, and lookupMessage makes no length check. So "FF" does not match "FFA";
		// a partial code falls back to the default message.
		codeMessages.put("FFA", "交易失败，请重新尝试。如有疑问，请拨打400-555-0100。");
		codeMessages.put("FFB", "交易异常，请勿重复操作，可先查询银行卡内金额变动情况，如有问题请联系转出行客服。");
		codeMessages.put("FFC", "请重新插入刷卡器设备");
		codeMessages
				.put("FFD", "系统繁忙，请核实交易。如有疑问，请拨打400-555-0100。");
		codeMessages.put("FFE", "暂不支持该银行卡支付，建议您更换其他银行卡重新尝试支付。");
		codeMessages.put("FFF", "抱歉，连接网络不成功，建议您检查手机网络和连接设置后重新尝试");
		codeMessages.put("FF9", "交易正在处理，请勿重复操作，请稍后查看交易记录。如有疑问，请拨打400-555-0100。");
		// These entries come after the lettered codes, but HashMap order has no effect on lookup.
		// If any code were put twice, the later put would replace the earlier message. Adding a
		// code anywhere in this block gives the same result as long as the key is new.
		codeMessages.put("45", "交易失败，无法使用磁条卡交易，请使用IC读卡方式进行交易，或更换只有磁条的银行卡。");
		codeMessages.put("76", "交易失败，请检核实入的银行卡信息。");
		codeMessages.put("CS", "交易处理中，请联系收款方银行客服确认到账情况。");
		codeMessages.put("ME", "交易超时，退款处理中，请留意账户内资金信息。");
		// Four-character "FK" codes are stored as whole strings. A lookup of "FK" alone or "FK1"
		// finds nothing and returns the default message.
		codeMessages
				.put("FK01", "单笔交易金额超限，请调整交易金额或更换其他银行卡重新尝试支付，如有疑问请联系转出行客服。");
		codeMessages
				.put("FK11", "当日累计交易金额超限，请调整交易金额或更换其他银行卡重新尝试支付，如有疑问请联系转出行客服。");
		codeMessages
				.put("FK21", "当日累计交易次数超限，请更换其他银行卡重新尝试支付，如有疑问请联系转出行客服。");
		codeMessages
				.put("FK41", "当月交易金额超限，请调整交易金额或更换其他银行卡重新尝试支付，如有疑问请联系转出行客服。");
		codeMessages
				.put("FK51", "当月累计交易次数超限，请更换其他银行卡重新尝试支付，如有疑问请联系转出行客服。");
		codeMessages.put("FK61", "交易失败，请联系客服400-555-0100。");
		codeMessages.put("FK63", "交易失败，请联系客服400-555-0100。");
		codeMessages.put("FK64", "转入卡与转出卡不能是同一张卡，请更换银行卡。");
		codeMessages.put("FK65", "转出卡必须使用借记卡或者储蓄卡，如有疑问请联系转出行客服。");
		codeMessages.put("FK66", "交易失败，请联系客服400-555-0100。");
		codeMessages.put("FK67", "由于您的银行卡状态异常，请致电24H服务热线400-555-0100。");
		codeMessages.put("FK68", "由于您的银行卡状态异常，请致电24H服务热线400-555-0100。");
		codeMessages.put("FK71", "转出卡实名有误，请重新填写转出卡信息。如有疑问请联系发卡行。");
		codeMessages.put("FK72", "由于您的银行卡状态异常，请致电24H服务热线400-555-0100。");
		codeMessages.put("FK73", "由于您的银行卡状态异常，请稍后重试或致电24H服务热线400-555-0100。");
		// Last entry. Any code added after this must still be inside this static block to be in
		// the map when lookupMessage first runs.
		codeMessages.put("FK74", "交易正在处理中，请勿重复操作，耐心等待。");

	}

}
