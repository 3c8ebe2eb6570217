/*
 * Starts the system contact picker for the train contacts screen with request code 3332, so the
 * activity's result handling can tell this pick apart from other requests.
 */
package com.unionpay.kalefu.ui;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.ui.util.SkinHelper;

final class ContactPickListener
    implements View.OnClickListener
{
    final TrainContacts contactsView;

    ContactPickListener(TrainContacts paramTrainContacts)
    {
      this.contactsView = paramTrainContacts;
    }

    @Override
    public final void onClick(View paramView)
    {
      // Any exception from starting the picker, such as no app handling the pick intent, goes only
      // to SkinHelper.printIfDebug, and the click then does nothing.
      try
      {
        Intent localIntent = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
        ClientEngine.getInstance().getActivity().startActivityForResult(localIntent, 3332);
        return;
      }
      catch (Exception localException)
      {
        SkinHelper.printIfDebug(localException);
      }
    }
  }
