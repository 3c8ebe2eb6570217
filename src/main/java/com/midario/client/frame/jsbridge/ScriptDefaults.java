package com.midario.client.frame.jsbridge;

/**
 * 脚本页面的默认值。
 */
public final class ScriptDefaults {
	/** The page name given to pages built by ui.create and ui.show. */
	public static final String DEFAULT = "default";

	private ScriptDefaults() {
	}
}
