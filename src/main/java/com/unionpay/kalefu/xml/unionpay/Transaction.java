/*
 * Transaction part of the message. XmlText fields become child elements of a transaction element,
 * and type becomes its attribute. Merchant, order and terminal become nested elements only when
 * set. Fields without an annotation serve the getters and setters but are never written by
 * XmlBinder.
 */
package com.unionpay.kalefu.xml.unionpay;

import com.unionpay.kalefu.xml.XmlAttribute;
import com.unionpay.kalefu.xml.XmlObject;
import com.unionpay.kalefu.xml.XmlText;

public class Transaction
{
	/**
	 * Child element names keep the field name's case exactly, so this is written as <CVN2>; SpId
	 * and SysProvide likewise keep their capitals.
	 */
	@XmlText
	public String CVN2;
	@XmlText
	public String DCData;
	@XmlText
	public String ICNumber;
	/**
	 * This field and accountBalance_currenc have no annotation, so they stay out of the XML.
	 */
	public String accountBalance;
	public String accountBalance_currenc;
	@XmlText
	public String accountNumber1;
	@XmlText
	public String accountNumber2;
	@XmlText
	public String cardSerialNumber;
	/**
	 * Null by default, so no merchant element appears unless UnionpayXmlHelper attaches one. Its
	 * tag comes from the Merchant class name.
	 */
	@XmlObject
	public Merchant merchant = null;

	/**
	 * The accessors read and write the public fields directly. Setting an annotated field to null
	 * removes its element from the next toXml output.
	 */
	public String getAccountBalance()
	{
		return accountBalance;
	}

	public String getAccountBalance_currenc()
	{
		return accountBalance_currenc;
	}

	public String getAccountNumber1()
	{
		return accountNumber1;
	}

	public String getAccountNumber2()
	{
		return accountNumber2;
	}

	public String getCVN2()
	{
		return CVN2;
	}

	public String getCardSerialNumber()
	{
		return cardSerialNumber;
	}

	public String getConvertRate()
	{
		return convertRate;
	}

	public String getCreditAcctBal()
	{
		return creditAcctBal;
	}

	public String getCreditAcctBal_currenc()
	{
		return creditAcctBal_currenc;
	}

	public String getCurrency()
	{
		return currency;
	}

	public String getDCData()
	{
		return DCData;
	}

	public String getDynamicKeyData()
	{
		return dynamicKeyData;
	}

	public String getExpireDate()
	{
		return expireDate;
	}

	public String getFwdId()
	{
		return fwdId;
	}

	public String getICNumber()
	{
		return ICNumber;
	}

	public String getPhoneNum()
	{
		return phoneNum;
	}

	public String getPin()
	{
		return pin;
	}

	public String getResponseCode()
	{
		return responseCode;
	}

	public String getSecurityChipTp()
	{
		return securityChipTp;
	}

	public String getSenderSignature()
	{
		return senderSignature;
	}

	public String getServiceInfo()
	{
		return serviceInfo;
	}

	public String getSettleDate()
	{
		return settleDate;
	}

	public String getSpId()
	{
		return SpId;
	}

	public String getSubmitTime()
	{
		return submitTime;
	}

	public String getSysProvide()
	{
		return SysProvide;
	}

	public String getTrack2Data()
	{
		return track2Data;
	}

	public String getTrack3Data()
	{
		return track3Data;
	}

	public String getTransAmount()
	{
		return transAmount;
	}

	public String getTransSerialNumber()
	{
		return transSerialNumber;
	}

	public String getTransmitTime()
	{
		return transmitTime;
	}

	public String getType()
	{
		return type;
	}

	public void setAccountBalance(String accountBalance)
	{
		this.accountBalance = accountBalance;
	}

	public void setAccountBalance_currenc(String accountBalance_currenc)
	{
		this.accountBalance_currenc = accountBalance_currenc;
	}

	public void setAccountNumber1(String accountNumber1)
	{
		this.accountNumber1 = accountNumber1;
	}

	public void setAccountNumber2(String accountNumber2)
	{
		this.accountNumber2 = accountNumber2;
	}

	public void setCVN2(String cVN2)
	{
		CVN2 = cVN2;
	}

	public void setCardSerialNumber(String cardSerialNumber)
	{
		this.cardSerialNumber = cardSerialNumber;
	}

	public void setConvertRate(String convertRate)
	{
		this.convertRate = convertRate;
	}

