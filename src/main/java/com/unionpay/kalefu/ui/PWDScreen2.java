/*
 * Builds a six-digit numeric password keypad from the securitykeyboard0 layout and keeps the typed
 * digits in a masked text view that cannot be edited directly, mirrored by six dot images. The
 * constructor finds every key, labels the digit keys 0 to 9 and attaches the Pwd* listener
 * objects, each given this screen. Static helpers that take the screen as an argument append or
 * delete a digit, check the length or start an input task. A length error is not shown here but
 * posted as a Message to the screen's handler.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimenex.kafubao.R;

import java.util.Vector;

public class PWDScreen2 extends LinearLayout
{
	private boolean active = true;
	private String infoText;
	private LinearLayout keyboardView;
	TextView pwdText;
	protected final DialogInterface.OnClickListener dialogListener;
	/**
	 * Static, so every keypad that is constructed overwrites these six slots, and the helpers
	 * below show or hide the dots of the most recently built screen.
	 */
	static ImageView[] keywordViews = new ImageView[6];
	private Button[] numberButtons;
	private ImageButton deleteButton;
	private ImageButton okButton;
	private ImageButton cancelButton;
	private TextView warningText;
	private TextView infoTextView;
	/**
	 * Both bounds are set to 6 in the constructor; appendDigit stops at maxLength and
	 * checkPasswordLength reports anything shorter than minLength.
	 */
	int maxLength;
	int minLength;
	private static final int numberButtonIds[] = { R.id.btnNum0,
			R.id.btnNum1, R.id.btnNum2, R.id.btnNum3, R.id.btnNum4,
			R.id.btnNum5, R.id.btnNum6, R.id.btnNum7, R.id.btnNum8,
			R.id.btnNum9 };
	private static final int keywordIds[] = { R.id.keyword_0, R.id.keyword_1,
			R.id.keyword_2, R.id.keyword_3, R.id.keyword_4, R.id.keyword_5 };
	/**
	 * Set to dialogListener by checkPasswordLength just before the error message is posted.
	 */
	DialogInterface.OnClickListener errorListener;
	Handler messageHandler;
	Context context;
	TextView hintView;

	public PWDScreen2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		maxLength = 6;
		minLength = 6;
		dialogListener = new PwdDialogOkListener(this);
		messageHandler = new PwdMessageHandler(this);
		this.context = context;

		LayoutInflater layoutinflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; it is attached to this layout only at the end of the
		// constructor.
		keyboardView = (LinearLayout) layoutinflater.inflate(
				R.layout.securitykeyboard0, null);

		// Button，数字0～9
		numberButtons = new Button[numberButtonIds.length];
		// Button i is found from numberButtonIds[i], so index i of numberButtons is the key for
		// digit i.
		for (int index = 0; index < numberButtonIds.length; index++)
		{
			numberButtons[index] = (Button) keyboardView
					.findViewById(numberButtonIds[index]);
		}
		deleteButton = (ImageButton) keyboardView
				.findViewById(R.id.ibNumDelete);// 数字后一位
		okButton = (ImageButton) keyboardView.findViewById(R.id.btnOk);// 确定
		cancelButton = (ImageButton) keyboardView
				.findViewById(R.id.ibNumCancle);
		warningText = (TextView) keyboardView.findViewById(R.id.text_warning);

		for (int index = 0; index < 6; index++)
		{
			keywordViews[index] = (ImageView) keyboardView
					.findViewById(keywordIds[index]);
		}

		warningText.setText("\u8bf7\u8f93\u5165\u94f6\u884c\u5bc6\u7801");
		infoTextView = (TextView) keyboardView.findViewById(R.id.tvInfo);
		pwdText = (TextView) keyboardView.findViewById(R.id.tfPwd);
		// 按键提示：按下数字键时显示该键
		hintView = (TextView) keyboardView.findViewById(R.id.tvKeyHint);
		// infoText is not assigned anywhere before this point, so it is null here and the info
		// line starts hidden.
		if (TextUtils.isEmpty(infoText))
		{
			infoTextView.setVisibility(View.GONE);
		} else
		{
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(infoText);
		}
		// TYPE_NULL keeps the soft keyboard from editing the field, so digits arrive only through
		// the keys; the transformation shows them masked.
		pwdText.setInputType(InputType.TYPE_NULL);
		pwdText.setTransformationMethod(new PasswordTransformationMethod());
		// Listener
		PwdKeyTouchListener pwdKeyTouchListener = new PwdKeyTouchListener(this);

		// All ten digit keys share one touch listener, while each key gets its own click listener.
		if (numberButtons != null)
		{
			// Labels are the strings 0 to 9 in order, matching numberButtonIds, so the button at
			// index 3 shows 3.
			Vector<String> label = new Vector<String>();
			for (int i = 0; i < 10; i++)
				label.add("" + i);
			for (int i = 0; i < numberButtons.length; i++)
			{
				String key = label.get(i);
				numberButtons[i].setText(key);
				numberButtons[i].setOnClickListener(new PwdKeyClickListener(
						this));
				numberButtons[i].setOnTouchListener(pwdKeyTouchListener);
			}
		}

		// 确定监听事件
		PwdClearClickListener clearListener = new PwdClearClickListener(this);
		if (okButton != null)
		{
			okButton.setOnClickListener(clearListener);
		}

		// 删除数字监听事件
		PwdDeleteClickListener deleteListener = new PwdDeleteClickListener(
				this);
		if (deleteButton != null)
		{
			deleteButton.setOnClickListener(deleteListener);
		}

		// 取消全部监听事件
		PwdClearAllClickListener clearalllistener = new PwdClearAllClickListener(
				this);
		if (cancelButton != null)
		{
			cancelButton.setOnClickListener(clearalllistener);
		}

		// The inflated keyboard fills the width and takes its own height.
		addView(keyboardView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		return;
	}

	// 密码位数不足时通过handler发出错误提示
	static void checkPasswordLength(PWDScreen2 screen)
	{
		// A missing pwdText counts as empty text; with minLength 6, a five-digit entry gives 5 < 6
		// and the message is posted.
		if ((screen.pwdText != null ? screen.pwdText.getText().toString() : "")
				.length() < screen.minLength)
		{
			String msg = "\u9519\u8bef\u539f\u56e0\uff1a\u5bc6\u7801\u81f3\u5c11"
					+ screen.minLength + "\u4f4d\u3002";
			String title = screen.getResources().getString(
					android.R.string.dialog_alert_title);
			// Stored before sending, so it is already in place when messageHandler processes the
			// message.
			screen.errorListener = screen.dialogListener;
			// The dialog title and text travel in the Message's data Bundle under the keys title
			// and msg.
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("msg", msg);
			message.setData(bundle);
			screen.messageHandler.sendMessage(message);
		}
	}

	// 追加一位数字并显示对应的圆点
	static void appendDigit(PWDScreen2 screen, String digit)
	{
		String text = "";
		if (screen.pwdText != null)
		{
			text = screen.pwdText.getText().toString();
		}
		// Appends only while the text is shorter than maxLength; the dot shown is at the new
		// length minus one, so 12 becoming 123 shows dot 2.
		if (text.length() < screen.maxLength && screen.pwdText != null)
		{
			screen.pwdText.setText(text + digit);
		}
		// A sixth digit still lights dot 5 because the old length was 5; once six digits are
		// present, nothing changes.
		if (text.length() < 6)
		{
			keywordViews[screen.pwdText.getText().toString().length() - 1]
					.setVisibility(View.VISIBLE);
		}
	}

	static void startInputTask(PWDScreen2 screen, boolean flag, String text)
	{
		// The call passes text before flag; the task object is created and not kept.
		new PwdInputTask(screen, text, flag);
	}

	// 删除最后一位并淡出对应的圆点
	static void deleteLastDigit(PWDScreen2 screen)
	{
		// The dot index comes from the length before deletion: 123 becomes 12 and dot 2 fades. On
		// empty text the index falls back to 0 to avoid -1, and the length check below skips the
		// animation.
		int index = 0;
		String text = "";
		if (screen.pwdText != null)
		{
			text = screen.pwdText.getText().toString();
			if (text.length() > 0)
			{
				screen.pwdText.setText(text.substring(0, text.length() - 1));
			}
		}
		ImageView view = keywordViews[text.length() - 1 >= 0 ? text.length() - 1
				: index];
		if (text.length() != 0)
		{
			// Fades from opaque to clear over 200 ms, and the dot is set to GONE.
			AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
			animation.setDuration(200L);
			view.startAnimation(animation);
			view.setVisibility(View.GONE);
		}
	}

}
