/*
 * Holds one id, written as the id attribute of a terminal element.
 */
package com.unionpay.kalefu.xml.unionpay;

import com.unionpay.kalefu.xml.XmlAttribute;

public class Terminal
{
	@XmlAttribute
	public String id;
}
