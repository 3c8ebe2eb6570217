package com.midario.client.frame.ui;

/**
 * 对话框拦截
 */
public interface DialogInterceptor
{
    /**
     * @param title 标题
     * @param message 消息
     * @param type 类型
     * @param imgData 图像
     * @param svcId 图像名称
     * @return 是否被拦截
     */
    public boolean handleAction(final String title, final String message, final String type, 
            final String imgData, final String svcId, final UiCommand[] cmds) ;
    
    /**
     * Called from DialogManager.dismiss before the dialogs are cancelled on the UI thread.
     */
    public void onDismiss();
    
}
