/*
 * Callback contract that receives a ScriptFunction through its single call method.
 */
package com.midario.client.frame.jsbridge;

import script.engine.core.data.ScriptFunction;

public interface ScriptCallback {
	public abstract void call(ScriptFunction sfunction);
}
