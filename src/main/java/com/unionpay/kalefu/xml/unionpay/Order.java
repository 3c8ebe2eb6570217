/*
 * Holds one id, written as the id attribute of an order element.
 */
package com.unionpay.kalefu.xml.unionpay;

import com.unionpay.kalefu.xml.XmlAttribute;

public class Order
{
	@XmlAttribute
	public String id;
}
