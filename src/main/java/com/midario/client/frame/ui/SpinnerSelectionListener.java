/*
 * Passes a spinner's item selection to the ViewBinder that ClientEngine finds for the spinner's
 * page. A selection is dropped when no binder is found.
 */
package com.midario.client.frame.ui;

import android.view.View;
import android.widget.AdapterView;

import com.midario.client.frame.ClientEngine;

final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener
{
    final HPSpinner spinner;
    
    SpinnerSelectionListener(final HPSpinner spinner)
    {
        this.spinner = spinner;
    }
    
    @Override
    public final void onItemSelected(AdapterView<?> view,
            View itemView, int position, long id)
    {
        ClientEngine engine = ClientEngine.getInstance();

        ViewBinder binder = engine.findPageByView(this.spinner);

        if (binder == null)
        {
            return;
        }

        // Only positions of zero or more are passed to notifySelectedChanged, as the index of the
        // chosen item.
        if (position >= 0)
        {
            String[] values = this.spinner.itemValues;

            binder.notifySelectedChanged(position);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent)
    {
    }
}
