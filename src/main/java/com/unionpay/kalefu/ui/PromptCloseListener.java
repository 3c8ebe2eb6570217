/*
 * On click, hides the right prompt view, resets the drawer's prompt view to wrap-content size and
 * redraws the drawer.
 */
package com.unionpay.kalefu.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.midario.client.frame.ClientEngine;

final class PromptCloseListener
    implements View.OnClickListener
{
    final RightPromptView owner;

    PromptCloseListener(RightPromptView view)
    {
      this.owner = view;
    }

    @Override
    public final void onClick(View paramView)
    {
      this.owner.setVisibility(View.GONE);
      // -2 is LayoutParams.WRAP_CONTENT for both width and height, which undoes the zero size that
      // PromptHandler sets.
      ClientEngine.getInstance().drawer.getPromptView().setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
      ClientEngine.getInstance().drawer.invalidate();
    }
  }
