package com.midario.client.frame.jsbridge;

public interface ScriptCallback {
	public abstract void call(c.a.a.c.c_2 sfunction);
}
