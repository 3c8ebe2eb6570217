/*
 * Waits 10 ms, then sends a what-1 message through the owner's handler. That lets the prompt
 * collapse on the handler's thread instead of on the thread running this task.
 */
package com.unionpay.kalefu.ui;

import android.os.Message;

final class PromptHideTask
    implements Runnable
{
    Message message;
    final RightPromptView owner;

    PromptHideTask(RightPromptView view)
    {
      this.owner = view;
      this.message = new Message();
    }

    @Override
    public final void run()
    {
      try
      {
        Thread.sleep(10L);
      }
      catch (InterruptedException localInterruptedException)
      {
        localInterruptedException.printStackTrace();
      }
      this.message.what = 1;
      this.owner.handler.sendMessage(this.message);
    }
  }
