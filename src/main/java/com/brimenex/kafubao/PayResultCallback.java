/*
 * Prepares a script environment once it is ready. It clears the static CardSwipeActivity.ksn, then
 * registers the Vpos, Payment and Skin modules into the environment's scope, each bound to the
 * menu.
 */
package com.brimenex.kafubao;

import com.midario.client.frame.jsbridge.JsCallback;
import com.unionpay.kalefu.scripting.PaymentModule;
import com.unionpay.kalefu.scripting.SkinModule;
import com.unionpay.kalefu.scripting.VposModule;

import script.engine.core.types.ScriptEnvironment;

final class PayResultCallback implements JsCallback {
    final MainMenu menu;

    PayResultCallback(MainMenu menu) {
      this.menu = menu;
    }

    @Override
    public final void onReady(ScriptEnvironment group) {
      CardSwipeActivity.ksn = null;

      VposModule.register(group.getScope(), this.menu);
      PaymentModule.register(group.getScope(), this.menu);
      SkinModule.register(group.getScope(), this.menu);
    }
  }
