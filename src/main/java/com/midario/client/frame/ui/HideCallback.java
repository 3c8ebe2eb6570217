package com.midario.client.frame.ui;

/**
 * 抽屉收起后的回调接口
 */
public interface HideCallback
{
    public void onHide();
}
