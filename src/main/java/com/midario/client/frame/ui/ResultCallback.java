package com.midario.client.frame.ui;

/**
 * 自定义处理回调接口
 */
public interface ResultCallback
{
    /**
     * Callback with no arguments and no result.
     */
    public void onResult();
}
