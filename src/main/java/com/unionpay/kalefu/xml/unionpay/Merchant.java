/*
 * Merchant data; each field becomes an attribute of a merchant element.
 */
package com.unionpay.kalefu.xml.unionpay;

import com.unionpay.kalefu.xml.XmlAttribute;

public class Merchant
{
	@XmlAttribute
	public String country;
	@XmlAttribute
	public String id;
	@XmlAttribute
	public String name;
}