	public void setCreditAcctBal(String creditAcctBal)
	{
		this.creditAcctBal = creditAcctBal;
	}

	public void setCreditAcctBal_currenc(String creditAcctBal_currenc)
	{
		this.creditAcctBal_currenc = creditAcctBal_currenc;
	}

	public void setCurrency(String currency)
	{
		this.currency = currency;
	}

	public void setDCData(String dCData)
	{
		DCData = dCData;
	}

	public void setDynamicKeyData(String dynamicKeyData)
	{
		this.dynamicKeyData = dynamicKeyData;
	}

	public void setExpireDate(String expireDate)
	{
		this.expireDate = expireDate;
	}

	public void setFwdId(String fwdId)
	{
		this.fwdId = fwdId;
	}

	public void setICNumber(String iCNumber)
	{
		ICNumber = iCNumber;
	}

	public void setPhoneNum(String phoneNum)
	{
		this.phoneNum = phoneNum;
	}

	public void setPin(String pin)
	{
		this.pin = pin;
	}

	public void setResponseCode(String responseCode)
	{
		this.responseCode = responseCode;
	}

	public void setSecurityChipTp(String securityChipTp)
	{
		this.securityChipTp = securityChipTp;
	}

	public void setSenderSignature(String senderSignature)
	{
		this.senderSignature = senderSignature;
	}

	public void setServiceInfo(String serviceInfo)
	{
		this.serviceInfo = serviceInfo;
	}

	public void setSettleDate(String settleDate)
	{
		this.settleDate = settleDate;
	}

	public void setSpId(String spId)
	{
		SpId = spId;
	}

	public void setSubmitTime(String submitTime)
	{
		this.submitTime = submitTime;
	}

	public void setSysProvide(String sysProvide)
	{
		SysProvide = sysProvide;
	}

	public void setTrack2Data(String track2Data)
	{
		this.track2Data = track2Data;
	}

	public void setTrack3Data(String track3Data)
	{
		this.track3Data = track3Data;
	}

	public void setTransAmount(String transAmount)
	{
		this.transAmount = transAmount;
	}

	public void setTransSerialNumber(String transSerialNumber)
	{
		this.transSerialNumber = transSerialNumber;
	}

	public void setTransmitTime(String transmitTime)
	{
		this.transmitTime = transmitTime;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	@XmlText
	public String senderSignature;
	/**
	 * UnionpayXmlHelper sets this on every message, so an empty value still gives an empty
	 * dynamicKeyData element.
	 */
	@XmlText
	public String dynamicKeyData;
	@XmlText
	public String submitTime;
	@XmlText
	public String pin;
	@XmlText
	public String expireDate;
	@XmlText
	public String track2Data;
	@XmlText
	public String track3Data;
	/**
	 * Not annotated, so never written; the same holds for transSerialNumber, creditAcctBal,
	 * creditAcctBal_currenc and transmitTime below.
	 */
	public String currency;
	@XmlText
	public String fwdId;
	public String transSerialNumber;
	/**
	 * UnionpayXmlHelper sets this only when the slip body buffer is non-empty.
	 */
	@XmlText
	public String transAmount;
	public String creditAcctBal_currenc;
	public String creditAcctBal;
	@XmlText
	public String convertRate;
	@XmlText
	public String settleDate;
	public String transmitTime;
	@XmlText
	public String phoneNum;

	/**
	 * Written as <SpId>; UnionpayXmlHelper always sets it to 0001.
	 */
	@XmlText
	public String SpId;

	/**
	 * Filled from the trace number, except for PurchaseAdvice requests.
	 */
	@XmlText
	public String serviceInfo;

	/**
	 * UnionpayXmlHelper always sets this to 51.
	 */
	@XmlText
	public String securityChipTp;

	/**
	 * Written as a nested order element only when set; UnionpayXmlHelper sets it when a slip
	 * header is present.
	 */
	@XmlObject
	public Order order = null;
	/**
	 * The only attribute here, so the opening tag reads <transaction type="..." >.
	 * UnionpayXmlHelper builds it as the auth code plus .APReq.
	 */
	@XmlAttribute
	public String type;
	@XmlText
	public String SysProvide;

	/**
	 * Nested terminal element, present only when UnionpayXmlHelper finds a service code.
	 */
	@XmlObject
	public Terminal terminal = null;

	/**
	 * Not annotated, so not written; UnionpayXmlHelper puts the response code into SysProvide
	 * instead.
	 */
	public String responseCode;
}
