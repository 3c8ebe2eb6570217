/*
 * Builds the CupMobile request object from the two data holders, ready for XmlBinder.toXml. Most
 * optional values are set only when their source is non-empty, so toXml leaves out those elements.
 */
package com.unionpay.kalefu.xml.unionpay;

import com.unionpay.kalefu.data.PacketBuffers;
import com.unionpay.kalefu.data.TransactionFields;

public class UnionpayXmlHelper
{
	public static CupMobile packetUpObject(PacketBuffers packetBuffers, TransactionFields transactionFields)
	{
		CupMobile cupMobile = new CupMobile();
		cupMobile.setApplication("UPCards");
		Transaction transaction = new Transaction();
		// String concatenation turns a null auth code into the text null, giving null.APReq; a
		// code of Purchase gives Purchase.APReq.
		transaction.setType(transactionFields.getAuthCode() + ".APReq");
		transaction.setSubmitTime(packetBuffers.getErrorExtra().toString());
		// Empty buffers map to null rather than to an empty string, so toXml omits the element.
		// pin and track2Data follow the same pattern.
		transaction.setAccountNumber1(packetBuffers.getJournal().length() > 0 ? packetBuffers.getJournal().toString() : null);
		transaction.setPin(packetBuffers.getStatement().length() > 0 ? packetBuffers.getStatement().toString() : null);
		transaction.setTrack2Data(packetBuffers.getStatementExtra().length() > 0 ? packetBuffers.getStatementExtra().toString() : null);
		if (packetBuffers.getReceiptHeader().toString().length() > 0)
		{
			transaction.setCardSerialNumber(packetBuffers.getReceiptHeader().toString());
		}
		// A merchant is attached only when the PAN is non-empty and the receipt body is neither
		// empty nor the literal text null. Country falls back to 156 and name to a fixed default
		// when their sources are empty.
		if (
				transactionFields.getPan() != null && transactionFields.getPan().length() > 0
				&& packetBuffers.getReceiptBody() != null && packetBuffers.getReceiptBody().toString().length() > 0
				&& !packetBuffers.getReceiptBody().toString().equals("null")
			)
		{
			Merchant merchant = new Merchant();
			merchant.country = transactionFields.getExpiry().length() > 0 ? transactionFields.getExpiry() : "156";
			merchant.name = transactionFields.getTrack2().length() > 0 ? transactionFields.getTrack2() : "示例商户";
			merchant.id = packetBuffers.getReceiptBody().toString();
			transaction.merchant = merchant;
		}
		if (transactionFields.getServiceCode() != null && transactionFields.getServiceCode().length() > 0)
		{
			Terminal terminal = new Terminal();
			terminal.id = packetBuffers.getReceiptFooter().toString();
			transaction.terminal = terminal;
		}
		if(packetBuffers.getSlipHeader() != null&&packetBuffers.getSlipHeader().toString().length()>0)
		{
			Order order = new Order();
			order.id = packetBuffers.getSlipHeader().toString();
			transaction.order = order;
		}
		if(packetBuffers.getSlipBody() != null&&packetBuffers.getSlipBody().length()>0)
			transaction.setTransAmount(packetBuffers.getSlipBody().toString());
		if(packetBuffers.getJournalExtra()!= null&&packetBuffers.getJournalExtra().toString().length()>0&&!packetBuffers.getJournalExtra().toString().equals("null"))
			transaction.setAccountNumber2(packetBuffers.getJournalExtra().toString());
		transaction.setDynamicKeyData(packetBuffers.getDisplayExtra().toString());
		// serviceInfo stays unset for PurchaseAdvice and when the trace number is missing or
		// empty.
		if(transactionFields.getAuthCode()!=null&&!transactionFields.getAuthCode().equals("PurchaseAdvice")&&transactionFields.getTraceNo()!=null&&transactionFields.getTraceNo().length()>0)
		transaction.setServiceInfo(transactionFields.getTraceNo().toString());
		transaction.setSecurityChipTp("51");
		transaction.setSpId("0001");
		if(transactionFields.getResponseCode()!=null&&transactionFields.getResponseCode().length()>0)
		transaction.setSysProvide(transactionFields.getResponseCode());
		// Both fields depend on the trailer: ICNumber comes from the message buffer but is set
		// only when the trailer is non-empty.
		if(packetBuffers.getTrailer().length()>0)
		{
			transaction.setICNumber(packetBuffers.getMessage().toString());
			transaction.setDCData(packetBuffers.getTrailer().toString());
		}
		// The mac goes on the root object rather than the transaction, so it is written as a
		// direct child of cupMobile.
		cupMobile.setMac(packetBuffers.getErrorText().toString());
		cupMobile.setTransaction(transaction);
		return cupMobile;
	}
	

}
