package com.unionpay.kalefu.ui;

final class UfeeVisibilityListener
    implements SelectionListener
{
    final UfeeInputView inputView;

    UfeeVisibilityListener(UfeeInputView paramUfeeInputView)
    {
      this.inputView = paramUfeeInputView;
    }

    @Override
    public final void onToggle(boolean paramBoolean)
    {
      // False hides the date and time inputs together with their layout; true shows all three
      // again.
      if (!paramBoolean)
      {
        this.inputView.inputTimeLayout.setVisibility(8);
        this.inputView.dateView.setVisibility(8);
        this.inputView.timeView.setVisibility(8);
        return;
      }
      this.inputView.inputTimeLayout.setVisibility(0);
      this.inputView.dateView.setVisibility(0);
      this.inputView.timeView.setVisibility(0);
    }
  }
