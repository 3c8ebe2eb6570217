/*
 * Starts the system contact picker for the credit card contacts screen with request code 3336,
 * which keeps its result separate from the train contact pick's 3332.
 */
package com.unionpay.kalefu.ui;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.ui.util.SkinHelper;

final class CreditCardContactPickListener
    implements View.OnClickListener
{
    final CreditCardContacts contacts;

    CreditCardContactPickListener(CreditCardContacts paramCreditCardContacts)
    {
      this.contacts = paramCreditCardContacts;
    }

    @Override
    public final void onClick(View paramView)
    {
      // ACTION_PICK on Contacts.CONTENT_URI returns the chosen contact's URI to onActivityResult.
      // Any failure to start it is passed to SkinHelper.printIfDebug and the click then does
      // nothing.
      try
      {
        Intent localIntent = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
        ClientEngine.getInstance().getActivity().startActivityForResult(localIntent, 3336);
        return;
      }
      catch (Exception localException)
      {
        SkinHelper.printIfDebug(localException);
      }
    }
  }
