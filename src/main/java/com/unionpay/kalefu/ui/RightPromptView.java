/*
 * A right-side prompt bar inflated from the proright layout, whose prompt icon starts the left_in
 * animation on creation. It shows itself only while the firstProRight preference is unset,
 * starting a PromptHideTask thread; otherwise it is gone. The preference is then written, so only
 * the first construction ever shows the bar. handler is a PromptHandler created before that thread
 * starts, and clicks on the prompt2 layout go to a PromptCloseListener.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;

public class RightPromptView extends LinearLayout
{
    Handler handler;
    private RelativeLayout promptLayout = null;

    public RightPromptView(Context paramContext, AttributeSet paramAttributeSet)
    {
      super(paramContext, paramAttributeSet);
      // The returned service is not used; the inflater below is got through LayoutInflater.from.
      paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      LayoutInflater.from(paramContext).inflate(R.layout.proright, this);
      findViewById(R.id.ivPrompt).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.left_in));
      // The cast requires prompt2 to be a RelativeLayout in proright.
      this.promptLayout = ((RelativeLayout)findViewById(R.id.prompt2));
      this.handler = new PromptHandler(this);
      // The prompt is only shown the first time
      if (ClientEngine.getInstance().readPreference("firstProRight") == null)
      {
        setVisibility(View.VISIBLE);
        // The hide task runs on its own thread and gets this view to work on.
        new Thread(new PromptHideTask(this)).start();
      }
      else
      {
        setVisibility(View.GONE);
      }
      // The preference is read again and written after this, so every later construction starts
      // hidden.
      if (ClientEngine.getInstance().readPreference("firstProRight") == null)
        ClientEngine.getInstance().saveToPreferences("firstProRight", (Object)"firstProRight");
      this.promptLayout.setOnClickListener(new PromptCloseListener(this));
    }
  }
