/*
 * Root of the message, written by XmlBinder as a cupMobile element: application and version become
 * attributes, mac a child element and transaction a nested element.
 */
package com.unionpay.kalefu.xml.unionpay;

import com.unionpay.kalefu.xml.XmlAttribute;
import com.unionpay.kalefu.xml.XmlObject;
import com.unionpay.kalefu.xml.XmlText;

public class CupMobile
{
	public String getApplication()
	{
		return application;
	}

	public String getMac()
	{
		return mac;
	}

	public Transaction getTransaction()
	{
		return transaction;
	}

	public String getVersion()
	{
		return version;
	}

	public void setApplication(String application)
	{
		this.application = application;
	}

	public void setMac(String mac)
	{
		this.mac = mac;
	}

	public void setTransaction(Transaction transaction)
	{
		this.transaction = transaction;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	@XmlAttribute
	public String application;
	@XmlText
	public String mac;
	/**
	 * This is non-null by default, so a transaction element is written unless it is set to null.
	 */
	@XmlObject
	public Transaction transaction = new Transaction();
	@XmlAttribute
	public String version = "1.01";
}
