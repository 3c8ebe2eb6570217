/*
 * Runs on the looper of the thread that created it. A message with what 1 shrinks the drawer's
 * prompt view to zero width and height and redraws the drawer; other messages only reach the base
 * handler.
 */
package com.unionpay.kalefu.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.midario.client.frame.ClientEngine;

final class PromptHandler extends Handler
{
  final RightPromptView owner;

  PromptHandler(RightPromptView view)
  {
    this.owner = view;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    if (paramMessage.what == 1)
    {
      ClientEngine.getInstance().drawer.getPromptView().setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
      ClientEngine.getInstance().drawer.invalidate();
    }
    super.handleMessage(paramMessage);
  }
}
