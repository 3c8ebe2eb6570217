/*
 * Quantity control inflated from the hpadd layout: a number field between add and subtract
 * buttons. The click listeners and the text watcher are each constructed with this view. Through
 * Bindable it exposes only the field's text and ignores writes.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.brimenex.kafubao.R;
import com.midario.client.frame.ui.Bindable;
import script.engine.core.data.DataRecord;

public class HPAmount extends RelativeLayout
  implements Bindable
{
  private Button addButton;
  private Button subButton;
  EditText amountEdit;
  int currentAmount;

  public HPAmount(Context paramContext)
  {
    super(paramContext);
  }

  public HPAmount(Context paramContext, AttributeSet paramAttributeSet)
  {
    // Only this constructor inflates the children. Views built with the other two have no
    // amountEdit, so getProperty would fail on them.
    super(paramContext, paramAttributeSet);
    paramContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    LayoutInflater.from(paramContext).inflate(R.layout.hpadd, this);
    this.addButton = (SkinButton)findViewById(R.id.btn_add);
    this.subButton = (SkinButton)findViewById(R.id.btn_sub);
    this.amountEdit = ((EditText)findViewById(R.id.tv_number));
    this.amountEdit.addTextChangedListener(new AmountZeroWatcher(this));
    this.addButton.setOnClickListener(new AmountIncrementListener(this));
    this.subButton.setOnClickListener(new AmountDecrementListener(this));
  }

  public HPAmount(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }

  @Override
  public final Object getProperty(String paramString)
  {
    // Returns the field's text for any key.
    return this.amountEdit.getText().toString();
  }

  @Override
  public final void setItems(DataRecord paramDataRecord)
  {
  }

  @Override
  public final boolean setProperty(String key, Object value)
  {
    // Writes are never applied and always report false.
    return false;
  }
}
