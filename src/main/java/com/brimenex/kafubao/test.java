/*
 * Activity for editing the three URLs stored under the keys gs, yl and sc. Each field starts from
 * the saved ClientEngine preference, or from MainMenu's default when that preference is missing or
 * empty. The cancel and confirm buttons hand off to FinishClickListener and
 * AddressEditClickListener.
 */
package com.brimenex.kafubao;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.midario.client.frame.ClientEngine;

public class test extends Activity {
	
	/**
	 * These fields are public static, so any class can read them. Each is null until onCreate
	 * runs, and afterwards refers to the views of the most recently created instance.
	 */
	public static EditText gsEditText;
	public static EditText ylEditText;
	public static EditText scEditText;
	private Button confirmButton;
	private Button cancelButton;

	String gsUrl;
	String ylUrl;
	String scUrl;
	
	
	@Override
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		gsEditText = (EditText) findViewById(R.id.testEditText);
		ylEditText = (EditText) findViewById(R.id.testEditText2);
		scEditText = (EditText) findViewById(R.id.testEditText3);
		//初始化为保存的地址数据
		if (ClientEngine.getInstance().readPreference("gs") != null && ClientEngine.getInstance().readPreference("gs").toString().length() > 0) {
			gsEditText.setText(ClientEngine.getInstance().readPreference("gs").toString());
		}else{
			gsEditText.setText(MainMenu.defaultGsUrl);
		}
		if (ClientEngine.getInstance().readPreference("yl") != null && ClientEngine.getInstance().readPreference("yl").toString().length() > 0) {
			ylEditText.setText(ClientEngine.getInstance().readPreference("yl").toString());
		}else{
			ylEditText.setText(MainMenu.defaultYlUrl);
		}
		if (ClientEngine.getInstance().readPreference("sc") != null && ClientEngine.getInstance().readPreference("sc").toString().length() > 0) {
			scEditText.setText(ClientEngine.getInstance().readPreference("sc").toString());
		}else{
			scEditText.setText(MainMenu.defaultScUrl);
		}
		
		// The listeners get this activity, which they can use to read the fields or to finish it.
		cancelButton = (Button)this.findViewById(R.id.testButtonCancel);
		cancelButton.setOnClickListener(new FinishClickListener(this));
		confirmButton = (Button)this.findViewById(R.id.testButton);
		confirmButton.setOnClickListener(new AddressEditClickListener(this));
		
	}
}
