/*
 * Shows the service agreement from a bundled HTML asset in a WebView, with one button that
 * finishes the activity. All key presses are consumed. When the activity is destroyed, it runs the
 * script callback left by Guide once.
 */
package com.brimenex.kafubao;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;

import com.midario.client.frame.ClientEngine;

public class ServiceAgreement extends Activity {
	private Button agreeButton;
	private WebView agreementWeb;

	@Override
	protected void onDestroy() {
		if (Guide.pendingCallback != null) {
			ClientEngine.getInstance().invokeWithArgs(Guide.pendingCallback,
					new Object[0]);
			// Clearing it means a later destruction does not invoke the same callback again.
			Guide.pendingCallback = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes every key, so Back does not close the agreement; only the button
		// does.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serviceagreement);
		this.agreeButton = (Button) findViewById(R.id.btn_gotoMainMenu);

		this.agreementWeb = (WebView) findViewById(R.id.serviceWeb);
		this.agreementWeb.loadUrl("file:///android_asset/html/ServiceAgreements.html");
		this.agreementWeb.setBackgroundColor(Color.parseColor("#eeeeee"));
		this.agreementWeb.setHorizontalScrollBarEnabled(true);
		this.agreementWeb.setVerticalScrollBarEnabled(false);
		this.agreementWeb.requestFocus();

		this.agreeButton.setOnClickListener(new ServiceAgreementCloseListener(this));
	}
}
