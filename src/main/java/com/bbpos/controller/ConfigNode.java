/*
 * Plain mutable tree node holding a label, value, flag and tag, with child nodes beneath it.
 */
package com.bbpos.controller;

import java.util.List;

final class ConfigNode {

	public String label;
	public String value;
	public boolean flag;
	public String tag;
	public List<ConfigNode> children;

}
