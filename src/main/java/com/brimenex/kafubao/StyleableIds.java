/*
 * Holds a fixed public table of eight int constants as ATTRS.
 */
package com.brimenex.kafubao;

public final class StyleableIds {
	public static final int[] ATTRS = {
		2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974,
		2130771975
	};
}
