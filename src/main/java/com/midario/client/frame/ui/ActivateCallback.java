/*
 * Single-method callback with no arguments or return value, for an activation event.
 */
package com.midario.client.frame.ui;

/**
 * 自定义处理回调接口
 */
public interface ActivateCallback
{
    public void onActivated();

}
