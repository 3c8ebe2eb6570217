/*
 * Builds HpDialog instances from chained setters for the title, message, icon, custom view and up
 * to two buttons. The public button setters wrap the caller's listener and store it through the
 * private bindOkButton and bindCancelButton. create() then inflates R.layout.dialog and applies
 * the stored state to it, wiring button clicks through DialogPositiveClickListener and
 * DialogNegativeClickListener, which receive the builder and the new dialog. All setters must be
 * called before create(), because create() reads the fields only once when it builds the dialog.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brimenex.kafubao.MainMenu;
import com.brimenex.kafubao.R;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.UiCommand;

public final class HpDialogBuilder {
	private String message;
	private android.content.Context context;
	private String title;
	private String cancelButtonText;
	private String iconName;
	/**
	 * Stored cancel-button listener; create() attaches a click handler to the cancel button only
	 * when this is non-null.
	 */
	android.content.DialogInterface.OnClickListener cancelListener;
	private String okButtonText;
	android.content.DialogInterface.OnClickListener okListener;
	private android.view.View customView;

	public HpDialogBuilder(android.content.Context context) {
		this.context = context;
	}

	/**
	 * Private overload that takes a dialog listener. The public button setters and setButtons all
	 * end here, so a later call replaces the earlier OK text and listener.
	 */
	private HpDialogBuilder bindOkButton(String text,
			android.content.DialogInterface.OnClickListener listener) {
		this.okButtonText = text;
		this.okListener = listener;

		return this;
	}

	private HpDialogBuilder bindCancelButton(String text,
			android.content.DialogInterface.OnClickListener listener) {
		this.cancelButtonText = text;
		this.cancelListener = listener;

		return this;
	}

	/**
	 * Builds a new dialog on every call, sizing it from the note_top drawable and the screen size.
	 * It then chooses a text, web or custom-view body and lays out one or two buttons.
	 */
	public final HpDialog create() {
		android.view.LayoutInflater inflater = (android.view.LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final HpDialog dialog = new HpDialog(this.context);
		// Touches outside the dialog do not dismiss it, so it closes only through its buttons or
		// code.
		dialog.setCanceledOnTouchOutside(false);
		android.view.View layout = inflater.inflate(R.layout.dialog, null);
		ImageView ivpoint = (ImageView) layout.findViewById(R.id.ivpoint);
		ScrollView HpDialogScrollView = (ScrollView) layout
				.findViewById(R.id.HpDialogScrollView);
		// The scroll area is made 30 pixels narrower than the intrinsic width of the note_top
		// background drawable.
		int backgroundWidth = context.getResources()
				.getDrawable(R.drawable.note_top).getIntrinsicWidth();

		if (iconName != null) {
			// Any extension is cut at the first dot, so "warn.png" becomes "warn", because
			// resource names have no extension; an id of -1 keeps the layout's default icon.
			String iconName = this.iconName;
			if (iconName.indexOf(".") != -1) {
				int index = iconName.indexOf(".");
				iconName = iconName.substring(0, index);
			}
			int id = ClientEngine.getInstance().getResourceId(iconName,
					"drawable");
			if (id != -1) {
				ivpoint.setBackgroundResource(id);
			}
		}

		HpDialogScrollView.getLayoutParams().width = backgroundWidth - 30;
		final WebView serviceWeb = (WebView) layout
				.findViewById(R.id.serviceWeb);

		// A message longer than 160 characters limits the scroll area to two fifths of the screen
		// height; for example, a screenHeight of 1600 gives 640.
		if (this.message != null && this.message.length() > 160) {
			HpDialogScrollView.getLayoutParams().height = MainMenu.screenHeight * 2 / 5;
		}

		// A message that is a URL is shown in the web view instead of the text area.
		if (this.message != null && this.message.startsWith("http")) {
			serviceWeb.setVisibility(View.VISIBLE);
			serviceWeb.loadUrl(this.message);
			serviceWeb.setHorizontalScrollBarEnabled(true);
			serviceWeb.setVerticalScrollBarEnabled(false);
			HpDialogScrollView.setVisibility(View.GONE);
			serviceWeb.requestFocus();
			serviceWeb.getLayoutParams().height = MainMenu.screenHeight * 2 / 5;
		}
		// The layout is added here and set again as the content view at the end, after the buttons
		// and body have been filled.
		dialog.addContentView(layout, new ViewGroup.LayoutParams(-1, -2));
		TextView titleField = (TextView) layout.findViewById(R.id.title);
		titleField.setText(title);

		// When OK text is set, the label is applied but a click handler is attached only if a
		// listener was stored; without OK text the button is hidden.
		if (this.okButtonText != null) {
			((Button) layout.findViewById(R.id.dialog_button_ok))
					.setText(this.okButtonText);
			if (this.okListener != null) {
				Button buttonOk = (Button) layout
						.findViewById(R.id.dialog_button_ok);

				buttonOk.setOnClickListener(new DialogPositiveClickListener(
						this, dialog));
			}

		} else {
			layout.findViewById(R.id.dialog_button_ok).setVisibility(View.GONE);
		}
		// Two buttons split the width: half of screenWidth minus twice fifth_dp, less 45 each,
		// with 15 on the outer side and 30 on the inner side. For example, screenWidth 1080 and
		// fifth_dp 15 give (1080 - 30) / 2 = 525, so each button is 480 wide.
		if (this.cancelButtonText != null) {
			((Button) layout.findViewById(R.id.dialog_button_cancel))
					.setText(this.cancelButtonText);
			if (this.cancelListener != null) {
				((Button) layout.findViewById(R.id.dialog_button_cancel))
						.setOnClickListener(new DialogNegativeClickListener(
								this, dialog));
			}

			Button buttonOK = (Button) layout
					.findViewById(R.id.dialog_button_ok);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) buttonOK
					.getLayoutParams();
			int width = (MainMenu.screenWidth - context.getResources()
					.getDimensionPixelSize(R.dimen.fifth_dp) * 2) / 2;
			lp.setMargins(15, 0, 30, 0);
			lp.width = width - 45;
			buttonOK.setLayoutParams(lp);

			Button cancelButton = (Button) layout
					.findViewById(R.id.dialog_button_cancel);
			LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) cancelButton
					.getLayoutParams();
			lp2.setMargins(30, 0, 15, 0);
			lp2.width = width - 45;
			cancelButton.setLayoutParams(lp2);

		} else {
			// A single OK button spans screenWidth minus twice fifth_dp (1050 for the values
			// above), with 30-pixel side margins, and the cancel button is hidden.
			LinearLayout.LayoutParams localLayoutparams = (LinearLayout.LayoutParams) ((Button) layout
					.findViewById(R.id.dialog_button_ok)).getLayoutParams();
			localLayoutparams.setMargins(30, 0, 30, 0);
			localLayoutparams.width = MainMenu.screenWidth
					- context.getResources().getDimensionPixelSize(
							R.dimen.fifth_dp) * 2;
			((Button) layout.findViewById(R.id.dialog_button_ok))
					.setLayoutParams(localLayoutparams);
			layout.findViewById(R.id.dialog_button_cancel)
					.setVisibility(View.GONE);
		}

		// The message takes priority; the custom view replaces the whole body only when the
		// message is null.
		if (this.message != null) {
			((TextView) layout.findViewById(R.id.msg)).setText(this.message);
		} else if (this.customView != null) {
			((LinearLayout) layout.findViewById(R.id.body)).removeAllViews();
			((LinearLayout) layout.findViewById(R.id.body)).addView(
					this.customView, new android.view.ViewGroup.LayoutParams(
							-2, -2));
		}
		dialog.setContentView(layout);

		return dialog;
	}

	/**
	 * A null message leaves the body to the custom view, if one is set.
	 */
	public final HpDialogBuilder setMessage(String message) {
		this.message = message;

		return this;
	}

	/**
	 * Wraps the view listener in DialogOwnerClickForwarder and leaves any cancel button as it was.
	 */
	public final HpDialogBuilder bindOkButton(String text,
			android.view.View.OnClickListener listener) {
		bindOkButton(text, new DialogOwnerClickForwarder(this, listener));

		return this;
	}

	/**
	 * Sets both buttons at once, sending the OK listener through DialogOwnerDismissForwarder and
	 * the cancel listener through DialogOwnerCancelForwarder.
	 */
	public final HpDialogBuilder setOkAndCancel(String okText,
			android.view.View.OnClickListener okListener, String cancelText,
			android.view.View.OnClickListener cancelListener) {
		bindOkButton(okText, new DialogOwnerDismissForwarder(this, okListener));
		bindCancelButton(cancelText, new DialogOwnerCancelForwarder(this,
				cancelListener));

		return this;
	}

	/**
	 * A null array changes nothing. An empty array or a null first command gives an OK button with
	 * a fixed default label and the no-op DialogKnownListener. A non-null second command becomes
	 * the cancel button, and the shown code reads no entries after index 1.
	 */
	public final HpDialogBuilder setButtons(UiCommand... buttons) {
		if (buttons != null) {
			if (buttons.length == 0 || buttons[0] == null) {

				bindOkButton("知道了", new DialogKnownListener(this));

			} else {
				bindOkButton(buttons[0].getLabel(), new DialogButtonFirstListener(this, buttons));
			}
			if (buttons.length > 1 && buttons[1] != null) {
				bindCancelButton(buttons[1].getLabel(), new DialogButtonSecondListener(this, buttons));
			}
		}

		return this;
	}

	/**
	 * A name with an extension is accepted, because create() strips it before looking up the
	 * drawable.
	 */
	public final HpDialogBuilder setIcon(String iconName) {
		this.iconName = iconName;

		return this;
	}

	public final HpDialogBuilder setTitle(String title) {
		this.title = title;

		return this;
	}
}
