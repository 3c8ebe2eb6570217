/*
 * Shows one image full screen over a semi-transparent black backdrop. The image comes from the
 * "pic" URL extra, loaded asynchronously, or else from the bitmap extra. Tapping the image or the
 * backdrop finishes the activity.
 */
package com.brimenex.kafubao;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.kalefu.ui.util.AsyncImageLoader;

public class ShowFullScreenImage extends Activity {
	public static String EXTRA_PIC = "pic";
	public static String EXTRA_BITMAP = "picBitmap";

	private void closeOnClick(View view) {
		view.setOnClickListener(new ImageCloseListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The literal "pic" has the same value as EXTRA_PIC.
		String str = getIntent().getStringExtra("pic");
		Bitmap bitmap = (Bitmap) getIntent().getParcelableExtra(EXTRA_BITMAP);
		LinearLayout linearLayout = new LinearLayout(getApplicationContext());
		linearLayout.setBackgroundColor(Color.parseColor("#80000000"));
		ImageView imageView = new ImageView(getApplicationContext());
		// A URL takes priority over a bitmap. With neither, only the empty backdrop is shown.
		if (str != null) {
			new AsyncImageLoader().loadImage(str, str, imageView, new ImageLoadCallback(this));
		} else if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		linearLayout.addView(imageView, new LinearLayout.LayoutParams(-1, -1));
		setContentView(linearLayout);
		closeOnClick(linearLayout);
		closeOnClick(imageView);
	}
}
